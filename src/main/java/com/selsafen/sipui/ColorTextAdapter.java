/*
 * Shows CallDetail entries as rows in the platform simple_list_item_1 layout, each row's text
 * coming from the entry's toString, and makes every row's text black.
 */
package com.selsafen.sipui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selsafen.ui2.model.CallDetail;

final class ColorTextAdapter extends ArrayAdapter<CallDetail> {
    
    ColorTextAdapter(AdapterLoader al, Context context, CallDetail[] entries) {
        super(context, android.R.layout.simple_list_item_1, entries);
    }
    
    public final View getView(int pos, View convertView, ViewGroup parent) {

        // super.getView may hand back a recycled convertView, so the color is set again on every
        // call to cover reused rows.
        View view = super.getView(pos, convertView, parent);
        TextView text = view.findViewById(android.R.id.text1);
        text.setTextColor(Color.BLACK);
        return view;
    }

}
