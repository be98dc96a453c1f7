/*
 * Drives MainActivity, the dial screen, under Robolectric with no SIP server. Each test gets a
 * freshly built activity from setUp, presses its views by id and reads back the number field, the
 * status text, the default SharedPreferences and the call log database that the app also uses. The
 * tests cover keypad editing at the cursor, dialing rules tied to the status text, port defaults
 * in the SIP config, the speaker button and microphone booster dialog, contact picking through a
 * local contacts provider, and the options menu with sign-out. Some tests set static AppConfig
 * fields directly before calling the activity.
 */
package com.selsafen.sipui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.view.View;

import com.selsafen.account.AccountConfig;
import com.selsafen.calllog.CallLogHelper;
import com.selsafen.sip.SipEngine;
import com.wiko.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The dial screen and its rules, without a server. */
@RunWith(RobolectricTestRunner.class)
public class DialScreenTest {
	Application app;
	SharedPreferences prefs;
	MainActivity a;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// setup() takes the activity through create, start and resume, so its views exist and
		// their listeners are bound before a test presses anything.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Goes through performClick so that the activity's own click listener does the work, as a tap
	 * would.
	 */
	void press(int id) {
		a.findViewById(id).performClick();
	}

	String number() {
		return a.dialedNumberField.getText().toString();
	}

	@Test
	public void keypadEditsAtTheCursor() {
		// Trace: 1, 2 and 3 give "123". With the cursor moved to 1, a 9 is inserted there, giving
		// "1923" with the cursor just after the 9.
		press(R.id.num_one);
		press(R.id.num_two);
		press(R.id.num_three);
		a.dialedNumberField.setSelection(1);
		press(R.id.num_nine);
		assertEquals("1923", number());
		assertEquals(2, a.dialedNumberField.getSelectionStart());
		// A long press on zero inserts "+" at the cursor (position 2), giving "19+23".
		a.findViewById(R.id.num_zero).performLongClick();
		assertEquals("19+23", number());
		// With "9+" selected, delete removes the whole selection and leaves "123".
		a.dialedNumberField.setSelection(1, 3);
		press(R.id.backDelete);
		assertEquals("123", number());
		// With a bare cursor, delete removes the one character before it. At 2 that is the "2",
		// leaving "13". At 0 there is nothing before it, so the text stays.
		a.dialedNumberField.setSelection(2);
		press(R.id.backDelete);
		assertEquals("13", number());
		a.dialedNumberField.setSelection(0);
		press(R.id.backDelete);
		assertEquals("13", number());
		// A long press on delete clears the whole field.
		a.findViewById(R.id.backDelete).performLongClick();
		assertEquals("", number());
		// When the field already holds 40 characters, another key press leaves the length at 40.
		a.dialedNumberField.setText("1234567890123456789012345678901234567890");
		press(R.id.num_star);
		assertEquals(40, number().length());
	}

	@Test
	public void dialingIsBlockedOnFailureStatusesAndRecallsTheLastNumber() {
		// For each of these statuses, the status text is set to its message and dial is pressed.
		// The dial button stays visible and the end button stays gone, so no call starts.
		for (int status : new int[] { 403, 1001, 2018, 2019 }) {
			a.setStatusText(SettingsPreferenceActivity.getStatusMessage(status));
			a.dialedNumberField.setText("555");
			press(R.id.phone_dial);
			assertEquals(View.VISIBLE, a.findViewById(R.id.phone_dial).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.phone_end).getVisibility());
		}
		// A null status shows "Request Timeout". Code 1001 maps to "Offline", and an unknown code
		// gives null.
		a.setStatusText(null);
		assertEquals("Request Timeout", a.statusText.getText().toString());
		assertEquals("Offline", SettingsPreferenceActivity.getStatusMessage(1001));
		assertNull(SettingsPreferenceActivity.getStatusMessage(-1));

