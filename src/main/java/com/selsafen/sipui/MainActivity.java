/*
 * Drives the dialer screen of a SIP softphone. onCreate reads stored preferences into fields,
 * builds the custom action bar, wires the keypad and button listeners, asks the SipEngine
 * singleton to reconnect and starts a balance fetch on a background thread. Key presses go through
 * numberOnClick into appendDigit, which plays a DTMF tone and inserts the character at the cursor.
 * onCallClick passes the dialed text to the engine's call session and swaps the dial row for the
 * in-call row; onCallEnd reverses that, writes one call-log row and refreshes the balance. The
 * static fields instance, uiHandler and appContext are set in onCreate for use from other classes.
 */
package com.selsafen.sipui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.wiko.R;
import com.selsafen.calllog.CallLogHelper;
import com.selsafen.sip.CallSession;
import com.selsafen.sip.RegistrationListener;
import com.selsafen.sip.SipEngine;
import com.selsafen.sip.media.AudioModeManager;
import com.selsafen.sip.media.RtpPlayer;
import com.selsafen.utils.ProximityService;

public class MainActivity extends Activity {

	ToneGenerator toneGenerator = null;
	MainActivity self = null;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * REQUEST_CONTACT has the same value as REQUEST_CODE_ONE, and REQUEST_SIGNOUT has the same
	 * value as REQUEST_CODE_TWO.
	 */
	int REQUEST_CONTACT = 1;
	int REQUEST_OPTIONS = 5;
	int REQUEST_HISTORY = 4;
	int REQUEST_SIGNOUT = 2;
	int REQUEST_ABOUT = 3;
	boolean autoLogin = false;

	SharedPreferences prefs = null;
	Dialog volumeDialog = null;
	public static Context appContext;

	/**
	 * Volume stream in effect when the screen was created; onCallEnd hands it back to
	 * setVolumeControlStream.
	 */
	int savedVolumeStream;

	/* To check optimization On/Off */
	boolean optimizationEnabled = false;

	/* Dialogs */
	ProgressDialog progressDialog = null;

	EditText dialedNumberField;
	TableRow beforeDialRow, afterDialRow;
	AudioManager audioManager = null;
	Intent sipIntent = null;
	Intent engineIntent = null;

	Chronometer callTimer;

	/* To check settings Option On/Off */
	boolean settingsEnabled = false;

	CallLogHelper contactsLogDb;
	/**
	 * Cleared by onCallClick and set only after onCallEnd has inserted the call-log row, so a
	 * repeated onCallEnd for the same call skips the insert and its updateUi call.
	 */
	boolean callLogged = false;
	/* Status message */
	TextView statusText;

	String headerText = null;
	TextView footerText, balanceText;
	String balanceUrl = null;

	String loggedHost, pendingValue;
	String pin, baseUrl;

	/* The UI thread's handler, set in onCreate */
	public static Handler uiHandler;

