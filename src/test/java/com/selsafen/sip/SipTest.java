package com.selsafen.sip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selsafen.StandIns;
import com.selsafen.sip.media.AudioModeManager;
import com.selsafen.sipui.MainActivity;
import com.selsafen.sipui.SettingsPreferenceActivity;
import com.selsafen.sipui.StartActivity;
import com.selsafen.utils.NetworkUtils;
import com.wiko.R;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.zoolu.a.i;
import org.zoolu.b.a.a;
import org.zoolu.b.g.c;

/** Login, registration and the engine's answers against the sipp stand-ins, and the rules they rest on. */
public class SipTest extends SipRig {

	StartActivity login(String opcode) {
		StartActivity s = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The engine is created only when none exists, so a second login in the same test reuses
		// it.
		if (engine == null) {
			engine();
		}
		((EditText) s.findViewById(R.id.username)).setText(StandIns.USER);
		((EditText) s.findViewById(R.id.password)).setText(StandIns.PASS);
		((EditText) s.findViewById(R.id.opTxt)).setText(opcode);
		((CheckBox) s.findViewById(R.id.autologin)).setChecked(true);
		// Auto-login is ticked so the tests can see whether a failure clears it.
		s.findViewById(R.id.opButton).performClick();
		return s;
	}

	String pref(String key) {
		return prefs.getString(key, null);
	}

	@Test
	public void logInSavesTheServersAndOpensTheDialScreen() throws Exception {
		StandIns.opcodeServer();
		// gcm_and_url gives the address the login request goes to; here port 5070.
		prefs.edit().putString("gcm_and_url", "127.0.0.1:5070").commit();
		StartActivity s = login("123");
		until(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s.isFinishing());
		// A successful login must store both server pairs, the header and footer, the balance URL,
		// the opcode and the credentials, and add one opcode row marked pending.
		assertEquals(List.of("127.0.0.1", "5080", "127.0.0.1", "5080", "Header", "Footer", "http://127.0.0.1/balance?",
				"202123", "100", "secret"), List.of(pref("user_host"), pref("userName_port"), pref("outbound_host"),
				pref("outbound_port"), pref("header_text"), pref("footer_text"), pref("balance_url"), pref("opcode"),
				pref("userName_preference"), pref("userName_password")));
		assertEquals(1, rows("opcode", "opcode='202123' and userName='100' and serverSent='pending'"));
	}

