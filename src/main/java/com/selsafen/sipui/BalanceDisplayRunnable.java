/*
 * Decodes a Base64 balance response handed over by BalanceFetchRunnable and shows it in
 * MainActivity's balance text with a "$" prefix; a failed decode is only printed and leaves the
 * text unchanged.
 */
package com.selsafen.sipui;

import android.util.Base64;

final class BalanceDisplayRunnable implements Runnable {

    final BalanceFetchRunnable parent;
    final String response;

    BalanceDisplayRunnable(BalanceFetchRunnable bfr, String amount) {
        parent = bfr;
        response = amount;
    }

    public final void run() {
        try {
            parent.activity.balanceText.setText("$" + new String(Base64.decode(response, Base64.DEFAULT)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