	/**
	 * Returns the display name of the first contact matching the number in the contacts provider's
	 * phone lookup. When the provider returns a cursor, the result is "Unknown" if no row matches
	 * or the name is null; null is returned only when the query gives no cursor at all.
	 */
	private static String lookupContactName(Context context, String phoneNumber) {

		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor cursor = cr.query(uri, new String[] { PhoneLookup.DISPLAY_NAME },
				null, null, null);

		if (cursor != null) {
			String contactName = null;
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(cursor
						.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}
			// The cursor is closed before the "Unknown" fallback, so it is released whether or not
			// a name was found.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (contactName == null) {
				contactName = "Unknown";
			}
			if (AppConfig.debugMode) {
				Log.e("Contact name is ^^^^^^^^^^^^^^^^^^^^^", contactName);
			}
			return contactName;
		}
		return null;
	}

	/**
	 * Each call starts a new thread, so the fetch never blocks the caller; onCreate calls this
	 * twice and onCallEnd once per call.
	 */
	private void refreshBalance(Context context) {

		new Thread(new BalanceFetchRunnable(this, context)).start();
	}

	final CharSequence[] optimizationOptions = { "No Optimzation",
			"Optimization 1", "Optimization 2" };

	/* Instance variable */
	public static MainActivity instance;

	public static boolean debugEnabled = false;

	public static int REQUEST_CODE_ONE = 1;
	public static int REQUEST_CODE_TWO = 2;

	/**
	 * Registered in onCreate for SettingsPreferenceActivity.ACTION_MAIN broadcasts and
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver callStateReceiver = new CallStatusReceiver(
			this);

	// Preference Variables

	public static String PREF_OPTIMIZED = "semiplatinum";
	/**
	 * These key strings match the ones declared in SettingsPreferenceActivity, so both classes
	 * read and write the same preference entries.
	 */
	public static String PREF_USER_NAME = "userName_preference";// key
	public static String PREF_USER_PASSWORD = "userName_password";// key
	public static String PREF_USER_PORT = "userName_port";// key store in
															// perferences
	public static String PREF_SWITCH_TYPE = "switch_type";// key store in
															// perferences
	public static String PREF_USER_HOST = "user_host";
	public static String PREF_USER_AUTOLOGIN = "user_autologin";
	public static String PREF_OPTIMIZATION = "optimization";

	public static String PREF_FOOTER_TEXT = "footer_text";// key
	public static String PREF_BG_COLOR = "bgColor";// key
	public static String PREF_BALANCE_URL = "balance_url";// key
	public static String PREF_HEADER_TEXT = "header_text";// key
	public static String PREF_SETTINGS = "settings";// key
	public static String VALUE_ONE = "1";// key
	public static String PREF_OPCODE = "opcode";// key
	public static String PREF_OUTBOUND_HOST = "outbound_host";// key
	public static String PREF_OUTBOUND_PORT = "outbound_port";// key

	boolean speakerOn = false;
	boolean micMuted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate; every findViewById below depends on it being in
		// place.
		setContentView(R.layout.activity_main);
		savedVolumeStream = getVolumeControlStream();
		super.onCreate(savedInstanceState);
		registerReceiver(callStateReceiver, new IntentFilter(
				SettingsPreferenceActivity.ACTION_MAIN));

		// Published statically for other classes; the no-argument Handler is bound to the looper
		// of the thread running onCreate, which is the UI thread.
		instance = MainActivity.this;
		uiHandler = new Handler();
		StartActivity.appContext = this.getApplicationContext();
		balanceText = findViewById(R.id.balance);
		contactsLogDb = new CallLogHelper(this);
		// With permitAll, this thread's policy no longer flags disk or network work done on the UI
		// thread, such as the call-log database access in onCallClick and onCallEnd.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		self = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String footerValue = prefs.getString(PREF_FOOTER_TEXT, null);
		balanceUrl = prefs.getString(PREF_BALANCE_URL, null);
		loggedHost = prefs.getString(PREF_USER_HOST, "");

		autoLogin = prefs.getBoolean(PREF_USER_AUTOLOGIN, false);
		optimizationEnabled = prefs.getBoolean(PREF_OPTIMIZED, false);
		headerText = prefs.getString(PREF_HEADER_TEXT, null);

		settingsEnabled = prefs.getBoolean(PREF_SETTINGS, false);

		footerText = findViewById(R.id.footer);

		// A footer is shown only when the preference holds text; with no stored value the view is
		// removed from the layout.
		if (footerValue != null) {
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(footerValue);
		} else {
			footerText.setVisibility(View.GONE);
		}

		final ActionBar actionBAr = getActionBar();

		actionBAr.setDisplayHomeAsUpEnabled(false);
		actionBAr.setDisplayShowHomeEnabled(false);
		actionBAr.setDisplayShowTitleEnabled(false); // hide
		actionBAr.setDisplayUseLogoEnabled(false);

		// The inflated actionbar_layout replaces the default title; its header button shows
		// headerText when one is stored, and its contacts and seek controls get their click
		// listeners here.
		actionBAr.setDisplayShowCustomEnabled(true);
		actionBAr.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80B929")));
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View customNav = inflater.inflate(R.layout.actionbar_layout, null);

		Button img_logo1 = customNav.findViewById(R.id.logo1);
		ImageButton contactsButton = customNav
				.findViewById(R.id.pho_contacts);
		ImageView seekImage = customNav.findViewById(R.id.show_seek);

		contactsButton.setOnClickListener(new ContactClickListener(this));
		seekImage.setOnClickListener(new SettingsPadClickListener(this));

		if (headerText != null) {
			img_logo1.setText(headerText);
		}

		actionBAr.setCustomView(customNav, params);

		// One tone generator on the DTMF stream serves every key press for the life of the screen
		// and is released in onDestroy.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF,
				ToneGenerator.MAX_VOLUME);

		appContext = this.getApplicationContext();

		AudioModeManager.backup();

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		beforeDialRow = findViewById(R.id.beforeDialRow);
		afterDialRow = findViewById(R.id.afterDialRow);

		callTimer = findViewById(R.id.callTimer);
		Button zero = findViewById(R.id.num_zero);
		ImageButton backDelete = findViewById(R.id.backDelete);
		dialedNumberField = findViewById(R.id.dailedNumber);

		final Intent intent = getIntent();

		// When the launching intent carries no "PhoneNumber" extra, the value is null and setText
		// shows an empty field.
		String px = intent.getStringExtra("PhoneNumber");

		dialedNumberField.setText(px);
		statusText = findViewById(R.id.statusMsg);
		refreshBalance(this.getApplicationContext());

		// The "status" extra defaults to -1, which has no entry in the status table;
		// getStatusMessage then returns null and setStatusText leaves the status text unchanged.
		setStatusText(SettingsPreferenceActivity.getStatusMessage(intent
				.getIntExtra("status", -1)));

		// Any exception from the engine reconnect is swallowed, so the screen still finishes
		// setting up when the engine is not ready.
		try {
			engineIntent = new Intent(this, SipEngine.class);
			SipEngine.getInstance().reconnect();
		} catch (Exception e) {
		}

		backDelete.setOnClickListener(new SelectionSaveListener(this));

		zero.setOnLongClickListener(new PlusKeyLongClickListener(this));
		backDelete.setOnLongClickListener(new ClearLongClickListener(this));
		refreshBalance(this.getApplicationContext());

	}

	/**
	 * Shows a cancelable message with one OK button; SignOutDialogListener receives the
	 * finishActivity flag to act on when OK is pressed.
	 */
	public final void showMessageDialog(String message, boolean finishActivity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setCancelable(true);
		DialogInterface.OnClickListener okListener = new SignOutDialogListener(this,
				finishActivity);
		builder.setPositiveButton("OK", okListener);
		builder.create().show();

	}

	/**
	 * Presses are ignored once the field holds 40 or more characters. Otherwise the key flashes
	 * with a 100 ms alpha fade that plays once more in reverse, and its view id is mapped to the
	 * character passed to appendDigit.
	 */
	public void numberOnClick(View view) {
		EditText txt = findViewById(R.id.dailedNumber);
		String str = txt.getText().toString();
		if (str.length() >= 40) {

		} else {
			final Animation buttonAnimation = new AlphaAnimation(1, 0);
			buttonAnimation.setDuration(100);
			buttonAnimation.setInterpolator(new LinearInterpolator());
			buttonAnimation.setBackgroundColor(Color.WHITE);
			buttonAnimation.setRepeatCount(1);
			buttonAnimation.setRepeatMode(Animation.REVERSE);
			view.startAnimation(buttonAnimation);

			switch (view.getId()) {
			case R.id.num_one:
				appendDigit("1");
				break;
			case R.id.num_two:
				appendDigit("2");
				break;
			case R.id.num_three:
				appendDigit("3");
				break;
			case R.id.num_four:
				appendDigit("4");
				break;
			case R.id.num_five:
				appendDigit("5");
				break;
			case R.id.num_six:
				appendDigit("6");
				break;
			case R.id.num_seven:
				appendDigit("7");
				break;
			case R.id.num_eight:
				appendDigit("8");
				break;
			case R.id.num_nine:
				appendDigit("9");
				break;
			case R.id.num_zero:
				appendDigit("0");
				break;
			case R.id.num_star:
				appendDigit("*");
				break;
			case R.id.num_hash:
				appendDigit("#");
				break;
			}
		}
	}

	/**
	 * Cursor range and text snapshot read by deleteSelection; appendDigit also updates cursorStart
	 * after each insert.
	 */
	int cursorStart, cursorEnd;
	String dialedText;

	/*
	 * Removes the selected characters, or the character before the cursor
	 * when nothing is selected, from the saved dialed text.
	 */
	String deleteSelection() {
		// Example with "12345": a caret at 3 (start and end both 3) removes the "3", giving "1245"
		// with the caret moved to 2; a selection from 1 to 3 removes "23", giving "145" with the
		// caret at 1; a caret at 0 leaves the text as is.
		String result = dialedText;
		if (cursorStart == 0 && cursorEnd == 0) {
			Log.i("No Phone numbers found", dialedText);
		} else if (cursorStart == cursorEnd && cursorStart > 0) {
			String before = dialedText.substring(0, cursorStart);
			String after = dialedText.substring(cursorStart,
					dialedText.getBytes().length);
			result = before.substring(0, before.getBytes().length - 1) + after;
			cursorStart--;
		} else if (cursorStart != cursorEnd) {
			result = dialedText.substring(0, cursorStart)
					+ dialedText.substring(cursorEnd, dialedText.getBytes().length);
		}
		dialedNumberField.setText(result);
		dialedNumberField.setSelection(cursorStart);
		return result;
	}

	void appendDigit(String str) {

		// The tone depends on the key: # plays TONE_DTMF_P, * plays TONE_DTMF_S, a digit's parsed
		// value 0 to 9 is passed as the tone constant TONE_DTMF_0 to TONE_DTMF_9, and + plays
		// none.
		String text = dialedNumberField.getText().toString();
		cursorStart = dialedNumberField.getSelectionStart();

		if (str.equals("#"))
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_P, 100);
		else if (str.equals("*"))
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 100);
		else if (!str.equals("+"))
			toneGenerator.startTone(Integer.parseInt(str), 100);

		// The character goes in at the caret, not at the end: "123" with the caret at 1 plus "9"
		// becomes "1923", and the caret moves to 2, just after the new character.
		text = text.substring(0, cursorStart) + str
				+ text.substring(cursorStart, text.getBytes().length);
		cursorStart++;
		dialedNumberField.setText(text);
		dialedNumberField.setSelection(cursorStart);

	}

	final void clearNumber() {
		dialedNumberField.setText("");
	}

	/**
	 * Both null and the literal string "null" are ignored, so a missing status never blanks the
	 * existing text.
	 */
	final void setStatusText(String status) {

		if (status != null && !status.equals("null"))
			statusText.setText(status);
	}

	private void sendCustomBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.tutorialspoint.CUSTOM_INTENT");
		sendBroadcast(intent);
	}

	/*
	 * Contacts List
	 */
	public void onContactClick(View v) {
		// The picker is restricted to phone entries; its result is handled by the REQUEST_CONTACT
		// branch of onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		startActivityForResult(intent, REQUEST_CONTACT);
	}

	/**
	 * Asks whether to answer the incoming call; the answer goes through onActivityResult's
	 * REQUEST_SIGNOUT branch.
	 */
	final void refreshStatus() {
		new AlertDialog.Builder(this).setTitle("Incoming call")
				.setMessage(CallSession.remoteUser).setCancelable(false)
				.setPositiveButton("Answer", new IncomingCallListener(this, RESULT_OK))
				.setNegativeButton("Reject", new IncomingCallListener(this, RESULT_CANCELED))
				.create().show();
	}

	/**
	 * Posting through runOnUiThread lets this be called from background threads as well as the UI
	 * thread.
	 */
	public final void updateUi() {

		runOnUiThread(new ElapsedTimeResetRunnable(this));
	}

	/* Settings Option In Main Activity */
	public void onSettingsClick(View v) {
		Intent result = new Intent(MainActivity.this, ListCDR.class);
		startActivity(result);
	}

	/**
	 * A null view only dismisses any open volume dialog, which is how onCallEnd closes it.
	 * Otherwise a new dialog is built on every call, with both seek bars set from stored values
	 * and enabled only when the matching booster flag in AppConfig is on.
	 */
	public void onSettingsPad(View v) {

		if (v == null) {
			if (volumeDialog != null) {
				volumeDialog.dismiss();
			}

			return;
		}

		volumeDialog = new Dialog(MainActivity.this);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View vi = inflator.inflate(R.layout.volume_booster_dialog,
				findViewById(R.id.vol_booster_layout));
		volumeDialog.setTitle("Volume Booster");
		volumeDialog.setContentView(vi);

		CheckBox checkBoxMic = volumeDialog
				.findViewById(R.id.checkbox_MicBooster);
		CheckBox checkBoxSpk = volumeDialog
				.findViewById(R.id.checkbox_SpkBooster);
		SeekBar micSeekVolume = volumeDialog
				.findViewById(R.id.seek_volume);
		SeekBar spkSeekVolume = volumeDialog
				.findViewById(R.id.seek_spk_volume);

		// The volume preferences are stored as strings, default "100", and must hold decimal
		// integers for parseInt to succeed.
		micSeekVolume.setProgress(Integer.parseInt(prefs.getString(
				AppConfig.micVolumePrefKey, "100")));

		spkSeekVolume.setProgress(Integer.parseInt(prefs.getString(
				AppConfig.speakerVolumePrefKey, "100")));

		if (AppConfig.volumeBoosterEnabled) {
			micSeekVolume.setEnabled(true);
			checkBoxMic.setChecked(true);

		} else {
			checkBoxMic.setChecked(false);
			micSeekVolume.setEnabled(false);

		}

		/** Statement for speaker booster on off **/
		if (AppConfig.speakerBoosterEnabled) {
			checkBoxSpk.setChecked(true);
			spkSeekVolume.setEnabled(true);
		} else {
			checkBoxSpk.setChecked(false);
			spkSeekVolume.setEnabled(false);
		}

		if (checkBoxMic != null)
			checkBoxMic.setOnClickListener(new VolumeEnableListener(this,
					checkBoxMic));

		if (checkBoxSpk != null)
			checkBoxSpk.setOnClickListener(new SpeakerVolumeEnableListener(
					this, checkBoxSpk));

		micSeekVolume.setOnSeekBarChangeListener(new VolumeSeekListener(this));

		spkSeekVolume
				.setOnSeekBarChangeListener(new SpeakerVolumeSeekListener(this));

		volumeDialog.show();
	}

	public void onCallHistoryClick(View v) {

		Intent i = new Intent(MainActivity.this, ListCallLogs.class);
		startActivityForResult(i, REQUEST_HISTORY);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Call history and options results both return the chosen number in the "result" extra,
		// which replaces the dialed text.
		if (requestCode == REQUEST_HISTORY && resultCode == Activity.RESULT_OK) {
			final String result = data.getStringExtra("result");
			dialedNumberField.setText(result);

		}

		if (requestCode == REQUEST_OPTIONS && resultCode == Activity.RESULT_OK) {
			final String result = data.getStringExtra("result");
			dialedNumberField.setText(result);
		}

		// For a picked contact that has a phone number, every number is read in turn with all
		// non-alphanumeric characters removed, so the last one read stays in the field; for
		// example "+44 20-7946" becomes "44207946".
		if (requestCode == REQUEST_CONTACT && data != null) {
			if (resultCode == Activity.RESULT_OK) {

				clearNumber();

				Uri contactData = data.getData();
				Cursor c = this.getContentResolver().query(contactData, null,
						null, null, null);
				if (c != null && c.moveToFirst()) {
					String id = c.getString(c
							.getColumnIndex(ContactsContract.Contacts._ID));
					String hasPhone = c
							.getString(c
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

					if (hasPhone.equalsIgnoreCase("1")) {
						Cursor phones = this
								.getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[] { id },
										null);
						while (phones.moveToNext()) {
							String number = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							number = number.replaceAll("[^a-zA-Z0-9]+", "");
							dialedNumberField.setText(number);
						}

						phones.close();
					}

				}
				if (c != null) {
					c.close();
				}
			}
		} else if (requestCode == REQUEST_SIGNOUT && Activity.RESULT_OK == resultCode) {

			SipEngine.getInstance().callSession.sendReinvite();
			clearNumber();
			onCallStatus(null);

		} else if (requestCode == REQUEST_SIGNOUT
				&& resultCode == Activity.RESULT_CANCELED) {

			SipEngine.getInstance().callSession.cancelCall();

		} else if (requestCode == REQUEST_ABOUT) {
			// The session manager is reset before the engine reconnects.
			SipEngine.getSessionManager().reset();
			SipEngine.getInstance().reconnect();
		}
	} // onActivityResult

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// Menu item 0 is shown only when the stored settings flag is on.
		if (settingsEnabled)
			menu.getItem(0).setVisible(true);
		else
			menu.getItem(0).setVisible(false);

		return true;
	}

	@Override
	public void onBackPressed() {

		Log.e("back press", "back press 1");

		// The call session's hangUp runs first; a false result is only logged. Because
		// super.onBackPressed is never called, Back does not close the screen and only raises the
		// sign-out confirmation.
		if (SipEngine.getInstance().callSession.hangUp() == false) {

			Log.e("back press", "back press 2");

		}

		new AlertDialog.Builder(this)
				.setTitle("Signout")
				.setMessage("Do you want to Signout ?")
				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes,
						new SignOutConfirmListener(this)).create().show();

		Log.e("back press", "back press 3");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {

		case R.id.action_settings:
			startActivity(new Intent(this, SettingsPreferenceActivity.class));
			break;

		case R.id.action_about:
			Intent i = new Intent(this, AboutDialer.class);
			startActivity(i);
			break;

		case R.id.action_signout:

			// Sign-out clears auto-login and the stored hosts and puts the ports back to 5060 and
			// 345, the same defaults loadSipConfig writes; it then clears the registration flag,
			// shuts down the engine and its service, and opens StartActivity.
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(MainActivity.this).edit();

			editor.putBoolean(PREF_USER_AUTOLOGIN, false);
			editor.putString(PREF_USER_PORT, "5060");
			editor.putString(PREF_USER_HOST, "");
			editor.putString(PREF_OUTBOUND_HOST, "");
			editor.putString(PREF_OUTBOUND_PORT, "345");

			editor.commit();
			editor.apply();
			RegistrationListener.registered = false;
			MainActivity.this.finish();
			SipEngine.getInstance().shutdown();
			stopService(AppConfig.sipServiceIntent);
			Intent actDialIntent = new Intent(this, StartActivity.class);
			startActivity(actDialIntent);

			break;

		default:
			return true;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so the failure is caught and the tone generator is still released.
			unregisterReceiver(callStateReceiver);

		} catch (Exception e) {
		}
		toneGenerator.release();
		super.onDestroy();
	}

	/**
	 * The view argument is not used, so onActivityResult can call this with null to show the
	 * end-call button.
	 */
	public void onCallStatus(View v) {

		ImageButton show = findViewById(R.id.phone_dial);
		ImageButton hide = findViewById(R.id.phone_end);
		show.setVisibility(View.GONE);
		hide.setVisibility(View.VISIBLE);

	}

	public void onCallConf(View v) {
	}

	public void onCallClick(View v) {

		// No call is placed while the status text equals the table message for code 403, 1001,
		// 2018 or 2019.
		if (statusText.getText().toString()
				.equals(SettingsPreferenceActivity.getStatusMessage(403))
				|| statusText
						.getText()
						.toString()
						.equals(SettingsPreferenceActivity
								.getStatusMessage(1001))
				|| statusText
						.getText()
						.toString()
						.equals(SettingsPreferenceActivity
								.getStatusMessage(2018))
				|| statusText
						.getText()
						.toString()
						.equals(SettingsPreferenceActivity
								.getStatusMessage(2019))) {
			return;
		}

		speakerOn = false;

		micMuted = false;

		final ImageButton call = findViewById(R.id.phone_dial);
		final ImageButton end = findViewById(R.id.phone_end);
		String phoneNumber = dialedNumberField.getText().toString();

		// With an empty field, the most recent call-log row's number is put into the field and
		// nothing is dialed, so a second press places the call.
		if ("".equals(phoneNumber)) {
			// Nothing dialed: recall the last number from the call log
			CallLogHelper db = contactsLogDb;
			db.query = "select * from contacts_log ORDER BY _id DESC LIMIT 1";
			db.open();
			Cursor d = db.query(db.query);
			if (d != null) {
				if (d.moveToFirst()) {
					do {
						try {
							String id = d.getString(d
									.getColumnIndex("contact_id"));

							phoneNumber = id;
							dialedNumberField.setText(phoneNumber);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} while (d.moveToNext());
				}
				d.close();
			}
			db.database.close();

			return;
		}

		call.setVisibility(View.GONE);
		end.setVisibility(View.VISIBLE);
		final ImageView showseek = findViewById(R.id.show_seek);
		showseek.setVisibility(View.VISIBLE);

		if (phoneNumber.equals("false") && phoneNumber.length() <= 0) {
		} else {
			lookupContactName(getApplicationContext(), phoneNumber);

			try {

				callLogged = false;

			} catch (Exception e) {
				Log.e("Error", e.toString());
				e.printStackTrace();
			}
		}

		beforeDialRow.setVisibility(View.GONE);
		afterDialRow.setVisibility(View.VISIBLE);

		// The dial and end buttons and the call rows are switched before the session is asked to
		// place the call.
		SipEngine.getInstance().callSession.makeCall(phoneNumber);
	}

	public void onCallEnd(View v) {

		// Teardown runs in order: the volume dialog is closed, the saved volume stream is
		// restored, the proximity service is stopped and the speaker and mute flags are reset,
		// before the call is logged.
		onSettingsPad(null);
		setVolumeControlStream(savedVolumeStream);
		MainActivity.appContext.stopService(new Intent(MainActivity.appContext,
				ProximityService.class));
		speakerOn = false;

		micMuted = false;

		final ImageButton call = findViewById(R.id.phone_dial);
		final ImageButton end = findViewById(R.id.phone_end);

		if (!callLogged) {

			try {
				String phoneNumber = dialedNumberField.getText().toString();
				String contactName = lookupContactName(
						getApplicationContext(), phoneNumber);
				CallLogHelper db = contactsLogDb;
				// The call length is the text the chronometer shows, read before callTimer.stop
				// and updateUi further down.
				String spokeTime = callTimer.getText().toString();
				ContentValues values = new ContentValues();
				values.put("contact_id", phoneNumber);
				values.put("flag", "1");
				values.put("noOfTimes", "1");
				values.put("contactName", contactName);
				// The time stored is the moment the call ended, in milliseconds since the epoch.
				values.put("time", Long.valueOf(System.currentTimeMillis()));
				values.put("loggedHost", loggedHost);
				values.put("spoketime", spokeTime);
				db.open();
				db.insert("contacts_log", values);
				db.database.close();
				callLogged = true;

			} catch (Exception e) {
				Log.e("Error", e.toString());
				e.printStackTrace();
			}

			try {
				updateUi();
			} catch (Exception e) {

			}
		}

		call.setVisibility(View.VISIBLE);
		end.setVisibility(View.GONE);
		beforeDialRow.setVisibility(View.VISIBLE);
		afterDialRow.setVisibility(View.GONE);
		final ImageView showseek = findViewById(R.id.show_seek);
		showseek.setVisibility(View.GONE);

		new Thread(new SipServiceRunnable(this)).start();

		callTimer.stop();
		updateUi();

		refreshBalance(this);

		clearNumber();

		// Both icons go back to their idle images, which matches the reset speakerOn and micMuted
		// flags.
		ImageButton muteButton = findViewById(R.id.call_mute);
		muteButton.setImageResource(R.drawable.mutee);

		ImageButton speakerButton = findViewById(R.id.call_loud);

		speakerButton.setImageResource(R.drawable.speakerloud);

	}

	public void onCallHold(View v) {
	}

	public void onCallLoud(View v) {

		final ImageButton speakerButton = findViewById(R.id.call_loud);
		// ADJUST_SAME with FLAG_SHOW_UI leaves the music volume as it is and only shows the system
		// volume panel.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
		// Each press toggles speakerphone routing, keeping speakerOn and the button icon in step
		// with it.
		if (!speakerOn) {
			speakerOn = true;
			audioManager.setSpeakerphoneOn(true);

			speakerButton.setImageResource(R.drawable.speaker);
		} else {
			speakerOn = false;
			audioManager.setSpeakerphoneOn(false);
			speakerButton.setImageResource(R.drawable.speakerloud);
		}

	}

	public void onCallmute(View v) {

		final ImageButton muteButton = findViewById(R.id.call_mute);
		// Muting works by clearing the static RtpPlayer.sendEnabled flag rather than through
		// AudioManager; the next press sets it again.
		if (!micMuted) {

			RtpPlayer.sendEnabled = false;
			micMuted = true;
			muteButton.setImageResource(R.drawable.muted);
		} else {
			RtpPlayer.sendEnabled = true;
			micMuted = false;
			muteButton.setImageResource(R.drawable.mutee);
		}

	}

}
