/*
 * Shows a list screen whose header button takes its text from shared preferences. A non-cancelable
 * progress dialog covers the screen while call records load. CallRecordsTask fetches the records
 * on a background thread only when the stored switch type is "nx"; for any other or missing value
 * the dialog is dismissed at once. dismissProgress posts NoRecordDialog to the UI thread and
 * cancels the progress dialog.
 */
package com.selsafen.sipui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;

import com.wiko.R;
import com.selsafen.ui2.model.CallDetail;

public class ListCDR extends Activity {

	public static String userNamePreferenceKey = "userName_preference";
	public static String userNamePasswordKey = "userName_password";
	public static String userPortKey = "userName_port";
	public static String userHostKey = "user_host";
	public static String switchTypeKey = "switch_type";
	public static String headerTextKey = "header_text";

	String maskedPassword = "****************";

	ListView listView;
	
	CallDetail entry = null;
	
	CallDetail[] entries = null;

	ProgressDialog progressDialog = null;
	
	String headerText = null;

	SharedPreferences prefs = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		
		listView = findViewById(R.id.list_view);
		Button headerButton = this.findViewById(R.id.logo1);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		headerText = prefs.getString(headerTextKey, null);
		
		if (headerText != null) {
			headerButton.setText(headerText);
		}
		
		progressDialog  = new ProgressDialog(this);
		progressDialog.setMessage(null);
		// The dialog cannot be cancelled by the user, so it stays on screen until dismissProgress
		// runs.
		progressDialog.setCancelable(false);
		progressDialog.show();

		String switchType = prefs.getString(switchTypeKey, "");

		if (switchType.equals("nx")) {
			new Thread(new CallRecordsTask(this)).start();
		} else {
			dismissProgress();
		}


	}
	
	public final void dismissProgress() {
		runOnUiThread(new NoRecordDialog(this));
		progressDialog.cancel();
	}
}
