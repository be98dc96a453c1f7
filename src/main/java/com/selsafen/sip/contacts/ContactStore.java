package com.selsafen.sip.contacts;

/**
 * The engine's contact store; SipEngine only holds a reference.
 */
public class ContactStore {
}