	@Test
	public void noAnswerTimesOutOnBothTriesAndUnknownOpcodeIsInvalid() throws Exception {
		// A 400 ms timeout keeps the no-answer case short; no server is started on the port from
		// NetworkUtils.getPort, so nothing answers.
		org.zoolu.b.h.h.timeout = 400;
		prefs.edit().putString("gcm_and_url", "127.0.0.1:" + NetworkUtils.getPort()).commit();
		long t0 = System.currentTimeMillis();
		login("123");
		// Auto-login is still set right after the click, and is cleared once the timeout is
		// reported.
		assertTrue(prefs.getBoolean("user_autologin", false));
		until(() -> "Connection Timeout!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(System.currentTimeMillis() - t0 >= 800); // two MESSAGEs, each timed out after 400 ms
		assertFalse(prefs.getBoolean("user_autologin", true));

		StandIns.opcodeServer();
		prefs.edit().putString("gcm_and_url", "127.0.0.1:5070").commit();
		login("999");
		until(() -> "Invalid opcode!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(prefs.getBoolean("user_autologin", true));
	}

	@Test
	public void dialScreenShowsHeaderFooterAndRegistersWithDigest() throws Exception {
		ready();
		assertEquals("Footer", text(R.id.footer));
		assertEquals("Header",
				((Button) main.getActionBar().getCustomView().findViewById(R.id.logo1)).getText().toString());
		// The trace must show digest credentials sent for user 100.
		assertTrue(trace().contains("Authorization: Digest username=\"100\""));
		RegistrationListener.registered = false;
		prefs.edit().putString("userName_password", "wrong").commit();
		engine.reconnect();
		untilStatus("Access Denied"); // a real 403 to a wrong digest
		// The failed transport's port is kept, so that binding it after the next reconnect shows
		// it was released.
		int failed = SipEngine.sessionManager.transport.getPort();
		engine.reconnect();
		new DatagramSocket(failed, InetAddress.getByName("127.0.0.1")).close(); // its transport was halted
	}

	@Test
	public void engineAnswersMessageSubscribeAndNotify() throws Exception {
		int port = engine().transport.getPort();
		// Both contacts start offline so each status change below can be seen.
		execSQL("insert into phone_book (phno, status) values (5550100, 'offline'), (5550200, 'offline')");
		assertEquals(0, StandIns.peer(port, "MESSAGE", "-", "5550100").waitFor());
		assertEquals(0, StandIns.peer(port, "NOTIFY", "presence", "5550100").waitFor());
		// A presence NOTIFY turns 5550100 online and an offline NOTIFY turns it back; each row
		// update is polled because it may land after the peer has exited.
		until(() -> rows("phone_book", "phno=5550100 and status='online'") == 1);
		assertEquals(0, StandIns.peer(port, "NOTIFY", "offline", "5550100").waitFor());
		until(() -> rows("phone_book", "phno=5550100 and status='offline'") == 1);

		// SUBSCRIBE from a peer made of the stack: 200, then a presence NOTIFY to its From
		org.zoolu.b.g.f peer = new org.zoolu.b.g.f("127.0.0.1", 0);
		List<org.zoolu.b.f.e> got = new CopyOnWriteArrayList<>();
		// The handler records each message and answers every request with 200, so the engine's
		// NOTIFY is acknowledged.
		org.zoolu.b.g.g take = (p, m) -> {
			got.add(m);
			if (m.isRequest()) {
				p.sendMessage(org.zoolu.b.f.f.a(m, 200, "OK", null));
			}
		};
		// The handler is attached both for incoming NOTIFY requests and for the SUBSCRIBE's call
		// id, so the 200 reply and the later NOTIFY both reach got.
		peer.a(new c("NOTIFY"), take);
		// The From is 5550200 at the peer's own port, which is where the engine's NOTIFY must come
		// back to.
		org.zoolu.b.f.e sub = org.zoolu.b.f.f.a(peer, "SUBSCRIBE", new a("sip:100@127.0.0.1:" + port),
				new a("sip:5550200@127.0.0.1:" + peer.getPort()));
		sub.a(new org.zoolu.b.e.m("Event", "presence"), false);
		peer.addDialog(sub.getCallId(), take);
		peer.sendMessage(sub);
		try {
			until(() -> got.size() == 2);
		} finally {
			peer.a();
		}
		// The 200 must come before the NOTIFY, and the subscriber's phone-book row must turn
		// online.
		assertEquals(200, got.get(0).getCode());
		assertEquals("presence", got.get(1).O().a());
		until(() -> rows("phone_book", "phno=5550200 and status='online'") == 1);
	}

	@Test
	public void rulesRegistrationAndRefusalStatusesOfferAndActiveStates() throws Exception {
		account();
		engine();
		// The listener and session are built directly, outside any screen, with the app context
		// and audio mode set up first.
		MainActivity.appContext = app;
		AudioModeManager.backup();
		RegistrationListener l = new RegistrationListener(engine, null);
		for (String r : new String[] { "403 Forbidden", "404 Not Found", "520 Opcode Expired", "521 Server Reset",
				"522 Limit", "Timeout", "480 Temporarily Unavailable" }) {
			// Seven results are fed in; the check expects six broadcasts, with 403 and 404 both
			// shown as Access Denied and no text for the 480.
			l.a(r);
		}
		until(() -> statuses.size() == 6);
		List<String> texts = new ArrayList<>();
		statuses.forEach(s -> texts.add(SettingsPreferenceActivity.getStatusMessage(s)));
		assertEquals(List.of("Access Denied", "Access Denied", "Opcode Expired", "Server Reset",
				"Call limit exceed", "Request Timeout"), texts);

		CallSession cs = new CallSession(engine, engine.transport);
		statuses.clear();
		for (String r : new String[] { "Server Reset", "Call Limit Exceed", "Contact Admin", "Busy Here" }) {
			// Four refusal reasons must produce these seven broadcasts in this exact order.
			cs.b((org.zoolu.b.c.a) null, r, (org.zoolu.b.f.e) null);
		}
		until(() -> statuses.size() == 7);
		assertEquals(List.of(2007, 2018, 2007, 2017, 2007, 2016, 2007), statuses);

		String offer = "m=audio \\d+ RTP/AVP 0 8 101\r\na=rtpmap:0 PCMU/8000\r\na=rtpmap:8 PCMA/8000\r\n"
				+ "a=rtpmap:101 telephone-event/8000\r\na=fmtp:101 0-15\r\n";
		assertTrue(cs.sdp, cs.sdp.matches("(?s)v=0\r\no=100@127.0.0.1 .*c=IN IP4 127.0.0.1\r\nt=0 0\r\n" + offer));

		assertFalse(cs.isActive());
		int[] state = { 0 };
		// This dialog subclass answers b(int) true only for the current state, so isActive can be
		// probed state by state: 1, 2 and 6 count as active, 0 and 9 do not.
		cs.dialog = new org.zoolu.b.c.f(null, null, null, null, null, null) {
			public boolean b(int s) {
				return s == state[0];
			}
		};
		for (int s : new int[] { 0, 1, 2, 6, 9 }) {
			state[0] = s;
			assertEquals(s == 1 || s == 2 || s == 6, cs.isActive());
		}
	}
}
