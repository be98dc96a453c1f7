/*
 * Persists the auto-login checkbox state to autoLoginKey as soon as it changes.
 * StartActivity.onCreate reads that flag on the next launch and, if an opcode is stored, skips
 * straight to MainActivity. submit, TimeoutTask and InvalidOpcodeTask also rewrite the same key.
 */
package com.selsafen.sipui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class AutoLoginListener implements CompoundButton.OnCheckedChangeListener {
    final StartActivity activity;

    AutoLoginListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked
    ) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(activity);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        if (isChecked) {
            prefsEditor.putBoolean(StartActivity.autoLoginKey, true);

            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            prefsEditor.putBoolean(StartActivity.autoLoginKey, false);

            prefsEditor.commit();
            prefsEditor.apply();
        }
    }
}
