/*
 * Dismisses StartActivity.instance's progress dialog; SaveCredentialsTask posts it when saving the
 * login result throws.
 */
package com.selsafen.sipui;

final class DismissProgressOnErrorTask implements Runnable {
    final SaveCredentialsTask saveTask;

    DismissProgressOnErrorTask(SaveCredentialsTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public final void run() {
        StartActivity.instance.progressDialog.dismiss();
    }
}
