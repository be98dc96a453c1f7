/*
 * Fetches the account balance over HTTP and hands the reply to the UI. It reads the user name,
 * password and balance URL from default shared preferences, and also stores the name and URL on
 * MainActivity. It combines them with the SIP config's opcode into one detail string, then
 * Base64-encodes and URL-encodes that string as a "key" query parameter. The raw response goes to
 * BalanceDisplayRunnable through runOnUiThread. Any failure is only logged, so the balance stays
 * as it was.
 */
package com.selsafen.sipui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.selsafen.account.AccountConfig;
import com.selsafen.utils.HttpHelper;

import java.net.URLEncoder;

final class BalanceFetchRunnable implements Runnable {

    final MainActivity activity;
    final Context context;

    BalanceFetchRunnable(MainActivity ma, Context ctx) {
        activity = ma;
        context = ctx;
    }

    public final void run() {

        String result = "", password = "";
        AccountConfig setting = SettingsPreferenceActivity.loadSipConfig(activity.getApplicationContext());
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        activity.pin = settings.getString(MainActivity.PREF_USER_NAME, "");
        activity.balanceUrl = settings.getString(MainActivity.PREF_BALANCE_URL, "");
        // The key parameter is appended directly to baseUrl, so the stored URL must already end in
        // "?" or "&"; a value ending in "?" yields "...?key=...".
        activity.baseUrl = settings.getString(MainActivity.PREF_BALANCE_URL, "");
        password = settings.getString(MainActivity.PREF_USER_PASSWORD, "");
        String pin = settings.getString(MainActivity.PREF_USER_NAME, "");
        // With opcode 5, pin 1001 and password abc this gives {code:5,pin:'1001',password:'abc'}.
        String userDetail = "{code:" + setting.opcode + ",pin:'" + pin + "',password:'" + password + "'}";
        try {
            // the account details are sent Base64 encoded in the "key" query parameter
            String bstr = Base64.encodeToString(userDetail.getBytes(), Base64.DEFAULT);
            // Base64.DEFAULT output ends with a newline and can hold '+', '/' and '=', all of
            // which URLEncoder turns into %-escapes so the query stays intact.
            String keyUrl = "key=" + URLEncoder.encode(bstr, "UTF-8");
            result = HttpHelper.request(activity.baseUrl + keyUrl, null);
            if (AppConfig.debugMode)
            {
                Log.e("Result for blance ", result);
            }
            // The response is passed on unparsed; BalanceDisplayRunnable expects it to be Base64.
            activity.runOnUiThread(new BalanceDisplayRunnable(this, result));
        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }

    }

}
