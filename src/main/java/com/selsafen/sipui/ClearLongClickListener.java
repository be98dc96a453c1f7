/*
 * On long press, clears the whole dialed number through MainActivity.clearNumber; returning true
 * consumes the event so no normal click follows.
 */
package com.selsafen.sipui;

import android.view.View;

final class ClearLongClickListener implements View.OnLongClickListener {

    final MainActivity activity;

    ClearLongClickListener(MainActivity ma) {
        activity = ma;
    }

    public final boolean onLongClick(View view) {
        activity.clearNumber();
        return true;
    }

}
