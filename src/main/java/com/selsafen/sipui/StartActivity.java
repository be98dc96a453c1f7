/*
 * Login screen: it gathers a username, password and opcode, sends the opcode through SipEngine,
 * and on a reply saves the returned server settings and opens MainActivity. onCreate starts
 * SipEngine and, if needed, GcmRegistrationIntentService, copies manifest meta-data into
 * preferences, and may jump straight to MainActivity when auto-login is on. submit validates the
 * input, shows a progress dialog and sends the request. The SipEventListener callbacks then post
 * SaveCredentialsTask, TimeoutTask or InvalidOpcodeTask to the UI thread, and each of these
 * dismisses that dialog.
 */
package com.selsafen.sipui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wiko.R;
import com.selsafen.calllog.CallLogHelper;
import com.selsafen.gcm.GcmRegistrationIntentService;
import com.selsafen.sip.SipEngine;

import org.zoolu.b.a.b;

/**
 * This is launcher activity 
 * which is responsible for asking user 
 * his credentials along with opcode 
 * and authenticate user with given details
 * at server if credentials are valid and
 * it start {@link MainActivity} activity.
 * It only shows UI for choosing and feed user-credentials
 *
 */
public class StartActivity extends Activity implements SipEventListener {

	// static part
	public static String gcmAndUrlKey = "gcm_and_url";
	public static String userHostKey = "user_host";
	public static String userPortKey = "userName_port";
	public static String outboundHostKey = "outbound_host";
	public static String outboundPortKey = "outbound_port";
	public static String footerTextKey = "footer_text";
	public static String headerTextKey = "header_text";
	public static String autoLoginKey = "user_autologin";
	public static String regIdKey = "regid";
	public static String gcmVersionUpdateKey = "gcmversionupdate";
	public static String switchTypeKey = "switch_type";
	public static String balanceUrlKey = "balance_url";
	public static String opcodeKey = "opcode";
	public static String serviceIdKey = "service_id";
	public static String userNamePrefKey = "userName_preference";
	public static String passwordPrefKey = "userName_password";
	public static String platinumKey = "semiplatinum";
	public static String bgColorKey = "bgColor";
	public static String settingsKey = "settings";
	public static String versionCodeKey = "version_code";
	public static String alertKey = "aleart";

	/**
	 * Static handles set in onCreate (instance, appContext) and in submit (opcode, userName,
	 * password) so that helper Runnables and onSipResponse can reach them; each new StartActivity
	 * overwrites them.
	 */
	public static StartActivity instance = null;
	public static Context appContext = null;
	public static String opcode = null;
	public static String userName = null;
	public static String password = null;
	
	/**
	 * Created in submit and null until the first submission, which is why the helper tasks check
	 * it before dismissing.
	 */
	ProgressDialog progressDialog;
	SharedPreferences prefs = null;
	String userHost = null;
	
	boolean autoLoginEnabled = false;
	EditText userNameField;
	EditText passwordField;
	private CheckBox autoLoginBox = null;
	Button opButton;
	EditText opcodeField;
	String opcodeValue;
	
	/**
	 * Set only when the manifest marks the build as platinum. A non-null value hides the opcode
	 * field and replaces typed input in submit.
	 */
	String opcodeFromMeta = null;
	String brandName = null;

	PackageInfo packageInfo;


	String regId = null;
	CallLogHelper dbHelper;
	Handler handler;
	Runnable delayedClickTask;
	
	private CheckBox secondCheckBox = null;

