/*
 * Runs on the UI thread with the values from a successful opcode reply. It stores them, together
 * with StartActivity's static opcode, userName and password, in the default SharedPreferences,
 * then replaces StartActivity with MainActivity. Host and outbound addresses may carry a port
 * after a colon, which is split into separate port keys. The progress dialog is dismissed on both
 * the success path and the error path.
 */
package com.selsafen.sipui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

final class SaveCredentialsTask implements Runnable {
    final StartActivity activity;
    final String hostAddress;
    final String outboundAddress;
    final String footerText;
    final String headerText;
    final String balanceUrl;

    SaveCredentialsTask(StartActivity activity, String hostAddress,
            String outboundAddress, String footerText, String headerText,
            String balanceUrl) {

        this.activity = activity;
        this.hostAddress = hostAddress;
        this.outboundAddress = outboundAddress;
        this.footerText = footerText;
        this.headerText = headerText;
        this.balanceUrl = balanceUrl;
    }

    @Override
    public final void run() {
        try {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(StartActivity.instance);
            SharedPreferences.Editor prefsEditor = prefs.edit();

            // Splits host:port, so h:5080 stores port 5080 and host h. With limit -1, an input
            // like h: stores an empty port. Without a colon only the host is written, and any
            // earlier port value stays. A null hostAddress throws here and goes to the outer
            // catch.
            if (hostAddress.indexOf(":") != -1) {
                try {
                    prefsEditor.putString(StartActivity.userPortKey,
                            hostAddress.split(":", -1)[1]);
                    prefsEditor.putString(StartActivity.userHostKey,
                            hostAddress.split(":")[0]);
                } catch (Exception entext) {

                }
            } else {
                prefsEditor.putString(StartActivity.userHostKey, hostAddress);
            }

            // The outbound address follows the same rule, writing outbound_host and outbound_port.
            if (outboundAddress.indexOf(":") != -1) {
                try {
                    prefsEditor.putString(StartActivity.outboundHostKey,
                            outboundAddress.split(":")[0]);
                    prefsEditor.putString(StartActivity.outboundPortKey,
                            outboundAddress.split(":", -1)[1]);
                } catch (Exception entext) {

                }
            } else {
                prefsEditor.putString(StartActivity.outboundHostKey,
                        outboundAddress);
            }
            prefsEditor.putString(StartActivity.footerTextKey, footerText);
            prefsEditor.putString(StartActivity.headerTextKey, headerText);
            prefsEditor.putString(StartActivity.balanceUrlKey, balanceUrl);
            // These static fields are set by submit before the request is sent, so submit must run
            // before this task.
            prefsEditor.putString(StartActivity.opcodeKey, StartActivity.opcode);
            prefsEditor.putString(StartActivity.userNamePrefKey, StartActivity.userName);
            prefsEditor.putString(StartActivity.passwordPrefKey,StartActivity.password);

            prefsEditor.commit();
            prefsEditor.apply();

            if (hostAddress != null) {

                // The preferences are committed before MainActivity starts, so that activity sees
                // the new values. finish only schedules StartActivity's teardown, so the lines
                // below still run.
                StartActivity.instance.finish();
                StartActivity.instance.startActivity(new Intent(
                        StartActivity.instance, MainActivity.class));
            }
            if (StartActivity.instance.progressDialog != null) {
                StartActivity.instance.runOnUiThread(new DismissProgressTask(this));

            }
        } catch (Exception ex) {
            if (StartActivity.instance.progressDialog != null) {
                StartActivity.instance.runOnUiThread(new DismissProgressOnErrorTask(this));
            }
            Log.e("ERROR", ex.toString());
            ex.printStackTrace();
        }
    }
}
