/*
 * Dismisses the progress dialog of the current StartActivity.instance; InvalidOpcodeTask posts it
 * to the UI thread.
 */
package com.selsafen.sipui;

final class DismissProgressInvalidTask implements Runnable {
    final InvalidOpcodeTask invalidTask;

    DismissProgressInvalidTask(InvalidOpcodeTask invalidTask) {
        this.invalidTask = invalidTask;
    }

    @Override
    public final void run() {
        StartActivity.instance.progressDialog.dismiss();
    }
}
