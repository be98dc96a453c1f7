/*
 * Runs on the UI thread after a connection timeout: it dismisses the progress dialog if one
 * exists, shows a Connection Timeout toast and turns stored auto-login off.
 */
package com.selsafen.sipui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

final class TimeoutTask implements Runnable {
    final StartActivity activity;

    TimeoutTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (StartActivity.instance.progressDialog != null) {
            StartActivity.instance.runOnUiThread(new DismissProgressTimeoutTask(this));
        }
        Toast.makeText(StartActivity.appContext, "Connection Timeout!",
                Toast.LENGTH_SHORT).show();
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(StartActivity.instance);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // With auto-login off, the next StartActivity.onCreate stays on the login screen instead
        // of opening MainActivity.
        prefsEditor.putBoolean(StartActivity.autoLoginKey, false);
        prefsEditor.commit();
        prefsEditor.apply();
    }
}
