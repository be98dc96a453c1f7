/*
 * Drives StartActivity, the login screen, under Robolectric without a server, observing the
 * default SharedPreferences and the services and activities it starts. launch builds a new
 * activity on each call, so one test can launch several times against the same preferences and see
 * how stored values change the next start. The tests check what a launch does, the refusal of
 * empty fields and of a missing network, and the auto-login paths.
 */
package com.selsafen.sipui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selsafen.gcm.GcmRegistrationIntentService;
import com.selsafen.sip.SipEngine;
import com.wiko.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen without a server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * The intent may be null. setup() takes the activity through create, start and resume.
	 */
	StartActivity launch(Intent intent) {
		return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
	}

	@Test
	public void launchShowsVersionAppliesMetaDataAndStartsServices() {
		// A first launch shows the version code and copies settings into preferences: settings on,
		// semiplatinum off, and bgColor as the decimal string of the int 0xFF80B929. It then
		// starts the SIP engine, followed by the GCM registration service.
		StartActivity a = launch(null);
		assertEquals("Version Code: 1", ((TextView) a.findViewById(R.id.version)).getText().toString());
		assertTrue(prefs.getBoolean("settings", false));
		assertFalse(prefs.getBoolean("semiplatinum", true));
		assertEquals(String.valueOf(0xFF80B929), prefs.getString("bgColor", null));
		assertEquals(SipEngine.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(GcmRegistrationIntentService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// With a regid already stored, a second launch starts the engine only: the first started
		// service is taken, and no second one follows.
		prefs.edit().putString("regid", "token").commit();
		shadowOf(app).clearStartedServices();
		launch(null);
		shadowOf(app).getNextStartedService();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void emptyFieldsAreRefused() {
		StartActivity a = launch(null);
		// Empty user name and password are refused first. With both filled and no opcode, the
		// message changes to ask for the opcode.
		a.opButton.performClick();
		assertEquals("Please enter credentials !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		a.userNameField.setText("100");
		a.passwordField.setText("secret");
		a.opcodeField.setText("");
		a.opButton.performClick();
		assertEquals("Please enter opcode !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void noNetworkIsReported() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, login shows a toast and leaves the progress dialog not showing.
		shadowOf(cm).setActiveNetworkInfo(null);
		StartActivity a = launch(null);
		a.userNameField.setText("100");
		a.passwordField.setText("secret");
		a.opcodeField.setText("123");
		a.opButton.performClick();
		assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
		assertFalse(a.progressDialog.isShowing());
	}

	@Test
	public void autoLoginIsStoredAndSkipsOrResubmitsLogin() {
		StartActivity a = launch(null);
		((CheckBox) a.findViewById(R.id.autologin)).setChecked(true);
		// Ticking auto-login stores user_autologin at once.
		assertTrue(prefs.getBoolean("user_autologin", false));

		// With auto-login on and the opcode, user and password stored, a launch skips the form: it
		// finishes and starts MainActivity.
		prefs.edit().putString("opcode", "202123").putString("userName_preference", "100")
				.putString("userName_password", "secret").commit();
		a = launch(null);
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// With auto-login off and the change_In_Server extra, the form is refilled and login is
		// resubmitted after a delay. The opcode field shows "123" and no progress dialog exists
		// yet; after one second of main-looper time the dialog is showing and StartActivity.opcode
		// is "202123".
		prefs.edit().putBoolean("user_autologin", false).putString("gcm_and_url", "127.0.0.1:9").commit();
		Robolectric.buildService(SipEngine.class).create();
		a = launch(new Intent(app, StartActivity.class).putExtra("change_In_Server", true));
		assertEquals("123", ((EditText) a.findViewById(R.id.opTxt)).getText().toString());
		assertNull(a.progressDialog);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(a.progressDialog.isShowing());
		assertEquals("202123", StartActivity.opcode);
	}
}
