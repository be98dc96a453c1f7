/*
 * Handles a confirmed user sign-out. It first tells the session manager to notify subscribers of
 * going offline, then shows a progress dialog and restores the saved volume stream and audio mode.
 * Finally it hands the dialog to SignOutWorkerThread, which does the rest and dismisses it.
 */
package com.selsafen.sipui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.selsafen.sip.SipEngine;
import com.selsafen.sip.media.AudioModeManager;

final class SignOutConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    SignOutConfirmListener(MainActivity ma) {
        activity = ma;
    }

    public final void onClick(DialogInterface dialog, int which) {
        
        // Done before the worker thread starts, since that thread later shuts the SIP engine down.
        SipEngine.getSessionManager().notifySubscribersOffline();
        
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait Signing out...");
        progressDialog.show();
        
        activity.setVolumeControlStream(activity.savedVolumeStream);
        AudioModeManager.restore();
        
        Thread thd = new SignOutWorkerThread(this, progressDialog);
        thd.start();
    }
}
