package com.selsafen.sipui;

import android.content.DialogInterface;

/**
 * Answer or Reject of the incoming-call prompt, handed on as the REQUEST_SIGNOUT result.
 */
final class IncomingCallListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final int resultCode;

    IncomingCallListener(MainActivity ma, int result) {
        activity = ma;
        resultCode = result;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.onActivityResult(activity.REQUEST_SIGNOUT, resultCode, null);
    }
}
