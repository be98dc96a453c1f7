/*
 * Drives one voice call at a time for SipEngine: makeCall sends an outgoing request through a new
 * dialog, and the a(call, caller) callback adopts an incoming one. Either a(dlg, ...) callback
 * runs startMedia, which answers with only the negotiated codec and starts an RtpPlayer with an
 * RtpSender thread. terminate and b(dlg, reason, resp) stop that media and restore the audio mode.
 * prepareOffer resets the shared sdp field and buildSdp extends it, so prepareOffer must run
 * before sdp is read.
 */
package com.selsafen.sip;

import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selsafen.account.AccountConfig;
import com.selsafen.sip.codec.CodecConfig;
import com.selsafen.sip.codec.CodecRegistry;
import com.selsafen.sip.codec.NegotiatedCodec;
import com.selsafen.sip.media.AudioModeManager;
import com.selsafen.sip.media.RecorderHolder;
import com.selsafen.sip.media.RtpPlayer;
import com.selsafen.sip.media.RtpSender;
import com.selsafen.sipui.AppConfig;
import com.selsafen.sipui.MainActivity;
import com.selsafen.utils.NetworkUtils;
import com.selsafen.utils.ProgressHelper;

import java.util.Enumeration;
import java.util.Vector;

import org.zoolu.a.i;
import org.zoolu.b.c.c;
import org.zoolu.b.e.m;
import org.zoolu.c.o;

public final class CallSession extends c implements org.zoolu.b.c.e {

	Handler uiHandler = null;
	RtpPlayer rtpPlayer = null;
	/**
	 * Set from the Speaker preference on every makeCall, empty when none is stored; static, so all
	 * instances share it.
	 */
	static String audioMode;
	static String speakerKey = "Speaker";

	protected org.zoolu.b.c.f dialog = null;

	public static String remoteUser = "";
	AccountConfig settings = null;
	SipEngine engine = null;
	org.zoolu.b.g.f transport = null;
	org.zoolu.b.a.a localUri = null;
	org.zoolu.b.a.a remoteUri = null;
	String sdp;

	SharedPreferences prefs = null;
	private boolean playerIdle = true;

	public CallSession(SipEngine engine, org.zoolu.b.g.f transport) {
		this.engine = engine;
		this.transport = transport;
		this.settings = AppConfig.loadUserProfile(this.engine
				.getApplicationContext());
		this.localUri = new org.zoolu.b.a.a(settings.username + "@" + settings.domain);
		this.remoteUri = new org.zoolu.b.a.a(
				this.transport.b(this.localUri.b.a()));
		prepareOffer(null);

	}

	private void prepareOffer(NegotiatedCodec negotiated) {

		// Because sdp is replaced each time, no media line from an earlier offer carries over;
		// buildSdp then rebuilds the object from this text.
		i localSdp = new i(
				this.settings.username + "@" + this.settings.domain, NetworkUtils.getHost());
		sdp = localSdp.toString();
		buildSdp("audio", NetworkUtils.getPort(), negotiated);
	}

	/** Adds the audio media line; all known codecs unless one was negotiated, plus DTMF events */
	private void buildSdp(String codec, int localRtpPort,
			NegotiatedCodec negotiated) {
		i iSdp = new i(sdp);

		Vector<String> formats = new Vector<String>();
		Vector<org.zoolu.a.a> attributes = new Vector<org.zoolu.a.a>();

		if (negotiated == null) {

			for (int payloadType : CodecRegistry.getCodecIds()) {
				CodecConfig c = CodecRegistry.getCodec(payloadType);

				formats.add(String.valueOf(payloadType));
				attributes.add(new org.zoolu.a.a("rtpmap", String.format("%d %s/%d",
						payloadType, c.getEncodingName(), c.getClockRate())));
			}
		} else {

			formats.add(String.valueOf(negotiated.payloadType));
			attributes.add(new org.zoolu.a.a("rtpmap", String.format("%d %s/%d",
					negotiated.payloadType, negotiated.codec.getEncodingName(),
					negotiated.codec.getClockRate())));
		}

		// Payload 101 follows the codec formats in both branches, so a negotiated payload type 8
		// gives the format list 8 101.
		formats.add("101");
		attributes.add(new org.zoolu.a.a("rtpmap", String.format(
				"%d telephone-event/%d", 101, 8000)));
		attributes.add(new org.zoolu.a.a("fmtp", String.format("%d 0-15", 101)));

		org.zoolu.a.d mediaDesc = new org.zoolu.a.d(codec, localRtpPort, "RTP/AVP", formats);

		iSdp.a(new org.zoolu.a.c(mediaDesc, null, attributes));

		sdp = iSdp.toString();
	}

