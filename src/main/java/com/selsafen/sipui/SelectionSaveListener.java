package com.selsafen.sipui;

import android.view.View;

final class SelectionSaveListener implements View.OnClickListener {

    final MainActivity activity;

    SelectionSaveListener(MainActivity ma) {
        activity = ma;
    }

    public final void onClick(View view) {
        activity.selectionStart = activity.inputField.getSelectionStart();
        activity.selectionEnd = activity.inputField.getSelectionEnd();
        activity.savedText = activity.inputField.getText().toString();
        activity.updateInput();
    }

}
