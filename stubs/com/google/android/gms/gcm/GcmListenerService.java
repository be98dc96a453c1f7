// Stand-in for GcmListenerService: a service that hands each push-message intent (action
// com.google.android.c2dm.intent.RECEIVE) to onMessageReceived(from, extras), "from" being the sender or topic.
// No network: messages arrive only as intents started on this service.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** Called for each message; data holds the message's extras. */
	public abstract void onMessageReceived(String from, Bundle data);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
				Bundle extras = intent.getExtras();
				if (extras == null) {
					extras = new Bundle();
				}
				onMessageReceived(extras.getString("from"), extras);
			}
		} finally {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