	/** Answers with the negotiated codec and starts RTP towards the remote host and audio port */
	private void startMedia() {

		// The peer's description is read first, so the rebuilt sdp offers only the codec
		// negotiated from it.
		i remoteSdp = new i(dialog.b());
		prepareOffer(CodecRegistry.negotiate(remoteSdp));

		dialog.a(sdp);

		i localSdp = new i(dialog.a());
		// The player's codec is negotiated again from the description read back through
		// dialog.a(), and the local port comes from that same description.
		NegotiatedCodec session = CodecRegistry.negotiate(localSdp);

		int localRtpPort = localSdp.a("audio").a.b();

		int remoteRtpPort = 0;
		// The remote host is the third tok.s() result over remoteSdp.d; the first two results are
		// discarded.
		o tok = new o(remoteSdp.d.toString());
		tok.s();
		tok.s();
		String remoteRtpHost = tok.s();
		Enumeration e = remoteSdp.g.elements();
		while (e.hasMoreElements()) {
			org.zoolu.a.c me = (org.zoolu.a.c) e.nextElement();
			org.zoolu.a.d media = me.a;
			String type = media.a();
			// The last media entry whose type is audio sets the port; if there is none, the player
			// gets port 0.
			remoteRtpPort = type.equals("audio") ? media.b() : remoteRtpPort;
		}

		// Only the first startMedia of a call starts a player; makeCall and an incoming call reset
		// the flag, stopMedia does not.
		if (playerIdle) {
			playerIdle = false;
			rtpPlayer = new RtpPlayer(localRtpPort, remoteRtpHost,
					remoteRtpPort, session);
			rtpPlayer.senderFinished = false;
			rtpPlayer.receiverFinished = false;
			rtpPlayer.state = 0;
			// The same player is passed as both RtpSender arguments, and the sender runs on its
			// own thread.
			new Thread(new RtpSender(rtpPlayer, rtpPlayer)).start();
		}

	}

	private void stopMedia() {
		// With no player this does nothing, and clearing rtpPlayer at the end makes a second call
		// a no-op.
		if (rtpPlayer != null) {
			RtpPlayer player = rtpPlayer;
			player.running = false;
			player.closePending = true;
			// A failing release is only logged, so the RecorderHolder objects below are still
			// released.
			try {
				player.recorder.release();
			} catch (Exception e) {
				Log.e("stop", e.toString());
			}
			if (Build.VERSION.SDK_INT >= 16) {
				AudioRecord recorder = player.recorder;
				if (RecorderHolder.echoCanceler != null) {
					RecorderHolder.echoCanceler.release();
				}
				if (RecorderHolder.noiseSuppressor != null) {
					RecorderHolder.noiseSuppressor.release();
				}
				if (RecorderHolder.gainControl != null) {
					RecorderHolder.gainControl.release();
				}
				if (recorder != null) {
					recorder.release();
				}
			}
			rtpPlayer = null;
		}
	}

	public final void terminate() {

		// Needs a dialog, because dialog.e() is called on it directly; hangUp checks isActive
		// first. Status 2002 goes out before the dialog and media are stopped.
		engine.broadcastStatus(2002);
		dialog.e();
		stopMedia();
		AudioModeManager.restore();

	}

