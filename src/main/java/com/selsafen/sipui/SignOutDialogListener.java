/*
 * Button handler for MainActivity's message dialogs. It always dismisses the dialog. Only when
 * built with exitOnClose true does it turn off auto login, reset RegistrationListener.registered,
 * finish MainActivity and open StartActivity.
 */
package com.selsafen.sipui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selsafen.sip.RegistrationListener;

final class SignOutDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final boolean exitOnClose;

    SignOutDialogListener(MainActivity ma, boolean exit) {
        activity = ma;
        exitOnClose = exit;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (exitOnClose) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor setEditor = settings.edit();
            setEditor.putBoolean(MainActivity.PREF_USER_AUTOLOGIN, false);
            setEditor.commit();
            setEditor.apply();
            RegistrationListener.registered = false;
            // finish only schedules the activity's end, so the activity can still serve as the
            // context for the startActivity call that follows.
            activity.finish();
            activity.startActivity(new Intent(activity, StartActivity.class));
        }
    }
}
