/*
 * Lets the dial screen show over the lock screen and wake the display, then brings MainActivity
 * forward.
 */
package com.selsafen.utils;

import android.content.Intent;
import android.view.WindowManager;

import com.selsafen.sipui.MainActivity;

/**
 * Brings the dial screen up for an incoming call.
 */
public final class StatusUtils {

	public static void update(MainActivity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// REORDER_TO_FRONT moves an existing MainActivity to the top instead of stacking a new
		// one.
		activity.startActivity(new Intent(activity, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}
}
