package com.selsafen.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The in-call proximity service; the dial screen only stops it.
 */
public class ProximityService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
