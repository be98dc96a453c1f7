/*
 * Forwards clicks on its view to MainActivity.onContactClick, passing the clicked view on
 * unchanged.
 */
package com.selsafen.sipui;

import android.view.View;

final class ContactClickListener implements View.OnClickListener {

    final MainActivity activity;

    ContactClickListener(MainActivity ma) {
        activity = ma;
    }

    public final void onClick(View f) {
        activity.onContactClick(f);
    }

}
