/*
 * Hangs up the SIP engine's current call session; if there is no session or hangUp throws, the
 * exception is printed and nothing else happens.
 */
package com.selsafen.sipui;

import com.selsafen.sip.SipEngine;

final class SipServiceRunnable implements Runnable {

    final MainActivity activity;

    SipServiceRunnable(MainActivity ma) {
        activity = ma;
    }

    public final void run() {
        try {
            SipEngine.getInstance().callSession.hangUp();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
