/*
 * Forwards clicks to MainActivity.onSettingsPad with the clicked view, so the activity handles the
 * settings pad.
 */
package com.selsafen.sipui;

import android.view.View;

final class SettingsPadClickListener implements View.OnClickListener {

    final MainActivity activity;

    SettingsPadClickListener(MainActivity ma) {
        activity = ma;
    }

    public final void onClick(View view) {
        activity.onSettingsPad(view);
    }

}
