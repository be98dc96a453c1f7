package com.selsafen.utils;

import android.os.Handler;
import android.widget.Toast;

import com.selsafen.sipui.MainActivity;

/**
 * Call set-up feedback that does not block the screen.
 */
public final class ProgressHelper {

	public static void showProgress(Handler handler) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(MainActivity.appContext, "Connecting...", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