	// non static part
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startactivity);

		// permitAll lifts StrictMode's thread checks, so blocking disk or network calls on the
		// main thread are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		AppConfig.sipServiceIntent = new Intent(this, SipEngine.class);
		this.startService(AppConfig.sipServiceIntent);


		appContext = this.getApplicationContext();
		// instance and appContext must be set before any callback task runs, because those tasks
		// read these statics.
		instance = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		userHost = prefs.getString(userHostKey, null);
		opcode = prefs.getString(opcodeKey, null);
		regId = prefs.getString(regIdKey, null);
		if (regId == null) {
			startService(new Intent(this, GcmRegistrationIntentService.class));
		}

		userNameField = findViewById(R.id.username);
		passwordField = findViewById(R.id.password);
		autoLoginBox = findViewById(R.id.autologin);
		opButton = findViewById(R.id.opButton);
		opcodeField = findViewById(R.id.opTxt);
		boolean fetchAllInfo = getIntent().getBooleanExtra("change_In_Server",
				false);
		AppConfig.volumeBoosterEnabled = prefs.getBoolean(
				AppConfig.volBoosterPrefKey, false);
		AppConfig.speakerBoosterEnabled = prefs.getBoolean(
				AppConfig.spkBoosterPrefKey, false);
		// Stored volumes become gain multipliers: the default 100 gives 100 / 1000 + 1.0 = 1.1,
		// and 500 gives 1.5. A non-numeric stored value throws NumberFormatException, which
		// nothing here catches.
		AppConfig.micGain = Double.parseDouble(prefs.getString(
				AppConfig.micVolumePrefKey, "100")) / 1000 + 1.0;
		AppConfig.speakerGain = Double.parseDouble(prefs.getString(
				AppConfig.speakerVolumePrefKey, "100")) / 1000 + 1.0;
		TextView versionTxt = findViewById(R.id.version);
		try {
			packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionTxt.setText("Version Code: "+packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		

		// This local prefs shadows the field but reads the same default preferences.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		autoLoginEnabled = prefs.getBoolean(autoLoginKey, false);
		userName = prefs.getString(userNamePrefKey, "");
		password = prefs.getString(passwordPrefKey, "");

		dbHelper = new CallLogHelper(this);

		autoLoginBox.setOnCheckedChangeListener(new AutoLoginListener(this));
		try {
			// The manifest must supply bgColor, platinum, brand and settings meta-data, plus op
			// when platinum is true. Only NameNotFoundException is caught, so a missing key throws
			// NullPointerException out of onCreate.
			ApplicationInfo ai = getApplicationContext().getPackageManager()
					.getApplicationInfo(
							getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(bgColorKey);
			String bgColor = value.toString();

			String platinum = ai.metaData.get("platinum").toString().trim();
			brandName = ai.metaData.getString("brand").toString();
			String settings = ai.metaData.get(settingsKey).toString().trim();
			SharedPreferences.Editor prefsEditor = PreferenceManager
					.getDefaultSharedPreferences(this).edit();
			
			if (platinum.equals("true")) {
					opcodeFromMeta = ai.metaData.get("op").toString();
					prefsEditor.putBoolean(platinumKey, true);
					prefsEditor.commit();
					prefsEditor.apply();
				
			} else {
				prefsEditor.putBoolean(platinumKey, false);
				prefsEditor.commit();
				prefsEditor.apply();
			}
			// The text null counts as no color, and putString with a null value removes the key.
			if (bgColor != null && !bgColor.equals("null")) {
				prefsEditor.putString(bgColorKey, bgColor);
				prefsEditor.commit();
				prefsEditor.apply();

			} else {
				prefsEditor.putString(bgColorKey, null);
				prefsEditor.commit();
				prefsEditor.apply();
			}
		

			if (opcodeFromMeta != null) {
				opcodeField.setVisibility(View.GONE);
			}
			if (settings.equals("true")) {
				prefsEditor.putBoolean(settingsKey, true);
				prefsEditor.commit();
				prefsEditor.apply();
			} else {
				prefsEditor.putBoolean(settingsKey, false);
				prefsEditor.commit();
				prefsEditor.apply();
			}
			
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// With auto-login on and an opcode stored by an earlier successful login, the screen hands
		// off to MainActivity. finish only schedules teardown, so the rest of onCreate still runs.
		if (autoLoginEnabled && opcode != null) {
		
			
			this.finish();
			startActivity(new Intent(this, MainActivity.class));
		}
		if (opcode != null) {
			// Only the text after the first three characters is shown; a stored opcode shorter
			// than three characters throws StringIndexOutOfBoundsException.
			String dc = opcode.substring(3, opcode.length());
			opcodeField.setText(dc);
			userNameField.setText(userName);
			passwordField.setText(password);
			

		}

		// When launched with change_In_Server set, the screen submits itself one second later
		// through AutoSubmitRunnable; onPause cancels this pending click.
		if (fetchAllInfo) {
			handler = new Handler();
			delayedClickTask = new AutoSubmitRunnable(this);
			handler.postDelayed(delayedClickTask, 1000);
		}
	}
	

	@Override
	public void onDestroy() {
		// Dismissing the dialog here keeps it from outliving the activity's window.
		dbHelper.database.close();
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(handler!=null)
		{
			handler.removeCallbacks(delayedClickTask);
		}
		super.onPause();
	}
	@Override
	protected void onResume() {

		super.onResume();
	}

	

	/**
	 * Input checks run in order: a blank username or password shows the credentials alert first,
	 * then a blank opcode shows the opcode alert. A request is sent only when both checks pass.
	 */
	public void submit(View v) {
		opcodeValue = "";

		if (opcodeFromMeta != null) {
			opcodeValue = opcodeFromMeta;

		} else {
			opcodeValue = opcodeField.getText().toString();

		}
		if (userNameField.getText().toString().equals("")
				|| passwordField.getText().toString().equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Info");
			builder.setMessage("Please enter credentials !")
					.setCancelable(false)
					.setPositiveButton("OK",
							new CredentialsDialogListener(this));

			AlertDialog alert = builder.create();
			alert.show();
		} else if (opcodeValue.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Info");
			builder.setMessage("Please enter opcode !").setCancelable(false)
					.setPositiveButton("OK", new OpcodeDialogListener(this));

			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// The opcode sent and stored is SettingsPreferenceActivity.VALUE_202 followed by the
			// typed or meta-data opcode.
			opcodeValue = SettingsPreferenceActivity.VALUE_202 + opcodeValue;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (AppConfig.debugMode) {
				Log.e("OPCODE", "+++++++++++++++++++++++>>  "
						+ opcodeValue.toString());
			}
			if (autoLoginBox.isChecked()) {
				prefsEditor.putBoolean(autoLoginKey, true);
			} else {
				prefsEditor.putBoolean(autoLoginKey, false);
			}
			prefsEditor.commit();
			prefsEditor.apply();
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Please wait loading...");
			progressDialog.show();

			// onSipResponse and SaveCredentialsTask later store these statics, so they are set
			// before the request goes out.
			opcode = opcodeValue;

			userName = userNameField.getText().toString();
			password = passwordField.getText().toString();

			ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityMgr.getActiveNetworkInfo();
			// Without a network that is active, connected and available, the dialog is dismissed
			// at once and no request is made.
			if ((activeNetwork != null) && activeNetwork.isConnected()
					&& activeNetwork.isAvailable()) {

				AppConfig.fetchOpcodeAction = opcode;
				SipEngine engine = SipEngine.getInstance();
				engine.transport.a((b) null);
				engine.messageListener.sendMessage(opcode, "opcode");
				

			} else {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						"Please Check your Internet Connection",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onSipResponse(org.zoolu.b.f.e msg) {

		      // Records each opcode and user pair once in the local opcode table, marked
		      // serverSent pending with the current time; if a matching row already exists, the
		      // insert is skipped. String.valueOf turns a null opcode or userName into the text
		      // null before escaping.
		      CallLogHelper db = new CallLogHelper(instance);
			
	
			
			db.query = "select * from opcode where opcode="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(opcode))
					+ " and userName="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(userName));
			db.open();
			Cursor cur = db.query(db.query);
			int rows = cur.getCount();
			cur.close();

			if (rows == 0 ) {
				ContentValues cv = new ContentValues();
				cv.put("opcode", opcode);
				cv.put("userName", userName);
				cv.put("serverSent", "pending");
				cv.put("time", System.currentTimeMillis());
				db.open();
				db.insert("opcode", cv);
		}
			db.database.close();
	
		
		
		// The five strings passed to SaveCredentialsTask are taken from msg by the labels out,
		// bal, si, hd and ft; saving and navigation then run on the UI thread.
		final String outboundAddress = msg.e("out").e();
		final String balanceUrl = msg.e("bal").e();
		final String hostAddress = msg.e("si").e();
		final String headerText = msg.e("hd").e();
		final String footerText = msg.e("ft").e();

		instance.runOnUiThread(new SaveCredentialsTask(this, hostAddress, outboundAddress, footerText, headerText, balanceUrl));
	}

	@Override
	public void onConnectionTimeout() {
		// Posted to the UI thread because TimeoutTask shows a toast and touches the dialog.
		instance.runOnUiThread(new TimeoutTask(this));
	}

	
	
	@Override
	public void onInvalidOpcode() {

		
		instance.runOnUiThread(new InvalidOpcodeTask(this));

	}
}
