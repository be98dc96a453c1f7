/*
 * Completes a user sign-out started by SignOutConfirmListener in two separately guarded phases.
 * The first takes the SIP engine out of the foreground and sets status to offline in the
 * phone_book table of MainActivity's contacts log database. Any failure there is silently dropped,
 * so shutdown still goes ahead. The second phase waits two seconds, shuts down the SIP engine,
 * stops the SIP service, dismisses the progress dialog, finishes the activity and kills the app
 * process.
 */
package com.selsafen.sipui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Process;
import android.util.Log;

import com.selsafen.calllog.CallLogHelper;
import com.selsafen.sip.SipEngine;

final class SignOutWorkerThread extends Thread {

    final SignOutConfirmListener parent;
    final ProgressDialog progressDialog;

    SignOutWorkerThread(SignOutConfirmListener sp, ProgressDialog pd) {
        parent = sp;
        progressDialog = pd;
    }

    @Override
    public final void run() {

        try {
            SipEngine.getInstance().stopForeground(true);
            MainActivity activity = parent.activity;
            Log.e("Unregister all", "Offline all contacts");
            CallLogHelper helper = activity.contactsLogDb;
            ContentValues values = new ContentValues();
            values.put("status", "offline");
            helper.open();
            // Passes no selection, so the offline status is not limited to particular contacts.
            helper.update("phone_book", values, null, null);
            helper.helper.close();
        } catch (Exception ex) {
        }

        try {
            Thread.sleep(2000);
            SipEngine.getInstance().shutdown();
            parent.activity.stopService(AppConfig.sipServiceIntent);
            progressDialog.dismiss();
            parent.activity.finish();
            // Ends the process, so nothing placed after it would run; any further cleanup must
            // come before this call.
            Process.killProcess(Process.myPid());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
