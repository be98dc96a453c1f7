package com.selsafen.sipui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.selsafen.StandIns;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Balance and call records against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("user_host", "127.0.0.1").putString("userName_preference", StandIns.USER)
				.putString("userName_password", StandIns.PASS).putString("balance_url", "http://127.0.0.1/balance?")
				.commit();
		StandIns.billing(80);
	}

	@After
	public void tearDown() throws Exception {
		StandIns.stopAll();
	}

	/**
	 * Runs up to 100 rounds of a 50 ms sleep and a main-looper idle, about five seconds, then
	 * checks the condition once more so that a timeout fails the test.
	 */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void balanceIsFetchedAndShownDecoded() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The balance shown must be the decoded amount $12.50.
		await(() -> a.balanceText.getText().toString().equals("$12.50"));
	}

	@Test
	public void callRecordsAreListedForSwitchTypeNx() throws Exception {
		prefs.edit().putString("switch_type", "nx").commit();
		ListCDR cdr = Robolectric.buildActivity(ListCDR.class).setup().get();
		ListView list = cdr.listView;
		await(() -> list.getAdapter() != null);
		// For switch type nx the list must hold three records, and the progress dialog is
		// dismissed once they load.
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(cdr.progressDialog.isShowing());
	}

	void assertNoRecordDialogCloses(ListCDR cdr) throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Record Found !", shadowOf(d).getMessage());
		// Pressing OK on the no-record dialog must finish the screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cdr.isFinishing());
	}

	@Test
	public void noRecordsForOtherSwitchTypesOrWhenTheServerFails() throws Exception {
		prefs.edit().putString("switch_type", "").commit();
		assertNoRecordDialogCloses(Robolectric.buildActivity(ListCDR.class).setup().get());
		// Clearing the shadow's dialog record makes await wait for the second screen's dialog
		// instead of finding the first.
		ShadowAlertDialog.reset();
		StandIns.stopAll();
		prefs.edit().putString("switch_type", "nx").commit();
		assertNoRecordDialogCloses(Robolectric.buildActivity(ListCDR.class).setup().get());
	}
}
