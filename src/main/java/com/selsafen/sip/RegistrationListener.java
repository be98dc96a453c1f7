/*
 * Receives registration results for one account. SipEngine.reconnect creates it, gives it its own
 * transport and registrar, and starts registering once a CallSession exists, which a(h) needs.
 * a(h) sets the static registered flag, which turns off the status mapping in a(String), and the
 * static loggedOut flag decides what else a(h) does.
 */
package com.selsafen.sip;

import android.database.Cursor;
import android.util.Log;

import com.selsafen.account.AccountConfig;
import com.selsafen.calllog.CallLogHelper;
import com.selsafen.sipui.AppConfig;

import java.util.ArrayList;

import org.zoolu.b.a.b;
import org.zoolu.b.c.h;
import org.zoolu.b.c.i;
import org.zoolu.b.e.m;

public final class RegistrationListener implements i {
	h registrar = null;
	AccountConfig settings = null;
	SipEngine engine = null;
	org.zoolu.b.g.f transport = null;
	b proxyUrl = null;
	org.zoolu.b.a.a fromUri = null;
	org.zoolu.b.a.a toUri = null;
	public static boolean loggedOut = false;
	public static ArrayList subscribers = new ArrayList();
	CallLogHelper contactsDb = null;
	public static boolean registered = false;
	Cursor cursor = null;

	public RegistrationListener(SipEngine engine, org.zoolu.b.g.f transport) {

		this.engine = engine;
		this.transport = transport;
		this.settings = AppConfig.loadUserProfile(this.engine
				.getApplicationContext());

		/** Things related to the registration phase */
		this.proxyUrl = new b(this.settings.domain,
				this.settings.port);
		this.fromUri = new org.zoolu.b.a.a(this.settings.username + "@"
				+ this.settings.domain);
		// The account address serves as both the from URI and the to URI.
		this.toUri = new org.zoolu.b.a.a(this.settings.username + "@"
				+ this.settings.domain);
		contactsDb = new CallLogHelper(engine);


	}

	/** Sends an offline NOTIFY to every contact that reported presence */
	public final void notifySubscribersOffline() {
		for (int i = 0; i < PresenceListener.notifiedContacts.size(); i++) {
			Log.e("********************", "" + PresenceListener.notifiedContacts.size());
			org.zoolu.b.a.a mToUri = new org.zoolu.b.a.a(new b(
					PresenceListener.notifiedContacts.get(i).toString(),
					this.settings.domain));

			org.zoolu.b.a.a mFromUri = new org.zoolu.b.a.a(new b(
					settings.username, this.settings.domain));

			org.zoolu.b.f.e notify = org.zoolu.b.f.f.a(transport,
					"NOTIFY", mToUri, mFromUri);
			m presence = new m("Event", "offline");
			notify.a(presence, false);

			// The null check sits inside the loop, so with no transport the loop still runs and
			// loggedOut is still set.
			if (transport != null) {
				transport.sendMessage(notify);
			}
		}
		loggedOut = true;
	}

	/** Clears the registered flag before a reconnect */
	public final void reset() {
		registered = false;
	}

	@Override
	public final void a(h registration) {
		// registered is static; reset() and the sign-out paths clear it. Until then a(String)
		// only logs.
		registered = true;


		// After a sign-out only registration.q is cleared. Otherwise, and only when no call is
		// active, 1000 is broadcast, q is cleared and transport.a() is called; with a call active
		// nothing more happens.
		if (loggedOut) {

			registration.q = false;

		}

		else if (!this.engine.callSession.isActive()) {
			this.engine.broadcastStatus(1000);
			registration.q = false;
			transport.a();
		}

	}

	@Override
	public final void a(String result) {

		Log.e("REGISTRATION STATUS", "" + registered);
		if (!registered) {
			Log.e("REGISTRATION RESULT ", result);
			// Substrings are checked in order, and only while registered is false. 404 Not Found
			// and 403 Forbidden both give 403, and a result containing both 520 and Timeout gives
			// 2016. A result that matches nothing broadcasts nothing.
			if (result.contains("404 Not Found")
					|| result.contains("403 Forbidden")) {
				this.engine.broadcastStatus(403);

			} else if (result.contains("520")) {

				this.engine.broadcastStatus(2016);
			} else if (result.contains("521")) {
				this.engine.broadcastStatus(2018);
			} else if (result.contains("522")) {

				this.engine.broadcastStatus(2017);
			} else if (result.contains("Timeout")) {

				this.engine.broadcastStatus(2019);
			}
		}

	}

}
