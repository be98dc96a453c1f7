package com.selsafen.sip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import com.selsafen.StandIns;
import com.selsafen.sip.media.RtpPlayer;
import com.selsafen.sipui.StartActivity;
import com.wiko.R;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Calls through the proxy stand-in and from the caller stand-in. */
public class CallTest extends SipRig {

	/**
	 * Enters a fixed number and presses dial; the trace and call-log checks below look for this
	 * same number.
	 */
	void dial() {
		((EditText) main.findViewById(R.id.dailedNumber)).setText("5550199");
		main.findViewById(R.id.phone_dial).performClick();
	}

	boolean shown(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The first traced message that starts with this line start. */
	String traced(String start) {
		// Returns the first traced message whose line begins with start, cut at the next "-----"
		// separator or at the end of the trace, or "" when none matches. The leading newline in
		// the search means start must begin a line. The trace file is reread on each call, so
		// polling with this sees messages written since the last poll.
		String t = trace();
		int at = t.indexOf("\n" + start);
		return at < 0 ? "" : t.substring(at, t.indexOf("\n-----", at) < 0 ? t.length() : t.indexOf("\n-----", at));
	}

	@Test
	public void callOutShowsItsProgressAndTimesTheCall() throws Exception {
		ready();
		dial();
		untilStatus("In Call");
		// Exactly these five codes must arrive in this order, not just a final In Call.
		assertEquals(List.of(1000, 2010, 2009, 2012, 2008), statuses); // Trying..., In Progress, Ringing..., In Call
		String invite = traced("INVITE sip:5550199@127.0.0.1:5080 ");
		// The INVITE must offer PCMU and PCMA with event 101 and carry the opcode, mparam and os
		// headers.
		for (String s : new String[] { "RTP/AVP 0 8 101", "a=rtpmap:0 PCMU/8000", "a=rtpmap:8 PCMA/8000",
				"opcode: 202123", "mparam: 001:bbxxxx:16", "os: android" }) {
			assertTrue(s + " in " + invite, invite.contains(s));
		}
		main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE); // Robolectric leaves it GONE
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds of idle time advance the timer by two or three seconds, depending on where
		// within a second it started, hence 00:02 or 00:03.
		assertTrue(text(R.id.callTimer).matches("00:0[23]"));
	}