	public final void makeCall(String callee) {
		playerIdle = true;
		ProgressHelper.showProgress(MainActivity.uiHandler);
		engine.broadcastStatus(2010);
		org.zoolu.b.a.b callees = new org.zoolu.b.a.b(callee, this.settings.domain, this.settings.port);
		org.zoolu.b.a.a calleeUrl = new org.zoolu.b.a.a(callee + "@"
				+ this.settings.domain);
		prepareOffer(null);
		org.zoolu.b.f.e request = org.zoolu.b.f.f.a(this.transport, callees, calleeUrl,
				this.localUri, this.remoteUri, this.sdp);
		// The new dialog replaces any earlier one and carries the account's username, realm and
		// password, with this object as its listener.
		this.dialog = new org.zoolu.b.c.f(this.transport, this.localUri,
				this.settings.username, this.settings.realm, this.settings.password,
				this);
		// Five extra headers are added before dialog.a(request); opcode comes from the account and
		// the other values are fixed.
		m opcode = new m("opcode", this.settings.opcode);
		m mparam = new m("mparam", "001:bbxxxx:16");
		m obver = new m("obver", "0");
		m os = new m("os", "android");
		m build = new m("build", "1001");
		request.a(opcode, false);
		request.a(mparam, false);
		request.a(obver, false);
		request.a(os, false);
		request.a(build, false);
		dialog.a(request);
		audioMode = PreferenceManager.getDefaultSharedPreferences(this.engine)
				.getString(speakerKey, "");
		Log.e("mode----->>>>>>", audioMode.toString());
		AudioModeManager.setInCallMode();

	}

	@Override
	public final void a(org.zoolu.b.c.a dlg, String result, org.zoolu.b.f.e resp) {
		engine.broadcastStatus(2008);
		startMedia();
		super.a(dlg, result, resp);

	}

	@Override
	public final void a(org.zoolu.b.c.a dlg, org.zoolu.b.f.e resp) {
		engine.broadcastStatus(2012);
		startMedia();
		super.a(dlg, resp);
	}

	@Override
	public final void a(org.zoolu.b.c.f call, org.zoolu.b.a.a caller) {
		engine.broadcastStatus(2011);
		playerIdle = true;
		// Only the caller's user part is kept, and call.c() runs before the call becomes the
		// dialog that startMedia and terminate use.
		remoteUser = caller.b.a();
		call.c();
		this.dialog = call;
	}

	@Override
	public final void b(org.zoolu.b.c.a dlg, String reason, org.zoolu.b.f.e resp) {
		stopMedia();
		engine.broadcastStatus(2007);
		AudioModeManager.restore();
		// Substrings are checked in order after 2007 goes out: Limit Exceed gives 2007 then 2017,
		// and a reason containing both Reset and Limit Exceed gives only 2018.
		if (reason.contains("Reset")) {
			engine.broadcastStatus(2018);
		} else if (reason.contains("Limit Exceed")) {
			engine.broadcastStatus(2017);

		} else if (reason.contains("Contact Admin")) {
			engine.broadcastStatus(2016);
		}
		super.b(dlg, reason, resp);
	}

	@Override
	public final void b(org.zoolu.b.c.a dlg, org.zoolu.b.f.e resp) {
		engine.broadcastStatus(2009);
		super.b(dlg, resp);
	}

	/** Ends the call in progress; false when there is none */
	public final boolean hangUp() {
		if (!isActive()) {
			return false;
		}
		terminate();
		return true;
	}

	public final void cancelCall() {
		engine.broadcastStatus(2007);
		dialog.d();
		AudioModeManager.restore();
	}

	public final void sendReinvite() {
		AudioModeManager.setInCallMode();
		// A fresh all-codec offer is passed with the peer's description to org.zoolu.a.e.a.
		// startMedia runs before that result goes to dialog.a, and during an ongoing call it
		// starts no second player.
		prepareOffer(null);
		i ownSdp = new i(sdp);
		i remoteSdp = new i(dialog.b());
		i newSdp = org.zoolu.a.e.a(ownSdp, remoteSdp);
		startMedia();
		dialog.a(newSdp.toString());
	}

	public final boolean isActive() {
		return this.dialog != null
				&& (this.dialog.b(6) || this.dialog.b(1) || this.dialog
						.b(2));
	}

	@Override
	public final void c(org.zoolu.b.c.a dlg, org.zoolu.b.f.e resp) {
		engine.broadcastStatus(2005);
		super.c(dlg, resp);
	}

	@Override
	public final void d(org.zoolu.b.c.a dlg, org.zoolu.b.f.e resp) {
		engine.broadcastStatus(2003);
		super.d(dlg, resp);
	}

	@Override
	public final void e(org.zoolu.b.c.a dlg, org.zoolu.b.f.e resp) {
		engine.broadcastStatus(2004);
		terminate();
		super.e(dlg, resp);

	}
}
