/*
 * Binds CallLogEntry rows to the platform two-line list item, putting a name or number on the
 * first line and date, time and talk time on the second.
 */
package com.selsafen.ui2.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsafen.sipui.ListCallLogs;
import com.selsafen.ui2.model.CallLogEntry;

import java.util.List;

/**
 * Call history rows: name or number, then date, time and talk time.
 */
public class CallLogAdapter extends ArrayAdapter<CallLogEntry> {

	public CallLogAdapter(ListCallLogs context, List<CallLogEntry> entries) {
		// Because text1 is passed as the text view id, super.getView first fills it with the
		// entry's toString; getView then overwrites both lines.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, entries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		CallLogEntry entry = getItem(position);
		// A null name or the literal "Unknown" falls back to contactId, so an entry named
		// "Unknown" with id "5551234" shows 5551234.
		String name = entry.contactName;
		((TextView) view.findViewById(android.R.id.text1)).setText(
				name == null || name.equals("Unknown") ? entry.contactId : name);
		((TextView) view.findViewById(android.R.id.text2)).setText(
				entry.date + " " + entry.time + "   " + entry.spokeTime);
		return view;
	}
}
