/*
 * Click handler for the OK button of the missing-credentials alert; its body is empty, so pressing
 * OK only closes the dialog.
 */
package com.selsafen.sipui;

import android.content.DialogInterface;

final class CredentialsDialogListener implements DialogInterface.OnClickListener {
    final StartActivity activity;

    CredentialsDialogListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) { }
}
