/*
 * Dismisses StartActivity.instance's progress dialog; TimeoutTask posts it after a connection
 * timeout.
 */
package com.selsafen.sipui;

final class DismissProgressTimeoutTask implements Runnable {
    final TimeoutTask timeoutTask;

    DismissProgressTimeoutTask(TimeoutTask timeoutTask) {
        this.timeoutTask = timeoutTask;
    }

    @Override
    public final void run() {
        StartActivity.instance.progressDialog.dismiss();
    }
}
