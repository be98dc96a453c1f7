package com.selsafen.sip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.selsafen.StandIns;
import com.selsafen.calllog.CallLogHelper;
import com.selsafen.sip.media.RtpPlayer;
import com.selsafen.sipui.AppConfig;
import com.selsafen.sipui.MainActivity;
import com.wiko.R;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

/** The rig of the end-to-end tests: engine, dial screen, proxy stand-in with a message trace, polling. */
@RunWith(RobolectricTestRunner.class)
public abstract class SipRig {
	Application app;
	SharedPreferences prefs;
	SipEngine engine;
	MainActivity main;
	File trace;
	/** Status codes in the order the engine broadcast them. */
	final List<Integer> statuses = new ArrayList<>();
	/** Microphone reads; each gives 1200 samples of 1000 once mic is open. */
	final AtomicInteger reads = new AtomicInteger();
	/**
	 * A zero-count latch lets reads pass at once; a test that must hold the microphone swaps in a
	 * one-count latch before starting the call.
	 */
	CountDownLatch mic = new CountDownLatch(0);

	@Before
	public void rig() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The engine's service intent must name SipEngine before any screen uses it.
		AppConfig.sipServiceIntent = new Intent(app, SipEngine.class);
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				// -1 is recorded when a broadcast lacks the status extra.
				statuses.add(i.getIntExtra("status", -1));
			}
		}, new IntentFilter(AppConfig.mainAction));
		ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] b, int off, int n, boolean blocking) {
				try {
					// The wait gives up after ten seconds and the read proceeds anyway; the 20 ms
					// sleep paces the reads instead of letting them spin.
					mic.await(10, TimeUnit.SECONDS);
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				reads.incrementAndGet();
				Arrays.fill(b, off, off + n, (short) 1000);
				return n;
			}
		});
	}

	@After
	public void unrig() throws Exception {
		if (engine != null) {
			if (engine.callSession != null && engine.callSession.isActive()) {
				engine.callSession.terminate();
			}
			if (SipEngine.sessionManager != null && SipEngine.sessionManager.registrar != null) {
				SipEngine.sessionManager.registrar.q = false;
				SipEngine.sessionManager.transport.a();
			}
			if (engine.registrationTransport != null) {
				engine.registrationTransport.a();
			}
			engine.shutdown();
		}
		StandIns.stopAll();
		// Statics outlive a test within the same run, so each one is reset here; the timeout goes
		// back to 32000 because SipTest lowers it to 400.
		SipEngine.instance = null;
		SipEngine.sessionManager = null;
		org.zoolu.b.h.h.timeout = 32000;
		RegistrationListener.registered = false;
		RegistrationListener.loggedOut = false;
		RtpPlayer.sendEnabled = true;
		PresenceListener.notifiedContacts.clear();
	}

	/** A logged-in account: SIP server and outbound proxy are the proxy stand-in on 5080. */
	void account() {
		prefs.edit().putString("userName_preference", StandIns.USER).putString("userName_password", StandIns.PASS)
				.putString("user_host", "127.0.0.1").putString("userName_port", "5080")
				.putString("outbound_host", "127.0.0.1").putString("outbound_port", "5080")
				.putString("opcode", StandIns.OPCODE).putString("header_text", "Header")
				.putString("footer_text", "Footer").commit();
	}

	SipEngine engine() {
		// Only create() is run, so the service object exists and is kept in the field without any
		// start command being delivered.
		return engine = Robolectric.buildService(SipEngine.class).create().get();
	}

	/** StandIns.proxy with a trace of its messages. */
	void proxy(String... sets) throws Exception {
		trace = File.createTempFile("proxy", ".log");
		trace.deleteOnExit();
		Process p = StandIns.sipp("proxy.xml", List.of("-p", "5080", "-mi", "127.0.0.1", "-mp", "6000", "-rtp_echo",
				"-set", "user", StandIns.USER, "-set", "pass", StandIns.PASS, "-trace_msg", "-message_file",
				trace.getPath()), sets);
		// waitPort is not public, so it is reached by reflection.
		Method wait = StandIns.class.getDeclaredMethod("waitPort", int.class, Process.class);
		wait.setAccessible(true);
		wait.invoke(null, 5080, p);
	}

	String trace() {
		try {
			return new String(Files.readAllBytes(trace.toPath()));
		} catch (java.io.IOException e) {
			// The checked exception is wrapped so trace can be called inside until's
			// BooleanSupplier lambdas.
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Logged in, the dial screen open and registered through the proxy stand-in. */
	void ready(String... sets) throws Exception {
		// The account preferences are written before the engine and dial screen are built, and
		// ready returns only once the status reads Ready To Call.
		account();
		proxy(sets);
		engine();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		untilStatus("Ready To Call");
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	void until(BooleanSupplier c) throws Exception {
		// The condition is tested after each idle pass and the deadline only after a false result,
		// so a condition met on the last pass still succeeds; each 20 ms sleep gives background
		// threads time to progress.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	void untilStatus(String s) throws Exception {
		until(() -> text(R.id.statusMsg).equals(s));
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no dialog has been shown; String.valueOf turns the CharSequence message
		// into a String.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** The rows of a call-log table matching the SQL condition. */
	int rows(String table, String where) {
		// The where text is joined into the SQL as given; the cursor is closed before the count is
		// returned.
		Cursor c = new CallLogHelper(app).open().query("select * from " + table + " where " + where);
		int n = c.getCount();
		c.close();
		return n;
	}

	void execSQL(String sql) {
		new CallLogHelper(app).open().database.execSQL(sql);
	}
}
