/*
 * Sends MESSAGE requests to one of two server addresses and answers incoming MESSAGE requests with
 * 200 OK. sendMessage registers this object as the h listener for each request, and the h
 * callbacks forward the results to a StartActivity object used as a SipEventListener.
 * firstAddressUsed flips on every send, so after a send to the first address the a(h) callback
 * retries once at the second; after a send to the second it reports onConnectionTimeout.
 */
package com.selsafen.sip;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selsafen.account.AccountConfig;
import com.selsafen.calllog.CallLogHelper;
import com.selsafen.sipui.AppConfig;
import com.selsafen.sipui.SipEventListener;
import com.selsafen.sipui.StartActivity;

import org.zoolu.b.a.b;
import org.zoolu.b.e.ac;
import org.zoolu.b.e.m;
import org.zoolu.b.g.g;
import org.zoolu.b.h.h;
import org.zoolu.b.h.i;

public final class MessageListener implements g, i {

	SipEngine engine = null;
	private org.zoolu.b.a.a localUri = null;
	AccountConfig account = null;
	static public boolean sendingEnabled = false;
	String currentAddress = null;
	boolean firstAddressUsed = false;
	String lastSender = "";
	/**
	 * A newly created StartActivity object, not the running one, serves only as the
	 * SipEventListener.
	 */
	SipEventListener startListener = new StartActivity();
	SharedPreferences prefs = null;
	public static String preferenceKey = "gcm_and_url";

	CallLogHelper contactsDb;
	org.zoolu.b.g.f transport;

	public MessageListener(SipEngine engine, org.zoolu.b.g.f transport)

	{
		this.engine = engine;

		this.transport = transport;
		this.localUri = new org.zoolu.b.a.a("opcode@dialer.example");


	}

	/** Sends a MESSAGE with the given text to the user at the stored address, alternating the default address */
	public final void sendMessage(String user, String text) {
		// Reads the preferences through StartActivity.instance, which must be set before any send.
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(StartActivity.instance);
		// Each call flips firstAddressUsed: the first uses mediaServerAddress, the next
		// sipServerAddress, and so on. A stored gcm_and_url preference overrides both.
		if (!firstAddressUsed) {
			currentAddress = AppConfig.mediaServerAddress;
			firstAddressUsed = true;
		}

		else {
			currentAddress = AppConfig.sipServerAddress;
			firstAddressUsed = false;

		}
		// The flag flips even when a stored gcm_and_url value is used, so the a(h) retry then goes
		// to that same stored address.
		String address = defaultPrefs.getString(preferenceKey, currentAddress);
		org.zoolu.b.a.a calleeUrl = new org.zoolu.b.a.a(new b(user, address));
		b callees = calleeUrl.b;
		String callid = transport.f();
		org.zoolu.b.g.f.g();
		org.zoolu.b.f.e request = org.zoolu.b.f.f.a(transport, "MESSAGE", callees, calleeUrl,
				localUri, null, callid, org.zoolu.b.g.f.e(), null);
		ac opcode = new ac("OPCODE");
		request.a(opcode);
		request.a("text/plain", text);

		m mparam = new m("mparam", "001:bbxxxx:16");

		m obver = new m("obver", "out0");

		request.a(mparam, false);
		request.a(obver, false);


		h task = new h(transport, request, this);

		task.a();
	}

	@Override
	public final void a(h req) {
		try {
			if (firstAddressUsed) {
				sendMessage(AppConfig.fetchOpcodeAction, "opcode");
			} else {


				startListener.onConnectionTimeout();

			}


		} catch (Exception e) {
			Log.e("while startactivity transresponse", String.valueOf(e.getMessage()));
		}

	}

	@Override
	public final void a(h req, org.zoolu.b.f.e resp) {
		Log.i("MessageListner", "onTransProvisionalResponse");
	}

	@Override
	public final void b(h req, org.zoolu.b.f.e resp) {

		// req.b() runs before the response is handed to the listener.
		req.b();

		try {


			startListener.onSipResponse(resp);
		} catch (Exception e) {
			Log.e("while startactivity transresponse", String.valueOf(e.getMessage()));
		}


	}

	@Override
	public final void c(h req, org.zoolu.b.f.e resp) {

		Log.e("MessageListner", "onTransFailureResponse");
		try {

			startListener.onInvalidOpcode();
		} catch (Exception e) {
			Log.e("while startactivity transresponse", String.valueOf(e.getMessage()));
		}


	}

	@Override
	public final void a(org.zoolu.b.g.f transport, org.zoolu.b.f.e msg) {
		// Any message whose p() text contains MESSAGE gets a 200 OK; every other message is only
		// logged.
		if (msg.p().indexOf("MESSAGE") != -1) {
			transport.sendMessage(org.zoolu.b.f.f.a(msg, 200, "OK", msg.r().a()));

			// lastSender holds the E() value of the previous MESSAGE. A CallLogHelper is created
			// only when the sender changes and I() is non-null, so a repeat from the same sender
			// is skipped.
			if (!lastSender.endsWith(msg.E().a()) && msg.I() != null) {
				String contactNumber = msg.I();
				Log.d("Message Listener", contactNumber);

				if (this.engine != null) {

					contactsDb = new CallLogHelper(this.engine);

				}
			}

			lastSender = msg.E().a();
		} else {
			Log.e("MESSAGE RECEIVED", "Message 200 OK  received");
		}
	}

}
