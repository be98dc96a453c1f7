/*
 * Drives the app end to end under Robolectric against the local sipp and billing servers that
 * StandIns starts. It starts StartActivity as the launcher would, starts the SipEngine service it
 * requested, logs in with an opcode, opens the dial screen, places and ends a call, and prints
 * each screen's visible text. Each stage waits by polling a TextView while running the main
 * looper, because the network work finishes on other threads.
 */
package com.selsafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsafen.sip.SipEngine;
import com.selsafen.sipui.MainActivity;
import com.selsafen.sipui.StartActivity;
import com.wiko.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the stand-ins on 127.0.0.1, then the app as Android starts it (the launcher
 * StartActivity and the SipEngine service it asks for), a login, a call and its end, printing
 * what each screen shows. Not part of the test run (mvn test -Dtest=AppStart runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	static void show(String title, Activity a) {
		StringBuilder text = new StringBuilder();
		collect(a.getWindow().getDecorView(), text);
		System.out.println("[" + title + "]" + text);
	}

	static void collect(View v, StringBuilder text) {
		// An invisible view prunes its whole subtree, so text under a hidden layout is never
		// printed.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			text.append(" | ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text);
	}

	static void waitFor(TextView view, String text) throws Exception {
		// Gives up silently after 200 tries 50 ms apart, about 10 seconds; a text that never
		// arrives does not fail here but shows in the next printed screen.
		for (int i = 0; i < 200 && !view.getText().toString().equals(text); i++) {
			Thread.sleep(50);
			// Idling the main looper runs work posted to it, such as the text updates being waited
			// for.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void start() throws Exception {
		StandIns.opcodeServer();
		StandIns.proxy();
		StandIns.billing(80);
		try {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("gcm_and_url", "127.0.0.1:5070").commit();
			StartActivity login = Robolectric.buildActivity(StartActivity.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			// Robolectric records the service start instead of running it, so the recorded intent
			// is used to build and start SipEngine by hand.
			Intent engine = shadowOf(login).getNextStartedService();
			Robolectric.buildService(SipEngine.class, engine).create().startCommand(0, 1);
			show("login", login);
			((TextView) login.findViewById(R.id.username)).setText(StandIns.USER);
			((TextView) login.findViewById(R.id.password)).setText(StandIns.PASS);
			((TextView) login.findViewById(R.id.opTxt)).setText("123");
			login.findViewById(R.id.opButton).performClick();
			Intent dial = null;
			// Polls up to 100 times, 50 ms apart, for the activity the login starts once its
			// background work posts back to the main looper.
			for (int i = 0; i < 100 && dial == null; i++, Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
				dial = shadowOf(login).getNextStartedActivity();
			}
			MainActivity main = Robolectric.buildActivity(MainActivity.class, dial).setup().get();
			TextView status = main.findViewById(R.id.statusMsg);
			waitFor(status, "Ready To Call");
			waitFor(main.findViewById(R.id.balance), "$12.50");
			show("dial screen", main);
			((TextView) main.findViewById(R.id.dailedNumber)).setText("5551234");
			main.findViewById(R.id.phone_dial).performClick();
			waitFor(status, "In Call");
			Thread.sleep(1000);
			show("in call", main);
			main.findViewById(R.id.phone_end).performClick();
			waitFor(status, "Call Disconnected");
			show("call ended", main);
			// Shutdown is skipped if any earlier step throws, while the finally still stops the
			// servers.
			SipEngine.getInstance().shutdown();
		} finally {
			StandIns.stopAll();
		}
	}
}
