/*
 * Builds the engine service alone, broadcasts status 2004 and expects the posted notification to
 * read Call Disconnected.
 */
package com.selsafen.sip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** A call's end is shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class StatusNotifierTest {

	@Test
	public void callEndPostsNotification() throws Exception {
		SipEngine engine = Robolectric.buildService(SipEngine.class).create().get();
		try {
			engine.broadcastStatus(2004);
			ShadowNotificationManager nm = shadowOf(
					(NotificationManager) engine.getSystemService(Context.NOTIFICATION_SERVICE));
			// Polls up to 100 times 50 ms, about five seconds, since the test does not rely on the
			// notification being posted before broadcastStatus returns.
			for (int i = 0; i < 100 && nm.size() == 0; i++) {
				Thread.sleep(50);
			}
			Notification n = nm.getNotification(StatusNotifier.NOTIFICATION_ID);
			assertEquals("Call Disconnected", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		} finally {
			// Shutdown sits in finally so the engine stops even when the assertion fails.
			engine.shutdown();
		}
	}
}
