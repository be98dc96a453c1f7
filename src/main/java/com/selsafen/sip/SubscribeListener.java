package com.selsafen.sip;

import android.util.Log;

import org.zoolu.b.e.m;
import org.zoolu.b.g.g;
import org.zoolu.b.h.h;
import org.zoolu.b.h.i;

/**
 * The four transaction callbacks are empty, so the outcome of the NOTIFY is ignored.
 */
public final class SubscribeListener implements g,
		i {


	@Override
	public final void a(h req) {
		
	}

	@Override
	public final void a(h req, org.zoolu.b.f.e resp) {
		
	}

	@Override
	public final void b(h req, org.zoolu.b.f.e resp) {
		
	}

	@Override
	public final void c(h req, org.zoolu.b.f.e resp) {
		
	}

	/** Accepts a SUBSCRIBE and answers it with a presence NOTIFY */
	@Override
	public final void a(org.zoolu.b.g.f transport, org.zoolu.b.f.e msg) {
		// Event: presence is the value PresenceListener matches. The subscriber's q() user part
		// (its number, as phone_book stores it) is the key passed to updateContactStatus.
		if (msg.c("SUBSCRIBE")) {
			transport.sendMessage(org.zoolu.b.f.f.a(msg, 200, "OK", msg.r()
					.a()));
			org.zoolu.b.f.e notify = org.zoolu.b.f.f.a(transport, "NOTIFY",
					msg.q().a(), msg.r().a());
			m presence = new m("Event", "presence");
			notify.a(presence, false);
			h task = new h(
					transport, notify,
					this);

			task.a();
			Log.d("Subscribe Linstener", "Notify Sent to : "
					+ msg.q().a().toString());

			if (SipEngine.getInstance() != null) {
				SipEngine.getInstance().updateContactStatus(msg.q().a().b.a(), "online");
			}
		}
		
	}
	

}
