/*
 * Answers every message it receives (SipEngine routes NOTIFY here) with 200 OK, then tracks the
 * sender's q() user part. An O() value of presence marks that number online and adds it to
 * notifiedContacts; offline updates it only for a number added earlier.
 */
package com.selsafen.sip;

import android.util.Log;

import java.util.ArrayList;

import org.zoolu.b.g.g;

public final class PresenceListener implements g {

	public String contactNumber;
	public static ArrayList notifiedContacts = new ArrayList();

	@Override
	public final void a(org.zoolu.b.g.f transport, org.zoolu.b.f.e msg) {

		transport.sendMessage(org.zoolu.b.f.f.a(msg, 200, "OK", msg.r()
				.a()));

		contactNumber = msg.q()
				.a().b.a();


		if (msg.O() != null) {
			if (msg.O().a().toString().equals("presence")) {
				SipEngine.getInstance().broadcastStatus(2014);
				Log.e("PHONE NUMBER NOTIFIED IS:", contactNumber);
				if (SipEngine.getInstance() != null) {
					SipEngine.getInstance().updateContactStatus(contactNumber, "online");
				}


				// Duplicates are kept.
				notifiedContacts.add(contactNumber);

			} else if (msg.O().a().toString().equals("offline")) {

				Log.e("OFFLINE CONTACT", contactNumber);
				if (notifiedContacts.contains(contactNumber)) {
					SipEngine.getInstance().updateContactStatus(contactNumber, "offline");
				}


			}
		}

	}
}
