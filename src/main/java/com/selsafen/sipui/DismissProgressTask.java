/*
 * Dismisses StartActivity.instance's progress dialog; SaveCredentialsTask posts it after the login
 * result is saved.
 */
package com.selsafen.sipui;

final class DismissProgressTask implements Runnable {
    final SaveCredentialsTask saveTask;

    DismissProgressTask(SaveCredentialsTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public final void run() {
        StartActivity.instance.progressDialog.dismiss();
    }
}
