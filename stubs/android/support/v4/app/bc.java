// Stand-in for the support library's NotificationCompat.Builder: collects the settings the app
// uses and builds the notification with android.app.Notification.Builder (on a channel from
// API 26 on).
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

public final class bc {

	static final String CHANNEL_ID = "default";

	/** The content intent, sent when the notification is tapped. */
	public PendingIntent d;

	private final Context context;
	private int icon;
	private CharSequence title;
	private CharSequence text;
	private boolean autoCancel;
	private Uri sound;

	public bc(Context context) {
		this.context = context;
	}

	public final bc a(int icon) {
		this.icon = icon;
		return this;
	}

	public final bc a(CharSequence title) {
		this.title = title;
		return this;
	}

	public final bc b(CharSequence text) {
		this.text = text;
		return this;
	}

	/** Cancels the notification when it is tapped. */
	public final bc a() {
		this.autoCancel = true;
		return this;
	}

	public final bc a(Uri sound) {
		this.sound = sound;
		return this;
	}

	@SuppressWarnings("deprecation")
	public final Notification b() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifications",
						NotificationManager.IMPORTANCE_DEFAULT);
				if (sound != null) {
					channel.setSound(sound, new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
				}
				manager.createNotificationChannel(channel);
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(autoCancel)
				.setContentIntent(d);
		if (sound != null) {
			builder.setSound(sound);
		}
		return builder.build();
	}
}
