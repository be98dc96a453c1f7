/*
 * Holds preference key names, a static table from integer status codes to display text, and
 * loadSipConfig, which turns the default shared preferences into an AccountConfig. The activity
 * itself only places a SettingsFragment as its content and records itself in the static instance
 * field. MainActivity uses getStatusMessage to show the status it was started with and to compare
 * the shown status against blocked states before placing a call.
 */
package com.selsafen.sipui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.selsafen.account.AccountConfig;
import com.selsafen.sip.media.AudioModeManager;

public class SettingsPreferenceActivity extends PreferenceActivity {

	/* Preference KEYS */

	public static String KEY_ECHO = "echo";
	public static String KEY_NOISE = "noise";
	public static String KEY_GAIN = "gaint";

	static Activity instance;
	public static String PREF_USER_NAME = "userName_preference";// key
	public static String PREF_USER_PASSWORD = "userName_password";// key
	public static String PREF_USER_PORT = "userName_port";// key store in
															// perferences
	private static SparseArray statusMessages = new SparseArray();

	private static AudioModeManager mediaSetup = new AudioModeManager();

	public static String ACTION_SIP_ENGINE = "com.vays.broadcast.sipengine";
	/**
	 * The broadcast action that MainActivity registers its call-state receiver for.
	 */
	public static String ACTION_MAIN = "com.vays.broadcast.main";

	public static String PREF_OUTBOUND_HOST = "outbound_host";// key
	public static String PREF_OPCODE = "opcode";// key
	public static String PREF_REALM = "realm";
	public static String PREF_OUTBOUND_PORT = "outbound_port";// key

	public static String PREF_USER_AUTOLOGIN = "user_autologin";
	static String PREF_OPTIMIZATION = "optimization";
	public static String VALUE_202 = "202";
	public static String PREF_USER_HOST = "user_host";

	/**
	 * An empty user or outbound port preference is rewritten to 5060 or 345 before reading. A
	 * non-numeric stored port makes parseInt throw.
	 */
	public static AccountConfig loadSipConfig(Context ctx) {

		AccountConfig config = new AccountConfig();

		// Setup SIP parameters
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);

		// Preferences are written only when at least one port entry is empty or missing; only the
		// empty ones are given their defaults.
		if ("".equals(prefs.getString(PREF_OUTBOUND_PORT, ""))
				|| "".equals(prefs.getString(PREF_USER_PORT, ""))) {

			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(ctx).edit();

			if ("".equals(prefs.getString(PREF_USER_PORT, "")))
				editor.putString(PREF_USER_PORT, "5060");
			if ("".equals(prefs.getString(PREF_OUTBOUND_PORT, "")))
				editor.putString(PREF_OUTBOUND_PORT, "345");
			editor.commit();
			editor.apply();

		}

		config.username = prefs.getString(PREF_USER_NAME, "");
		config.password = prefs.getString(PREF_USER_PASSWORD, "");
		config.domain = prefs.getString(PREF_USER_HOST, "");
		// A stored "5080" gives port 5080; the 5060 and 345 fallbacks here match the values
		// written above.
		config.port = Integer.parseInt(prefs.getString(PREF_USER_PORT, "5060"));
		config.proxyHost = prefs.getString(PREF_OUTBOUND_HOST, "");
		config.proxyPort = Integer.parseInt(prefs.getString(PREF_OUTBOUND_PORT, "345"));
		config.opcode = prefs.getString(PREF_OPCODE, "");
		config.realm = prefs.getString(PREF_REALM, "");
		config.initialized = true;
		return config;

	}

	static {
		statusMessages.put(1000, "Ready To Call");
		statusMessages.put(1001, "Offline");
		statusMessages.put(2008, "In Call");
		statusMessages.put(2007, "Call Rejected");
		statusMessages.put(2009, "In Progress");
		statusMessages.put(2004, "Call Disconnected");
		statusMessages.put(2002, "Call Disconnected");
		statusMessages.put(2006, "Timeout");
		statusMessages.put(6004, "Timeout");
		statusMessages.put(6002, "Connected");
		statusMessages.put(2010, "Trying...");
		statusMessages.put(2011, "Incoming call...");
		statusMessages.put(2003, "Call terminated...");
		statusMessages.put(2012, "Ringing...");
		statusMessages.put(403, "Access Denied");
		statusMessages.put(2016, "Opcode Expired");
		statusMessages.put(2017, "Call limit exceed");
		statusMessages.put(2018, "Server Reset");
		statusMessages.put(2019, "Request Timeout");

	}

	/**
	 * Codes missing from the table return null, for example MainActivity's default status of -1.
	 */
	public static String getStatusMessage(int status) {

		return (String) statusMessages.get(status);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Display the fragment as the main content.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new SettingsFragment()).commit();

		// The static reference is set after the fragment transaction has been committed.
		instance = SettingsPreferenceActivity.this;
	}

}