	@Test
	public void microphoneIsEncodedSentEchoedDecodedAndPlayedUntilMuted() throws Exception {
		// A one-count latch holds every microphone read in SipRig until the speaker below is
		// replaced, so no audio is played before it can be counted.
		mic = new CountDownLatch(1);
		AtomicInteger heard = new AtomicInteger();
		ready();
		dial();
		until(() -> engine.callSession.rtpPlayer != null);
		// The player's speaker field is private, so it is swapped by reflection for a track that
		// counts samples equal to 988 and never calls the real write.
		Field speaker = RtpPlayer.class.getDeclaredField("speaker");
		speaker.setAccessible(true);
		speaker.set(engine.callSession.rtpPlayer, new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM) {
			@Override
			public int write(short[] data, int off, int n) {
				for (int i = off; i < off + n; i++) {
					heard.addAndGet(data[i] == 988 ? 1 : 0); // 1000 through PCMU and back
				}
				return n;
			}
		});
		mic.countDown();
		until(() -> heard.get() >= 1024);
		untilStatus("In Call");
		main.findViewById(R.id.call_mute).performClick();
		assertFalse(RtpPlayer.sendEnabled);
		// The first pause lets a read already under way finish; after it the read counter must
		// stay unchanged for a whole second, so muting stops microphone reads, not only sending.
		Thread.sleep(600);
		int n = reads.get();
		Thread.sleep(1000);
		assertEquals(n, reads.get());
	}

	@Test
	public void callEndsByButtonByPeerOrRefusalAndIsLoggedOnce() throws Exception {
		ready();
		dial();
		untilStatus("In Call");
		main.findViewById(R.id.phone_end).performClick();
		// Ending by button must send a BYE with CSeq 2, return the screen to its dial state, clear
		// the number and log the call exactly once.
		until(() -> traced("BYE sip:").contains("CSeq: 2 BYE") && shown(R.id.phone_dial));
		assertFalse(shown(R.id.phone_end));
		assertEquals("", text(R.id.dailedNumber));
		assertEquals(1, rows("contacts_log", "contact_id='5550199' and loggedHost='127.0.0.1'"));

		StandIns.stopAll();
		proxy("hangup", "1");
		dial();
		untilStatus("In Call");
		// With hangup set, the call must end without any click here, and the log gains exactly one
		// more row.
		until(() -> shown(R.id.phone_dial) && !engine.callSession.isActive());
		assertEquals(2, rows("contacts_log", "contact_id='5550199' and loggedHost='127.0.0.1'"));

		StandIns.stopAll();
		proxy("refuse", "486 Call Limit Exceed");
		dial();
		// A 486 refusal must show its reason text with an exclamation mark in a dialog.
		until(() -> "Call Limit Exceed!".equals(dialogText()));
		// The 403 case is fed to the session directly with a reason string, and the dialog text
		// expected differs from that reason.
		engine.callSession.b((org.zoolu.b.c.a) null, "403 Contact Admin", (org.zoolu.b.f.e) null);
		until(() -> "Please Contact Administrator".equals(dialogText()));
	}

	@Test
	public void incomingCallRingsAndIsAnsweredOrRejected() throws Exception {
		ready();
		int port = engine.registrationTransport.getPort();
		java.lang.Process answered = StandIns.caller(port);
		untilStatus("Incoming call...");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("5550100", dialogText());
		assertEquals("Answer", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Reject", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Answering must let the caller finish its whole exchange and leave the session inactive.
		until(() -> !answered.isAlive() && !engine.callSession.isActive());
		assertEquals(0, answered.exitValue()); // 200 with SDP, ACK, BYE from the caller
		assertTrue(engine.callSession.dialog.a().contains("m=audio"));

		java.lang.Process again = StandIns.caller(port); // answered after an earlier call: media again
		// The wait compares dialog identity, so the earlier prompt is not taken for the new one.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A player must be created again for a call answered after an earlier one.
		until(() -> engine.callSession.rtpPlayer != null);
		until(() -> !again.isAlive() && !engine.callSession.isActive());

		java.lang.Process rejected = StandIns.caller(port);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != second);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		until(() -> !rejected.isAlive());
		assertEquals(97, rejected.exitValue()); // refused
	}

	@Test
	public void backHangsUpAndSignsOut() throws Exception {
		ready();
		// The contact is marked as notified and stored online, so sign-out has a contact to tell
		// it is going offline.
		PresenceListener.notifiedContacts.add("5550100");
		execSQL("insert into phone_book (phno, status) values (5550100, 'online')");
		dial();
		untilStatus("In Call");
		// Back during a call shows the sign-out prompt, and the BYE goes out before the prompt is
		// answered, as the wait ahead of the click checks.
		main.onBackPressed();
		assertEquals("Do you want to Signout ?", dialogText());
		until(() -> traced("BYE sip:").contains("CSeq: 2 BYE"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming kills the process; the NOTIFY with Event offline must reach the notified
		// contact, and its phone-book row must turn offline.
		until(() -> ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(traced("NOTIFY sip:5550100@127.0.0.1 ").contains("Event: offline"));
		assertEquals(1, rows("phone_book", "phno=5550100 and status='offline'"));
		new DatagramSocket(engine.transport.getPort(), InetAddress.getByName("127.0.0.1")).close(); // engine stopped
	}

	@Test
	public void serverResetRefusalSignsOutAndLogsInAgain() throws Exception {
		// Auto-login is set first so the test can show that the 503 refusal clears it.
		prefs.edit().putBoolean("user_autologin", true).commit();
		ready("refuse", "503 Server Reset");
		dial();
		// A 503 Server Reset on dialing must send the user back to the start screen with
		// change_In_Server set, finish the dial screen and leave the account unregistered.
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("Server Reset", text(R.id.statusMsg));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("change_In_Server", false));
		assertTrue(main.isFinishing());
		assertFalse(prefs.getBoolean("user_autologin", true));
		assertFalse(RegistrationListener.registered);
	}
}
