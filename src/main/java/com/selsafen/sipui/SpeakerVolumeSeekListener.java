/*
 * Converts speaker seek bar progress into AppConfig.speakerGain as 1 + progress/1000. It updates
 * the gain live while dragging, and on release sets it again and saves the raw progress under
 * speakerVolumePrefKey.
 */
package com.selsafen.sipui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

final class SpeakerVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final MainActivity activity;
    SharedPreferences.Editor editor;

    SpeakerVolumeSeekListener(MainActivity ma) {
        activity = ma;
        editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 500 gives gain 1.5 and 0 gives 1.0; dividing by 1000.0 keeps the fraction,
        // where integer division would give 0 for 500.
        AppConfig.speakerGain =(progress / 1000.0) + 1.0;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        double progress = seekBar.getProgress();
        AppConfig.speakerGain = (progress / 1000) + 1.0;
        // Saved as text, so whoever reads the preference must parse it back to a number.
        editor.putString(AppConfig.speakerVolumePrefKey, String.valueOf(seekBar.getProgress()));
        editor.commit();
        editor.apply();
    }

}
