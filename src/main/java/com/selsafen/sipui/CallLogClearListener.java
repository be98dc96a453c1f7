/*
 * On click, empties ListCallLogs' in-memory call log list, deletes all rows of the contacts_log
 * table through its CallLogHelper, closes the helper's database and tells the adapter to redraw.
 */
package com.selsafen.sipui;

import android.view.View;

import com.selsafen.calllog.CallLogHelper;
import com.selsafen.ui2.adapter.CallLogAdapter;

final class CallLogClearListener implements View.OnClickListener {

    final ListCallLogs logs;
    final CallLogAdapter adapter;
    
    CallLogClearListener(ListCallLogs list, CallLogAdapter ca) {
        logs = list;
        adapter = ca;
    }

    public final void onClick(View view) {
        logs.callLogEntries.clear();
        CallLogHelper helper = logs.dbHelper;
        helper.open();
        helper.database.delete("contacts_log", null, null);
        helper.helper.close();
        // Notified last, so the list redraws from entries that are already cleared.
        adapter.notifyDataSetChanged();
    }
}
