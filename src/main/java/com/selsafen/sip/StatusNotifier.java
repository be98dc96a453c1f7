package com.selsafen.sip;

import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.selsafen.sipui.SettingsPreferenceActivity;
import com.wiko.R;

/**
 * Tells the user through the engine's notificationManager how the call ended. SipEngine starts
 * one for the end codes 2002, 2003, 2004 and 2007.
 *
 * The status is read when the notifier is made, since broadcastStatus reuses statusIntent and a
 * later status would overwrite it before run.
 */
public final class StatusNotifier extends Thread {

	/** Fixed, so each call's end replaces the previous one's notice. */
	public static final int NOTIFICATION_ID = 2000;
	SipEngine engine;
	int status;

	public StatusNotifier(SipEngine engine) {
		this.engine = engine;
		this.status = engine.statusIntent != null ? engine.statusIntent.getIntExtra("status", -1) : -1;
	}

	@Override
	public final void run() {
		if (engine.notificationManager == null) {
			return;
		}
		// Codes with no message (getStatusMessage returns null) still show that the call ended.
		String message = SettingsPreferenceActivity.getStatusMessage(status);
		if (message == null) {
			message = "Call ended";
		}
		try {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(engine)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("Call ended")
					.setContentText(message)
					.setAutoCancel(true);
			engine.notificationManager.notify(NOTIFICATION_ID, builder.build());
		} catch (Exception e) {
			Log.e("StatusNotifier", "::" + e);
		}
	}
}
