/*
 * Callbacks that StartActivity implements for the three outcomes of an opcode request.
 */
package com.selsafen.sipui;

public interface SipEventListener {
    void onSipResponse(org.zoolu.b.f.e message);
    void onConnectionTimeout();
    void onInvalidOpcode();
}
