// Stand-in for GcmPubSub: topic subscriptions are checked and recorded on the device in the
// SharedPreferences file PREFS (topic -> token). No network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class GcmPubSub {

	public static final String PREFS = "gcm_topics";

	private final Context context;

	private GcmPubSub(Context context) {
		this.context = context;
	}

	public static GcmPubSub getInstance(Context context) {
		return new GcmPubSub(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/** Subscribes the token to a topic of the form /topics/name; extras are accepted and not used. */
	public final void subscribe(String token, String topic, Bundle extras) throws IOException {
		if (token == null || token.isEmpty()) {
			throw new IOException("Invalid token");
		}
		if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]{1,900}")) {
			throw new IOException("Invalid topic name: " + topic);
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(topic, token).commit();
	}
}
