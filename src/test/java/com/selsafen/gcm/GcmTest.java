/*
 * Tests the GCM registration service and the push listener under Robolectric. Registration must
 * store a token, mark it as sent, subscribe it to three topics and announce completion by local
 * broadcast. Pushes on the URL topic must keep only valid URLs, and of the version codes 2, 1 and
 * 3 only 3 may post a notification.
 */
package com.selsafen.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GCM registration and push messages. */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void registrationSavesTokenSubscribesAndBroadcasts() {
		// The broadcast is local: only receivers registered with LocalBroadcastManager get it,
		// later, from the main looper.
		List<String> received = new ArrayList<>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction());
			}
		}, new IntentFilter("registrationComplete"));
		// onHandleIntent is called directly, so the work runs on the test thread and is finished
		// when the call returns.
		Robolectric.buildService(GcmRegistrationIntentService.class).create().get()
				.onHandleIntent(new Intent());
		String token = prefs.getString("regid", null);
		assertNotNull(token);
		assertTrue(prefs.getBoolean("sentTokenToServer", false));
		SharedPreferences topics = app.getSharedPreferences(com.google.android.gms.gcm.GcmPubSub.PREFS, 0);
		// Each topic key in GcmPubSub's preferences must hold the same token that registration
		// saved.
		for (String t : new String[] { "global", "android_url", "android_version_code" }) {
			assertEquals(token, topics.getString("/topics/" + t, null));
		}
		// Still empty before idling, which shows delivery is queued to the main looper rather than
		// made inside onHandleIntent.
		assertTrue(received.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("registrationComplete"), received);
	}

	private void push(String from, String message) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("from", from).putExtra("gcm.notification.message", message);
		// Each push creates a new service and hands it the intent through onStartCommand, with the
		// topic in from and the text in gcm.notification.message.
		Robolectric.buildService(OMSGcmListenerService.class).create().get().onStartCommand(intent, 0, 1);
	}

	@Test
	public void urlTopicStoresOnlyValidUrls() {
		push("/topics/android_url", "not a url");
		assertFalse(prefs.contains("gcm_and_url"));
		push("/topics/android_url", "http://127.0.0.1:5060/");
		assertEquals("http://127.0.0.1:5060/", prefs.getString("gcm_and_url", null));
		// A later invalid value leaves the stored URL unchanged instead of clearing it.
		push("/topics/android_url", "::bad");
		assertEquals("http://127.0.0.1:5060/", prefs.getString("gcm_and_url", null));
	}

	@Test
	public void onlyNewerVersionCodeNotifies() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push("/topics/android_version_code", "2");
		push("/topics/android_version_code", "1");
		// Codes 2 and 1 post nothing; only after 3 does the manager hold exactly one notification.
		assertEquals(0, shadowOf(nm).size());
		push("/topics/android_version_code", "3");
		assertEquals(1, shadowOf(nm).size());
	}
}
