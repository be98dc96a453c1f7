/*
 * OK handler for NoRecordDialog; it reaches ListCDR through the dialog's recordActivity field and
 * finishes it.
 */
package com.selsafen.sipui;

import android.content.DialogInterface;

final class NoRecordDialogOkListener implements DialogInterface.OnClickListener {

    final NoRecordDialog task;

    NoRecordDialogOkListener(NoRecordDialog cdr) {
        task = cdr;
    }

    public final void onClick(DialogInterface dialog, int which) {
        task.recordActivity.finish();
    }
    
}
