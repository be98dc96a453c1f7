/*
 * Shows the call log for the host stored in preferences. onCreate reads the matching rows from the
 * contacts_log table, newest first, turns each row into a CallLogEntry and feeds the list into a
 * CallLogAdapter. A header with a clear button is inflated above the list. Separate listener
 * classes that receive this activity handle the button and row clicks. The database opened through
 * CallLogHelper stays open until onDestroy closes it.
 */
package com.selsafen.sipui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wiko.R;
import com.selsafen.calllog.CallLogHelper;
import com.selsafen.ui2.adapter.CallLogAdapter;
import com.selsafen.ui2.model.CallLogEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListCallLogs extends Activity {

	ListView listView;

	public static String userHostKey = "user_host";
	public static String headerTextKey = "header_text";

	String maskedValue = "****************";

	CallLogHelper dbHelper;

	SharedPreferences prefs = null;
	private final String unusedLabel = null;

	protected ArrayAdapter adapter = null;
	private final ArrayList pendingEntries = new ArrayList();
	private final ArrayList otherEntries = new ArrayList();

	final ArrayList callLogEntries = new ArrayList();

	CallLogEntry selectedEntry = null;

	Button clearButton = null;

	String headerText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_listview);

		listView = findViewById(R.id.list_view);
		Button headerButton = this.findViewById(R.id.logo1);
		dbHelper = new CallLogHelper(this);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		headerText = prefs.getString(headerTextKey, null);

		String host = prefs.getString(userHostKey, "");

		if (headerText != null) {
			headerButton.setText(headerText);
		}
		Cursor cursor = null;
		try {
			// sqlEscapeString quotes the host and doubles any quote inside it, so O'Neil becomes
			// 'O''Neil' in the SQL text. Ordering by _id descending puts the most recently
			// inserted row first.
			dbHelper.query = "select * from contacts_log where loggedHost="
					+ DatabaseUtils.sqlEscapeString(host) + " ORDER BY _id DESC";
			dbHelper.open();
			cursor = dbHelper.query(dbHelper.query);

			if (cursor != null) {

				if (cursor.moveToFirst()) {
					do {
						// If one row fails, the error is printed, that row is skipped and the loop
						// moves on to the next.
						try {

							CallLogEntry contact = new CallLogEntry();
							contact.contactId = cursor.getString(cursor
									.getColumnIndex("contact_id"));
							// Integer columns are stored as their decimal text, so 3 becomes "3".
							contact.flag = cursor.getInt(cursor
									.getColumnIndex("flag"))
									+ "";
							contact.noOfTimes = cursor.getInt(cursor
									.getColumnIndex("noOfTimes"))
									+ "";

							contact.contactName = cursor.getString(cursor
									.getColumnIndex("contactName"));

							SimpleDateFormat sdf = new SimpleDateFormat(
									"hh:mm a");

							contact.spokeTime = cursor.getString(cursor
									.getColumnIndex("spoketime"));

							// The time column holds epoch milliseconds, and one instant is
							// formatted twice. A call at 14:05 gives the time "02:05 PM", and the
							// date uses a three-letter month, a two-digit day and a four-digit
							// year.
							Date resultdate = new Date(
									cursor.getLong(cursor
											.getColumnIndex("time")));

							SimpleDateFormat sdf1 = new SimpleDateFormat(
									"MMM dd, yyyy");
							String sTime = sdf.format(resultdate);

							String sDate = sdf1.format(resultdate);
							contact.time = sTime;
							contact.date = sDate;

							callLogEntries.add(contact);

						} catch (Exception exception) {
							exception.printStackTrace();
						}
					} while (cursor.moveToNext());

				}

			}
		} catch (SQLiteException sqe) {
			// On a database error the screen is still built, showing whatever rows were read
			// before the failure.
			Log.e(this.getClass().getSimpleName(),
					"Could not create or Open the database");
			sqe.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		LayoutInflater inflator = LayoutInflater
				.from(getApplicationContext());

		View header = inflator.inflate(R.layout.calllog_header, null);
		LinearLayout layout = findViewById(R.id.listLayout);
		layout.addView(header);

		CallLogAdapter callLogAdapter = new CallLogAdapter(this,
				callLogEntries);

		clearButton = header.findViewById(R.id.clear);

		// The clear listener is given the same adapter instance that is set on the list below.
		clearButton.setOnClickListener(new CallLogClearListener(this,callLogAdapter));

		listView.setAdapter(callLogAdapter);
		listView.setCacheColorHint(Color.rgb(36, 33, 32));

		listView.setOnItemClickListener(new CallLogItemClickListener(this));
	}

	@Override
	public void onDestroy() {
		// Closes the database that dbHelper.open opened in onCreate before running its query.
		dbHelper.database.close();
		super.onDestroy();
	}
}
