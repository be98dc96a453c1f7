/*
 * Returns the tapped call log entry's contactId to whichever activity started ListCallLogs, as the
 * "result" extra with RESULT_OK, then finishes, so one tap closes the picker.
 */
package com.selsafen.sipui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selsafen.ui2.model.CallLogEntry;

final class CallLogItemClickListener implements AdapterView.OnItemClickListener {

    final ListCallLogs logs;

    CallLogItemClickListener(ListCallLogs l) {
        logs = l;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The entry is kept on the activity in selectedEntry as well as being returned.
        logs.selectedEntry = (CallLogEntry) logs.listView.getItemAtPosition(position);
        String result = logs.selectedEntry.contactId;
        Intent intent = new Intent();
        intent.putExtra("result", result);
        logs.setResult(Activity.RESULT_OK, intent);
        logs.finish();
    }

}
