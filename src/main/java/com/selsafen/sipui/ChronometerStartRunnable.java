/*
 * Restarts MainActivity's call timer from zero by basing it on the current elapsedRealtime and
 * starting it. CallStatusReceiver posts it via runOnUiThread, and any exception is only printed.
 */
package com.selsafen.sipui;

import android.os.SystemClock;

final class ChronometerStartRunnable implements Runnable {

    final MainActivity activity;

    ChronometerStartRunnable(MainActivity ma) {
        activity = ma;
    }

    public final void run() {
        try {
            activity.callTimer.setBase(SystemClock.elapsedRealtime());
            activity.callTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
