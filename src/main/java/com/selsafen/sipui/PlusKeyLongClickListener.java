/*
 * On long press, appends "+" to the dialed number via MainActivity.appendDigit; returning true
 * keeps the ordinary click from also firing.
 */
package com.selsafen.sipui;

import android.view.View;

final class PlusKeyLongClickListener implements View.OnLongClickListener {

    final MainActivity activity;

    PlusKeyLongClickListener(MainActivity ma) {
        activity = ma;
    }

    public final boolean onLongClick(View view) {
        activity.appendDigit("+");
        return true;
    }

}
