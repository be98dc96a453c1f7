/*
 * Obtains a GCM registration token on the IntentService worker thread, saves it in default shared
 * preferences under "regid", and subscribes it to the topics that OMSGcmListenerService handles.
 * The outcome is stored as the sentTokenToServer flag. A local "registrationComplete" broadcast
 * goes out whether or not registration worked, so receivers must read that flag to learn the
 * result.
 */
package com.selsafen.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.selsafen.sipui.AppConfig;

import java.io.IOException;

public class GcmRegistrationIntentService extends IntentService {

    public static String regIdKey = "regid";

    public static String opcodeKey = "opcode";

    public static String serviceIdKey = "service_id";
    SharedPreferences prefs;


    private static final String[] defaultTopics = {"global"};

    public GcmRegistrationIntentService() {
        super("RegIntentService");

    }

    /**
     * With the single "global" default topic the token ends up on three topics: global,
     * android_url and android_version_code; each further array entry would repeat the last two
     * subscriptions.
     */
    private void subscribeToTopics(String token) throws IOException {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for(String topic : defaultTopics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
            pubSub.subscribe(token, "/topics/android_url", null);
            pubSub.subscribe(token, "/topics/android_version_code", null);
        }

    }


    @Override
    protected void onHandleIntent(Intent intent) {

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    "GCM", null);
            Log.e("reg id ===> ", "GCM Registration Token received");

            editor.putString(regIdKey, token);
            editor.commit();
            editor.apply();
            // This flag is only set once a token has been obtained; a failure before this line
            // leaves it unchanged.
            AppConfig.logEnabled = true;

            subscribeToTopics(token);

            prefs.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            // A failure in fetching, saving or subscribing ends up here, and the token is marked
            // as not sent.
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            prefs.edit().putBoolean("sentTokenToServer", false).apply();
        }

        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

}
