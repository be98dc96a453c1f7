/*
 * Click handler for the OK button of the missing-opcode alert; its body is empty, so pressing OK
 * just closes the dialog.
 */
package com.selsafen.sipui;

import android.content.DialogInterface;

final class OpcodeDialogListener implements DialogInterface.OnClickListener {
    final StartActivity activity;

    OpcodeDialogListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) { }
}
