/*
 * Reacts to status broadcasts for MainActivity. Each intent's integer "status" extra (-1 when
 * absent) is first turned into text by SettingsPreferenceActivity.getStatusMessage and shown. The
 * same code then picks an action: 2003, 2004, 2005 and 2007 call onCallEnd; 2008 and 2009 route
 * volume keys to the voice call stream, and 2008 also starts the call timer. 2011 and 2013 refresh
 * status or UI, 2016 and 2017 show message dialogs, and 2018 turns off auto login and signs out
 * through SignOutThread. Any other code only updates the status text.
 */
package com.selsafen.sipui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.selsafen.sip.RegistrationListener;
import com.selsafen.utils.StatusUtils;

final class CallStatusReceiver extends BroadcastReceiver {

    final MainActivity activity;

    CallStatusReceiver(MainActivity ma) {
        activity = ma;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        
        // Runs for every code, including -1 and codes with no case below.
        activity.setStatusText(SettingsPreferenceActivity.getStatusMessage(intent.getIntExtra("status", -1)));
        switch (intent.getIntExtra("status", -1)) {
            case 2003:
                activity.onCallEnd(null);
                break;
            case 2004:
                activity.onCallEnd(null);
                break;
            case 2005:
                activity.onCallEnd(null);
                break;
            case 2007:
                activity.onCallEnd(null);
                break;
            case 2008:
                // start the call timer
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                activity.runOnUiThread(new ChronometerStartRunnable(activity));
                break;
            case 2009:
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                break;
            case 2011:
                StatusUtils.update(MainActivity.instance);
                activity.refreshStatus();
                break;
            case 2013:
                activity.updateUi();
                break;
            case 2016:
                activity.showMessageDialog("Please Contact Administrator", true);
                break;
            case 2017:
                activity.showMessageDialog("Call Limit Exceed!", false);
                break;
            case 2018:
                // server unreachable: drop auto login and sign out
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor setEditor = settings.edit();
                setEditor.putBoolean(MainActivity.PREF_USER_AUTOLOGIN, false);
                setEditor.commit();
                setEditor.apply();
                // The flag is static, so resetting it here changes the registration state seen
                // everywhere in the process.
                RegistrationListener.registered = false;
                // Shown here and dismissed by SignOutThread after its delay, so the user sees
                // progress while the shutdown runs.
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Cannot reach Server ! Please wait Signing out...");
                progressDialog.show();
                new SignOutThread(activity, progressDialog).start();
                break;
            default:
                break;
        }

    }

}
