/*
 * Handles the speaker booster checkbox in MainActivity's volume dialog. Each click copies the
 * checkbox state into AppConfig.speakerBoosterEnabled, enables or disables the speaker seek bar to
 * match, and saves the state under spkBoosterPrefKey. The preference editor and seek bar are
 * looked up once in the constructor. The volume dialog must therefore already contain
 * seek_spk_volume when this listener is built.
 */
package com.selsafen.sipui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.wiko.R;

final class SpeakerVolumeEnableListener implements View.OnClickListener {

    final MainActivity activity;
    final CheckBox checkBox;
    SharedPreferences.Editor editor;
    SeekBar speakerSeekBar;

    SpeakerVolumeEnableListener(MainActivity main, CheckBox cb) {
        activity = main;
        checkBox = cb;
        editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        speakerSeekBar = (SeekBar) (activity.volumeDialog.findViewById(R.id.seek_spk_volume));
    }

    public final void onClick(View view) {
        // The click has already toggled the checkbox, so this reads its new state.
        if (checkBox.isChecked()) {
            AppConfig.speakerBoosterEnabled = true;
            speakerSeekBar.setEnabled(true);
            editor.putBoolean(AppConfig.spkBoosterPrefKey, true);
        } else {
            AppConfig.speakerBoosterEnabled = false;
            speakerSeekBar.setEnabled(false);
            editor.putBoolean(AppConfig.spkBoosterPrefKey, false);
        }
        editor.commit();
        editor.apply();
    }

}
