/*
 * Handles GCM topic messages. URL topics store a valid URL under "gcm_and_url" in default shared
 * preferences. The version-code topic posts a notification when it carries a version higher than
 * the stored one. It reads the opcode and version code that other code writes into those same
 * preferences, and it ignores messages from any other sender.
 */
package com.selsafen.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.android.gms.gcm.GcmListenerService;
import com.wiko.R;
import com.selsafen.sipui.StartActivity;

public class OMSGcmListenerService extends GcmListenerService {
    public static String gcmAndUrlKey = "gcm_and_url";
    public static String opcodeKey = "opcode";
    public static String versionCodeKey = "version_code";
    String updateMessage = "Nuvra new updates available";

    @Override
    public final void onMessageReceived(String from, Bundle data) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored value the local version counts as 2.
        int versionCode = sharedPreferences.getInt(versionCodeKey, 2);
        String opcode = sharedPreferences.getString(opcodeKey, "");
        String message = data.getString("gcm.notification.message");

        SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefs.edit();

        // Checks run in order, so a sender starting with /topics/android_url never reaches the
        // opcode branch; with an empty stored opcode the second prefix becomes
        // /topics/android__url.
        if(from.startsWith("/topics/android_url")) {
            // A message that is not a valid URL is dropped and the stored URL stays as it was.
            if(URLUtil.isValidUrl(message)){
            editor.putString(gcmAndUrlKey, message);
            editor.commit();
            editor.apply();
            }
        } else if(from.startsWith("/topics/android_"+opcode+"_url")) {
            if(URLUtil.isValidUrl(message)){
                editor.putString(gcmAndUrlKey, message);
                editor.commit();
                editor.apply();
            }
        } else if(from.startsWith("/topics/android_version_code")) {
            // The message must be all digits and greater than the stored version: stored 2 with
            // message "5" posts a notification, while "2", "1" or "v5" do nothing.
            if(message.matches("\\d+") && (versionCode != Integer.parseInt(message)) && (versionCode < Integer.parseInt(message))) {
                String notifyMessage = updateMessage;
                PendingIntent pendingIntent = null;

                // notifyMessage was just set to updateMessage, so this branch builds the
                // store-listing intent.
                if(notifyMessage.equals(updateMessage)){
                    try
                    {
                        Intent marketIntent=new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=com.wiko"));
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // FLAG_ONE_SHOT lets the pending intent fire once; if building it throws,
                        // pendingIntent stays null and tapping the notification does nothing.
                        pendingIntent= PendingIntent.getActivity(this, 0, marketIntent, PendingIntent.FLAG_ONE_SHOT);
                    }
                    catch (Exception e) {
                        Log.e("Error on version notify","->"+e.getMessage());
                    }

                } else {

                    Intent intent = new Intent(this, StartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent = PendingIntent.getActivity(this, 0, intent,
                            PendingIntent.FLAG_ONE_SHOT);
                }

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("Velto")
                        .setContentText(notifyMessage)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri);
                notificationBuilder.setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // Id 0 replaces any earlier notification this app posted with id 0 instead of
                // adding another.
                notificationManager.notify(0, notificationBuilder.build());
            }

        }
    }
}
