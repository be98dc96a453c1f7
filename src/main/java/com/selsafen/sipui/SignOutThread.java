/*
 * Signs out in the background after CallStatusReceiver handles status 2018. After a two-second
 * wait it restores the saved volume stream and audio mode, shuts down the SIP engine, stops the
 * SIP service, dismisses the progress dialog, and reopens StartActivity with change_In_Server set
 * to true. An exception at any step skips the remaining ones and is only printed.
 */
package com.selsafen.sipui;

import android.app.ProgressDialog;
import android.content.Intent;

import com.selsafen.sip.SipEngine;
import com.selsafen.sip.media.AudioModeManager;

final class SignOutThread extends Thread {

    final MainActivity activity;
    final ProgressDialog progressDialog;

    SignOutThread(MainActivity ma, ProgressDialog pd) {
        activity = ma;
        progressDialog = pd;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(2000);
            activity.setVolumeControlStream(activity.savedVolumeStream);
            AudioModeManager.restore();
            SipEngine.getInstance().shutdown();
            activity.stopService(AppConfig.sipServiceIntent);
            progressDialog.dismiss();
            activity.finish();
            activity.startActivity(new Intent(activity, StartActivity.class).putExtra("change_In_Server", true));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
