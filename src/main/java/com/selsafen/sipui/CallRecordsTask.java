/*
 * Fetches the last ten call records for the stored user and fills ListCDR's entries array with
 * them. It reads username, password and user host from the default SharedPreferences, posts them
 * as form parameters to softphoneRequestJson.jsp on that host, and parses the records array of the
 * JSON reply. On success it posts an AdapterLoader to the UI thread and cancels the progress
 * dialog. Any failure, from the network call or a missing JSON key, is logged and ends in
 * ListCDR.dismissProgress.
 */
package com.selsafen.sipui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selsafen.ui2.model.CallDetail;
import com.selsafen.utils.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

final class CallRecordsTask implements Runnable {
    final ListCDR listActivity;

    CallRecordsTask(ListCDR listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public final void run() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(listActivity);
                Log.e("User name is:",prefs.getString(listActivity.userNamePreferenceKey, ""));
        String userHost = prefs.getString(listActivity.userHostKey, "");

        // Making a request to url and getting response
        List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>(2);
        params.add(new BasicNameValuePair("actionId",
                "retrieveLastCallsWithPassword"));
        // The stored username is sent as both subscriberId and userId.
        params.add(new BasicNameValuePair("subscriberId",
                prefs.getString(listActivity.userNamePreferenceKey, "")));
        params.add(new BasicNameValuePair("password",
                prefs.getString(listActivity.userNamePasswordKey,"")));
        params.add(new BasicNameValuePair("userId",
                prefs.getString(listActivity.userNamePreferenceKey, "")));
        params.add(new BasicNameValuePair("noOfCalls",
                "10"));
        
        try {
        
        String jsonStr = ServiceHandler.makeServiceCall("https://" + userHost
                + "/softphoneRequestJson.jsp", params);

            Log.e("Result for login page",jsonStr);
            JSONObject jsonObj = new JSONObject(jsonStr);

                // Getting JSON Array node
                JSONArray records = jsonObj.getJSONArray("records");
                
                // The array is sized to the reply, so an empty records array gives a zero-length
                // entries array and no rows.
                listActivity.entries=new CallDetail[records.length()];
                // looping through all records
                for (int i = 0; i < records.length(); i++) {
                    
                    listActivity.entry = new CallDetail();
                    JSONObject c = records.getJSONObject(i);

                    String number = c.getString("originaldestinationalias");
                    String callDuration = c.getString("callduration");
                    String callAmount = c.getString("callamount");

                        
                    listActivity.entry.number=number;
                    // Call duration goes into the entry's date field and the amount into amt, so
                    // code that reads entries must expect that mapping.
                    listActivity.entry.date=callDuration;
                    listActivity.entry.amt=callAmount;
                    listActivity.entries[i] = listActivity.entry;
                    
                    
                }
               
                listActivity.runOnUiThread(new AdapterLoader(this));
                listActivity.progressDialog.cancel();
              
        } catch(Exception e) {
            Log.e("Error", e.toString());
            listActivity.dismissProgress();
        }
    }
}