		// Two log rows are inserted, with "222" last.
		CallLogHelper db = new CallLogHelper(app);
		db.open();
		for (String n : new String[] { "111", "222" }) {
			ContentValues v = new ContentValues();
			v.put("contact_id", n);
			db.insert("contacts_log", v);
		}
		// With a ready status and an empty field, dial fills in the last logged number, "222",
		// instead of calling, so the dial button stays visible.
		a.setStatusText("Ready To Call");
		a.dialedNumberField.setText("");
		press(R.id.phone_dial);
		assertEquals("222", number());
		assertEquals(View.VISIBLE, a.findViewById(R.id.phone_dial).getVisibility());
	}

	@Test
	public void loadSipConfigFillsPortDefaults() {
		// An empty userName_port gives port 5060.
		prefs.edit().putString("userName_port", "").putString("outbound_port", "999").commit();
		AccountConfig c = SettingsPreferenceActivity.loadSipConfig(app);
		assertEquals(5060, c.port);
		assertEquals(999, c.proxyPort); // a set outbound port stays
		prefs.edit().putString("userName_port", "5070").putString("outbound_port", "").commit();
		// loadUserProfile reads the same keys; an empty outbound_port gives proxy port 345.
		c = AppConfig.loadUserProfile(app);
		assertEquals(5070, c.port);
		assertEquals(345, c.proxyPort);
		// When both ports are set, both are parsed as given.
		prefs.edit().putString("userName_port", "5080").putString("outbound_port", "5090").commit();
		c = SettingsPreferenceActivity.loadSipConfig(app);
		assertEquals(5080, c.port);
		assertEquals(5090, c.proxyPort);
	}

	@Test
	public void speakerToggleAndVolumeBoosterDialog() {
		// Each click flips speakerphone on the AudioManager and swaps the button image: on shows
		// the speaker drawable, off shows speakerloud.
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		ImageButton loud = a.findViewById(R.id.call_loud);
		loud.performClick();
		assertTrue(am.isSpeakerphoneOn());
		assertEquals(R.drawable.speaker, shadowOf(loud.getDrawable()).getCreatedFromResId());
		loud.performClick();
		assertFalse(am.isSpeakerphoneOn());
		assertEquals(R.drawable.speakerloud, shadowOf(loud.getDrawable()).getCreatedFromResId());

		// The booster flag is cleared first, so the dialog opens with the microphone seek bar
		// disabled.
		AppConfig.volumeBoosterEnabled = false;
		a.onSettingsPad(loud);
		Dialog d = ShadowDialog.getLatestDialog();
		SeekBar mic = d.findViewById(R.id.seek_volume);
		assertFalse(mic.isEnabled());
		((CheckBox) d.findViewById(R.id.checkbox_MicBooster)).performClick();
		// Ticking the booster checkbox sets the static flag, enables the seek bar and stores true
		// under volBoosterPrefKey.
		assertTrue(AppConfig.volumeBoosterEnabled);
		assertTrue(mic.isEnabled());
		assertTrue(prefs.getBoolean(AppConfig.volBoosterPrefKey, false));
		// After setProgress, the test calls the listener's onStopTrackingTouch itself. A progress
		// of 500 then yields micGain 1.5 and the string "500" in preferences.
		mic.setProgress(500);
		shadowOf(mic).getOnSeekBarChangeListener().onStopTrackingTouch(mic);
		assertEquals(1.5, AppConfig.micGain, 1e-9);
		assertEquals("500", prefs.getString(AppConfig.micVolumePrefKey, null));
		// Calling onSettingsPad again, with a null view, closes the open dialog.
		a.onSettingsPad(null);
		assertFalse(d.isShowing());
	}

	/** The host's contacts provider: a contact 7 with one number, found by its contact id. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * A /contacts/ path returns contact 7, marked as having a phone number. Any other query
		 * returns a data1 column, which holds one formatted number only when the selection starts
		 * with contact_id and its first argument is "7".
		 */
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			if (uri.getPath().startsWith("/contacts/")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "has_phone_number" });
				c.addRow(new Object[] { 7, 1 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "data1" });
			// Any other contact id gets an empty cursor rather than null.
			if (sel.startsWith("contact_id") && args[0].equals("7")) {
				c.addRow(new Object[] { "+1 (555) 010-9999" });
			}
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void contactPickFillsDigitsOnly() {
		// Registers the provider under the contacts authority, so the activity's queries reach it.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		// onContactClick starts a pick for result, and the test answers it with contact 7's URI.
		a.onContactClick(null);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		// The formatted "+1 (555) 010-9999" arrives with the plus sign, spaces, brackets and dash
		// all dropped.
		assertEquals("15550109999", number());
	}

	@Test
	public void menuOpensSettingsAboutAndSignsOut() {
		RoboMenu menu = new RoboMenu(a);
		// With both the settings preference and settingsEnabled false, the first menu item is
		// hidden, yet selecting the settings action still starts the settings screen.
		prefs.edit().putBoolean("settings", false).commit();
		a.settingsEnabled = false;
		a.onCreateOptionsMenu(menu);
		assertFalse(menu.getItem(0).isVisible());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(SettingsPreferenceActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
		assertEquals(AboutDialer.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Sign-out runs with an engine service created, a service intent set, auto-login on and a
		// host stored.
		Robolectric.buildService(SipEngine.class).create();
		AppConfig.sipServiceIntent = new Intent(app, SipEngine.class);
		prefs.edit().putBoolean("user_autologin", true).putString("user_host", "127.0.0.1").commit();
		a.onOptionsItemSelected(new RoboMenuItem(R.id.action_signout));
		// Sign-out turns auto-login off, empties the host, resets the port to "5060", finishes the
		// activity and returns to StartActivity.
		assertFalse(prefs.getBoolean("user_autologin", true));
		assertEquals("", prefs.getString("user_host", null));
		assertEquals("5060", prefs.getString("userName_port", null));
		assertTrue(a.isFinishing());
		assertEquals(StartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
