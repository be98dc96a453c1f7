/*
 * Shows an "Info" dialog on ListCDR saying no record was found, with a single OK button that
 * closes that screen through NoRecordDialogOkListener.
 */
package com.selsafen.sipui;

import android.app.AlertDialog;

final class NoRecordDialog implements Runnable {

    final ListCDR recordActivity;

    NoRecordDialog(ListCDR cdr) {
        recordActivity = cdr;
    }

    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(recordActivity);
        builder.setTitle("Info");
        builder.setMessage("No Record Found !");
        // Not cancelable, so back or an outside tap cannot dismiss it; OK is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new NoRecordDialogOkListener(this));
        builder.create().show();

    }
}
