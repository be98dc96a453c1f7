/*
 * Runs on the UI thread when the opcode is rejected: it dismisses the progress dialog if one
 * exists, shows an Invalid opcode toast and clears the stored auto-login flag.
 */
package com.selsafen.sipui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

final class InvalidOpcodeTask implements Runnable {
    final StartActivity activity;

    InvalidOpcodeTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (StartActivity.instance.progressDialog != null) {
            StartActivity.instance.runOnUiThread(new DismissProgressInvalidTask(this));
        }
        Toast.makeText(StartActivity.appContext, "Invalid opcode!", Toast.LENGTH_SHORT)
                .show();
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(StartActivity.instance);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Clearing auto-login stops the next StartActivity.onCreate from jumping to MainActivity,
        // so the user has to log in again.
        prefsEditor.putBoolean(StartActivity.autoLoginKey, false);
        prefsEditor.commit();
        prefsEditor.apply();
    }
}
