/*
 * Holds app-wide static settings: preference key names, server endpoints, logging and debug flags,
 * audio gain values and a table of status codes to display text. loadUserProfile is the one method
 * with logic: it reads the default SharedPreferences into a new AccountConfig, first writing
 * default ports when either port is blank. StartActivity.onCreate fills several of these fields at
 * startup (the service intent, gains and booster flags), and submit rewrites fetchOpcodeAction, so
 * their values depend on StartActivity having run.
 */
package com.selsafen.sipui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;

import com.selsafen.account.AccountConfig;
import com.selsafen.sip.media.AudioModeManager;

/**
 * This class is mainly for storing static variables.
 *
 */
public final class AppConfig extends Activity {
	
	@Override
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * These key strings must match the StartActivity keys with the same text (userName_preference,
	 * userName_password, userName_port, outbound_host, outbound_port, opcode, user_host).
	 * SaveCredentialsTask writes the login result under StartActivity's names, and loadUserProfile
	 * reads it back under these.
	 */
	public static String userNamePrefKey = "userName_preference";
	public static String passwordPrefKey = "userName_password";
	public static String userPortPrefKey = "userName_port";
	public static String outboundHostPrefKey = "outbound_host";
	public static String opcodePrefKey = "opcode";
	public static String realmKey = "realm";


	
	public static String outboundPortPrefKey = "outbound_port";
	
	public static String tokenSaveUrl = "https://api.example/api/token/save";

	public static String tokenSaveMirrorUrl = "https://api.example/api/token/save";

	
	public static String opcodeSaveUrl = "https://api.example/api/opcode/save";

	public static String sipServerAddress = "203.0.113.9:3009";
	
	public static String fetchOpcodeAction = "fetch_opcode";

	public static String mediaServerAddress = "203.0.113.82:3006";
	
	public static String encodedValue = "UEBzc3cwcmQ=";

	public static boolean logEnabled = false;
	public static boolean extraLogEnabled = false;

	public static boolean debugMode = false;
	/**
	 * Set by StartActivity.onCreate to the intent that starts SipEngine; it is null until then.
	 */
	public static Intent sipServiceIntent = null;

	/**
	 * StartActivity sets both gains to the stored volume divided by 1000, plus 1.0, so the default
	 * stored value 100 gives 1.1.
	 */
	public static double micGain = 1.0;
	public static double speakerGain = 1.0;

	
	public static boolean volumeBoosterEnabled = false;
	public static boolean speakerBoosterEnabled = false;

	public static String volBoosterPrefKey = "ena_vol_booster";
	public static String spkBoosterPrefKey = "ena_spk_booster";
	public static String micVolumePrefKey = "mic_volume";
	
	public static String speakerVolumePrefKey = "spk_volume";
	
	public static String userHostPrefKey="user_host";
	/**
	 * Maps numeric status codes to display text; some codes share a message, such as 2002 and 2004
	 * for a disconnect and 2006 and 6004 for a timeout.
	 */
	private static SparseArray<String> statusMessages = new SparseArray<String>();
	private static AudioModeManager mediaHelper = new AudioModeManager();
	static {
		statusMessages.put(1000, "Ready To Call");
		statusMessages.put(1001, "Register Failed");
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
	 * Username, password and domain are read before the try, so they are set even if port parsing
	 * fails. A non-numeric port throws NumberFormatException, which is logged; initialized is then
	 * not set to true, and the partly filled profile is still returned.
	 */
	public static AccountConfig loadUserProfile(Context ctx) {
		AccountConfig prof = new AccountConfig();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		prof.username = settings.getString(userNamePrefKey, "");
		prof.password = settings.getString(passwordPrefKey, "");
		prof.domain = settings.getString(userHostPrefKey, "");
		try {
			// Seeds 5060 for the user port and 345 for the outbound port when they are blank. On a
			// fresh install the reads below therefore give port 5060 and proxyPort 345, not the
			// 2005 fallback.
			if("".equals(settings.getString(outboundPortPrefKey, "")) || "".equals(settings.getString(userPortPrefKey, "")))
			{
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(ctx);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				if ("".equals(settings.getString(userPortPrefKey, "")))
					prefsEditor.putString(userPortPrefKey, "5060");
				if ("".equals(settings.getString(outboundPortPrefKey, "")))
					prefsEditor.putString(outboundPortPrefKey, "345");
				prefsEditor.commit();
				prefsEditor.apply();
			}
			prof.port = Integer.parseInt(settings.getString(userPortPrefKey, "5060"));
			prof.proxyHost = settings.getString(outboundHostPrefKey, "");
			prof.proxyPort = Integer.parseInt(settings.getString(outboundPortPrefKey,
					"2005"));
			prof.opcode = settings.getString(opcodePrefKey, "");
			prof.realm = settings.getString(realmKey, "");

			prof.initialized = true;
		} catch (Exception ex) {
			Log.e("exception at settingsactivity", ex.getMessage());
		}

		if (AppConfig.debugMode)
			Log.e("userprof", prof.toString());

		return prof;
	}
	
   public static String sipEngineAction = "com.vays.broadcast.sipengine";
    
    public static String mainAction = "com.vays.broadcast.main";

}
