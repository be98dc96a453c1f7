/*
 * Runs as a sticky service and publishes itself in onCreate through the static instance that the
 * listeners reach with getInstance. The constructor binds MESSAGE, SUBSCRIBE and NOTIFY requests
 * on the main transport to their listeners. reconnect reloads the account, points the main and
 * backup transports at the proxy, and retires the previous registration and call transport. It
 * then builds a new RegistrationListener, call transport, CallSession and dialog. broadcastStatus
 * sends each status as an Intent extra, and updateContactStatus writes a number's status to the
 * phone_book table.
 */
package com.selsafen.sip;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.selsafen.account.AccountConfig;
import com.selsafen.calllog.CallLogHelper;
import com.selsafen.sip.contacts.ContactStore;
import com.selsafen.sipui.AppConfig;
import com.selsafen.utils.NetworkUtils;

import java.util.Locale;

import org.zoolu.b.c.h;
import org.zoolu.b.g.c;

/**
 * This Class is the background service of the App.
 * It holds the SIP transports, the MESSAGE listener, the registration
 * and the call session, and rebuilds them when the account settings change.
 *
 * Status changes are broadcast through broadcastStatus.
 */
public class SipEngine extends IntentService {

	public static RegistrationListener sessionManager = null;
	public static String autoLoginKey = "user_autologin";
	String tag = SipEngine.class.getName();
	/**
	 * Null until onCreate runs, so getInstance callers must check it.
	 */
	static SipEngine instance = null;
	AccountConfig account = null;
	public org.zoolu.b.g.f transport = null;
	private org.zoolu.b.g.f backupTransport = null;
	org.zoolu.b.c.d dialog = null;
	Handler handler = null;
	Cursor cursor = null;
	public MessageListener messageListener = null;
	ContactStore contactStore = null;
	SubscribeListener subscribeListener = null;
	public CallSession callSession = null;
	org.zoolu.b.g.f registrationTransport = null;
	Intent statusIntent = null;
	NotificationManager notificationManager = null;
	Intent broadcastIntent = null;
	CallLogHelper callLogHelper = new CallLogHelper(this);

	public SipEngine() {
		super("SIPSERVICE");
		handler = new Handler();
		String host = NetworkUtils.getHost();
		if (host == null || host.equals("")) {
			host = "127.0.0.1";
		}
		try {
			// Sets the default locale for the whole process, so String.format %d calls such as
			// those in CallSession produce ASCII digits.
			Locale.setDefault(new Locale("en", "us"));
		} catch (Exception e) {
			Log.e("Locale Manager", "::" + e);
		}

		transport = new org.zoolu.b.g.f(host, NetworkUtils.getPort());
		backupTransport = new org.zoolu.b.g.f(host, NetworkUtils.getPort());
		messageListener = new MessageListener(this, transport);
		// Only the main transport gets request listeners. The backup transport is used for
		// registration until reconnect gives the registration its own transport.
		transport.a(new c("MESSAGE"), messageListener);
		subscribeListener = new SubscribeListener();
		transport.a(new c("SUBSCRIBE"), subscribeListener);
		transport.a(new c("NOTIFY"), new PresenceListener());
	}

	public static SipEngine getInstance() {

		return instance;
	}

	public static RegistrationListener getSessionManager() {
		return sessionManager;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns without calling super, so started intents never reach onHandleIntent;
		// START_STICKY asks Android to recreate the service after it is killed.
		return Service.START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		statusIntent = new Intent(AppConfig.mainAction);

	}

	@Override
	public void onDestroy() {
		transport.a();
		backupTransport.a();
		if (registrationTransport != null) {
			registrationTransport.a();
		}
		// The current registration transport is halted too; the check guards the case where
		// reconnect has never run.
		if (sessionManager != null && sessionManager.transport != null) {
			sessionManager.transport.a();
		}
		stopForeground(true);
		super.onDestroy();
	}

	public final void broadcastStatus(int status) {
		// The one statusIntent is reused, so each status overwrites its extra before a copy is
		// broadcast; onCreate must have run first.
		statusIntent.putExtra("status", status);
		sendBroadcast(new Intent(statusIntent));
		// Only these four codes also start a StatusNotifier.
		if (status == 2004
				|| status == 2003
				|| status == 2002
				|| status == 2007) {
			StatusNotifier notifier = new StatusNotifier(this);
			notifier.start();

		}
	}

	public final void updateContactStatus(String number, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		callLogHelper.open();
		callLogHelper.update("phone_book", values, "phno=?", new String[] { number });
		Log.e("Updated contact status", "updated");
		callLogHelper.database.close();
	}

	public final void shutdown() {
		if (transport != null) {
			transport.a();
		}
		// Only the main transport is halted, and any failure of stopForeground is ignored.
		try {
			stopForeground(true);
		} catch (Exception e) {
		}

	}

	public final void reconnect() {
		account = AppConfig.loadUserProfile(getApplicationContext());
		if (account.useProxy) {
			transport.a(new org.zoolu.b.a.b(account.proxyHost, account.proxyPort));
			backupTransport.a(new org.zoolu.b.a.b(account.proxyHost, account.proxyPort));
		}
		if (dialog != null) {
			dialog.b.a(new c("INVITE"));
			dialog = null;
		}
		// The previous registrar's q flag is cleared before the replacement is built, and its
		// transport is halted afterwards.
		RegistrationListener previous = sessionManager;
		if (previous != null) {
			if (previous.registrar != null) {
				previous.registrar.q = false;
			}
		}
		transport.a(new org.zoolu.b.a.b(account.proxyHost, account.proxyPort));
		backupTransport.a(new org.zoolu.b.a.b(account.proxyHost, account.proxyPort));
		RegistrationListener mSessionManager = new RegistrationListener(this,
				backupTransport);
		sessionManager = mSessionManager;
		// loggedOut is static, so this write through the instance clears it for every
		// RegistrationListener.
		sessionManager.loggedOut = false;
		// The previous registration's transport is halted; this one gets its own in place of the
		// backup one
		if (previous != null && previous.transport != null) {
			previous.transport.a();
		}
		String registerHost = NetworkUtils.getHost();
		if (registerHost == null || registerHost.equals("")) {
			registerHost = "127.0.0.1";
		}
		// The new listener gets its own transport aimed at its account proxy, replacing the backup
		// transport it was built with.
		mSessionManager.transport = new org.zoolu.b.g.f(registerHost, NetworkUtils.getPort());
		mSessionManager.transport.a(new org.zoolu.b.a.b(
				mSessionManager.settings.proxyHost, mSessionManager.settings.proxyPort));
		mSessionManager.registrar = new h(mSessionManager.transport,
				mSessionManager.proxyUrl, mSessionManager.fromUri,
				mSessionManager.toUri, mSessionManager.settings.username,
				mSessionManager.settings.realm,
				mSessionManager.settings.password, mSessionManager);
		mSessionManager.registrar.u = mSessionManager.settings.opcode;
		if (registrationTransport != null) {
			registrationTransport.a();
		}
		String host = NetworkUtils.getHost();
		if (host == null || host.equals("")) {
			host = "127.0.0.1";
		}
		// The old registrationTransport was halted above; CallSession and the dialog both use this
		// new one.
		registrationTransport = new org.zoolu.b.g.f(host, NetworkUtils.getPort());
		registrationTransport.a(new org.zoolu.b.a.b(account.proxyHost, account.proxyPort));
		callSession = new CallSession(this, registrationTransport);
		dialog = new org.zoolu.b.c.d(registrationTransport, callSession);
		// Registered last: the registration callback reads callSession.
		mSessionManager.registrar.a();
	}

}
