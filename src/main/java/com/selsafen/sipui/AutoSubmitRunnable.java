/*
 * Clicks the opcode button; StartActivity posts it one second after creation when launched with
 * the change_In_Server extra.
 */
package com.selsafen.sipui;

final class AutoSubmitRunnable implements Runnable {
    final StartActivity activity;

    AutoSubmitRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.opButton.performClick();
    }
}
