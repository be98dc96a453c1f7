/*
 * Sets MainActivity's call timer text to "0:00"; it neither stops the timer nor changes its base,
 * and any exception is printed.
 */
package com.selsafen.sipui;

final class ElapsedTimeResetRunnable implements Runnable {

    final MainActivity activity;

    ElapsedTimeResetRunnable(MainActivity ma) {
        activity = ma;
    }

    public final void run() {
        try {
            activity.callTimer.setText("0:00");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
