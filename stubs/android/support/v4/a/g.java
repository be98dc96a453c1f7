// Stand-in for the support library's LocalBroadcastManager: hands the intent to the framework
// as a broadcast limited to this app's package.
package android.support.v4.a;

import android.content.Context;
import android.content.Intent;

public final class g {

	private final Context context;

	private g(Context context) {
		this.context = context;
	}

	public static g a(Context context) {
		return new g(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/** Sends the intent to this app's receivers. */
	public final void a(Intent intent) {
		Intent local = new Intent(intent);
		local.setPackage(context.getPackageName());
		context.sendBroadcast(local);
	}
}
