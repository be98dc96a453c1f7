// Stand-in for InstanceID: tokens are made on the device (a random UUID per sender and scope)
// and kept in the SharedPreferences file PREFS, so the same token comes back until the app's data
// is cleared. No network.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public final class InstanceID {

	public static final String PREFS = "iid_tokens";

	private final Context context;

	private InstanceID(Context context) {
		this.context = context;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/** Returns the token for sender and scope; extras are accepted and not used. */
	public final String getToken(String sender, String scope, Bundle extras) throws IOException {
		if (sender == null || sender.isEmpty() || scope == null || scope.isEmpty()) {
			throw new IOException("Sender and scope are required");
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = sender + "|" + scope;
		synchronized (InstanceID.class) {
			String token = prefs.getString(key, null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				prefs.edit().putString(key, token).commit();
			}
			return token;
		}
	}
}
