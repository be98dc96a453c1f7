/*
 * Handles the volume booster checkbox in MainActivity's volume dialog. Each click copies the
 * checkbox state into AppConfig.volumeBoosterEnabled, enables or disables the seek_volume bar to
 * match, and saves the state under volBoosterPrefKey. The editor and seek bar are fetched once in
 * the constructor, so the dialog must already hold seek_volume by then.
 */
package com.selsafen.sipui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.wiko.R;

final class VolumeEnableListener implements View.OnClickListener {

    final MainActivity activity;
    final CheckBox checkBox;
    SharedPreferences.Editor editor;
    SeekBar volumeSeekBar;

    VolumeEnableListener(MainActivity main, CheckBox cb) {
        activity = main;
        checkBox = cb;
        editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        volumeSeekBar = (SeekBar) (activity.volumeDialog.findViewById(R.id.seek_volume));
    }

    public final void onClick(View view) {
        // Reads the state after the click has toggled it.
        if (checkBox.isChecked()) {
            AppConfig.volumeBoosterEnabled = true;
            volumeSeekBar.setEnabled(true);
            editor.putBoolean(AppConfig.volBoosterPrefKey, true);
        } else {
            AppConfig.volumeBoosterEnabled = false;
            volumeSeekBar.setEnabled(false);
            editor.putBoolean(AppConfig.volBoosterPrefKey, false);
        }
        editor.commit();
        editor.apply();
    }
}
