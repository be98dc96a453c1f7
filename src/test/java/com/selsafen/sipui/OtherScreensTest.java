/*
 * Checks the call history, about and settings screens under Robolectric. Call history rows go
 * straight into the contacts_log table through CallLogHelper, and ListCallLogs is then built to
 * read them back, filtered by the user_host preference. The settings test reads the optimization
 * list preference from the fragment shown in the activity's content view.
 */
package com.selsafen.sipui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selsafen.calllog.CallLogHelper;
import com.selsafen.ui2.model.CallLogEntry;
import com.wiko.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Call history, about and settings. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes one contacts_log row with a fixed name and talk time; the host and time decide
	 * filtering and order.
	 */
	void log(CallLogHelper db, String number, String host, long time) {
		ContentValues v = new ContentValues();
		v.put("contact_id", number);
		v.put("contactName", "Unknown");
		v.put("loggedHost", host);
		v.put("time", time);
		v.put("spoketime", "00:07");
		db.insert("contacts_log", v);
	}

	@Test
	public void callHistoryListsThisHostNewestFirstClearsAndPicks() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_host", "127.0.0.1").commit();
		CallLogHelper db = new CallLogHelper(app);
		db.open();
		log(db, "111", "127.0.0.1", 1000L);
		log(db, "222", "other.host", 2000L);
		log(db, "333", "127.0.0.1", 3000L);
		ListCallLogs logs = Robolectric.buildActivity(ListCallLogs.class).setup().get();
		ListView list = logs.findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("333", ((CallLogEntry) list.getAdapter().getItem(0)).contactId);
		// populateItems lays out the rows, so the first child's text can be read.
		shadowOf(list).populateItems();
		assertEquals("333", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

		// Clicking position 1 returns "111" as the "result" extra, with RESULT_OK.
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(logs).getResultCode());
		assertEquals("111", shadowOf(logs).getResultIntent().getStringExtra("result"));

		// On a freshly built screen, the clear button empties both the list and the table.
		logs = Robolectric.buildActivity(ListCallLogs.class).setup().get();
		logs.clearButton.performClick();
		assertEquals(0, logs.listView.getAdapter().getCount());
		db.open();
		assertEquals(0, db.query("select * from contacts_log").getCount());
	}

	@Test
	public void aboutScreenOpens() {
		AboutDialer about = Robolectric.buildActivity(AboutDialer.class).setup().get();
		ViewGroup content = about.findViewById(android.R.id.content);
		// The app name is the first child of the layout's first child.
		TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("SIP Dialer", name.getText().toString());
	}

	@Test
	public void settingsSummaryFollowsTheOptimization() {
		SettingsPreferenceActivity s = Robolectric.buildActivity(SettingsPreferenceActivity.class).setup().get();
		// Idling the main looper lets the fragment be added before it is looked up.
		ShadowLooper.idleMainLooper();
		SettingsFragment f = (SettingsFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
		ListPreference list = (ListPreference) f.findPreference("optimization");
		// The summary follows the value: "2" shows Optimization 1, "3" shows Optimization 2, and
		// "1" shows the no-optimization text. The change listener accepts the new value and
		// updates the summary.
		assertEquals("2", list.getValue());
		assertEquals("Optimization 1", list.getSummary());
		assertTrue(list.getOnPreferenceChangeListener().onPreferenceChange(list, "3"));
		assertEquals("Optimization 2", list.getSummary());
		list.setValue("1");
		assertEquals("No Optimzation", list.getSummary());
	}
}
