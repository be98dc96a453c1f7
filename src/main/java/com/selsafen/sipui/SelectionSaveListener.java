/*
 * On click, saves the dialed field's selection bounds and current text on MainActivity, then calls
 * deleteSelection.
 */
package com.selsafen.sipui;

import android.view.View;

final class SelectionSaveListener implements View.OnClickListener {

    final MainActivity activity;

    SelectionSaveListener(MainActivity ma) {
        activity = ma;
    }

    public final void onClick(View view) {
        // Equal start and end mean a plain cursor with no text selected.
        activity.cursorStart = activity.dialedNumberField.getSelectionStart();
        activity.cursorEnd = activity.dialedNumberField.getSelectionEnd();
        activity.dialedText = activity.dialedNumberField.getText().toString();
        activity.deleteSelection();
    }

}
