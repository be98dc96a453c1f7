// Stand-in for the obfuscated SIP stack's call (one INVITE dialog over one provider), written from
// CallSession's use: outgoing through a(request), incoming when the watcher d makes it. Listener callbacks
// run on the stack thread; the call's own hang-up (d(), e()) gives none.
package org.zoolu.b.c;

import org.zoolu.b.e.m;
import org.zoolu.b.f.e;

public class f extends a {
	/** States for b(int): idle, incoming ringing, outgoing (INVITE sent, no answer yet), active, closed. */
	public static final int IDLE = 0, INCOMING = 1, OUTGOING = 2, ACTIVE = 6, CLOSED = 9;

	private final org.zoolu.b.g.f provider;
	private final org.zoolu.b.a.a from;
	private final String user, realm, passwd;
	private final c listener;
	private int state = IDLE;
	/** Our INVITE (outgoing) or the peer's (incoming). */
	private e invite;
	private e ack, lastResponse;
	private String localSdp, remoteSdp, callId, localHeader, remoteHeader, target, toTag;
	private long cseq;
	private boolean authTried, acked;

	public f(org.zoolu.b.g.f provider, org.zoolu.b.a.a from, String user, String realm, String passwd, c listener) {
		this.provider = provider;
		this.from = from;
		this.user = user;
		this.realm = realm;
		this.passwd = passwd;
		this.listener = listener == null ? new c() : listener;
	}

	/** Sends this INVITE (its body becomes the local SDP) and follows it until answered, refused or timed out. */
	public void a(e request) {
		synchronized (this) {
			if (state != IDLE) {
				return;
			}
			state = OUTGOING;
			invite = request;
			callId = request.getCallId();
			localSdp = request.I();
			cseq = request.getCSeq();
			localHeader = request.e("From").e();
			remoteHeader = request.e("To").e();
			target = request.getRequestUri();
		}
		provider.addDialog(callId, (p, msg) -> onDialogMessage(msg));
		sendInvite(request);
	}

	/** Answers a ringing incoming call with 200 OK and this SDP; otherwise only sets the local SDP. */
	public void a(String sdp) {
		synchronized (this) {
			localSdp = sdp;
			if (state == INCOMING) {
				state = ACTIVE;
				sendFinal(response(200, "OK", sdp));
			}
		}
	}

	/** The local SDP. */
	public synchronized String a() {
		return localSdp;
	}

	/** The remote SDP (from the INVITE, the answer, or a provisional response with SDP), or null. */
	public synchronized String b() {
		return remoteSdp;
	}

	public synchronized boolean b(int s) {
		return state == s;
	}

	/** Sends 180 Ringing for a ringing incoming call. */
	public void c() {
		e ringing;
		synchronized (this) {
			if (state != INCOMING) {
				return;
			}
			ringing = lastResponse = response(180, "Ringing", null);
		}
		provider.sendMessage(ringing);
	}

	/** Refuses a ringing incoming call (603 Decline). */
	public void d() {
		synchronized (this) {
			if (state != INCOMING) {
				return;
			}
			state = CLOSED;
			sendFinal(response(603, "Decline", null));
		}
		release();
	}

	/** Hangs up: BYE when active, CANCEL when outgoing and unanswered, 603 when ringing, nothing else. */
	public void e() {
		int s;
		synchronized (this) {
			s = state;
			if (s == ACTIVE || s == OUTGOING) {
				state = CLOSED;
			}
		}
		if (s == ACTIVE) {
			bye();
		} else if (s == OUTGOING) {
			new org.zoolu.b.h.h(provider, org.zoolu.b.f.f.cancel(invite), null).a();
		} else if (s == INCOMING) {
			d();
			return;
		} else {
			return;
		}
		release();
	}

	/** Called by the watcher with a new INVITE: the call rings and 100 Trying goes out. */
	void incoming(e request) {
		e trying;
		synchronized (this) {
			state = INCOMING;
			invite = request;
			callId = request.getCallId();
			remoteSdp = request.I();
			cseq = org.zoolu.b.g.f.e();
			toTag = org.zoolu.b.g.f.g();
			localHeader = request.e("To").e() + ";tag=" + toTag;
			remoteHeader = request.e("From").e();
			String contact = contactOf(request);
			target = contact != null ? contact : request.q().a().b.toString();
			trying = lastResponse = response(100, "Trying", null);
		}
		provider.addDialog(callId, (p, msg) -> onDialogMessage(msg));
		provider.sendMessage(trying);
	}

	private static String contactOf(e msg) {
		m contact = msg.e("Contact");
		return contact == null ? null : new org.zoolu.b.a.a(contact.e()).b.toString();
	}

	/** A response to the peer's INVITE with our To tag; Contact on 18x/2xx, the SDP as body when given. */
	private e response(int code, String reason, String sdp) {
		e r = org.zoolu.b.f.f.response(invite, code, reason, code > 100 && code < 300 ? contact() : null, toTag);
		if (sdp != null) {
			r.a("application/sdp", sdp);
		}
		return r;
	}

	/** Our Contact: the provider's URL for the local user. */
	private org.zoolu.b.a.a contact() {
		String contactUser = from != null && from.b.a() != null ? from.b.a() : user;
		return new org.zoolu.b.a.a(org.zoolu.b.a.b.parse(provider.b(contactUser)));
	}

	/** Sends a final response to the peer's INVITE and repeats it (500 ms doubling to 4 s) until its ACK. */
	private void sendFinal(e resp) {
		lastResponse = resp;
		acked = false;
		provider.sendMessage(resp);
		repeat(resp, 500, System.currentTimeMillis() + org.zoolu.b.h.h.timeout);
	}

	private void repeat(e resp, long delay, long deadline) {
		org.zoolu.b.g.f.schedule(() -> {
			synchronized (this) {
				if (acked || lastResponse != resp || System.currentTimeMillis() > deadline) {
					return;
				}
			}
			provider.sendMessage(resp);
			repeat(resp, Math.min(delay * 2, 4000), deadline);
		}, delay);
	}

	private void sendInvite(e request) {
		new org.zoolu.b.h.h(provider, request, new org.zoolu.b.h.i() {
			public void a(org.zoolu.b.h.h t) {
				onTimeout();
			}

			public void a(org.zoolu.b.h.h t, e r) {
				onProvisional(r);
			}

			public void b(org.zoolu.b.h.h t, e r) {
				onAnswer(r);
			}

			public void c(org.zoolu.b.h.h t, e r) {
				onRefused(r);
			}
		}).a();
	}

	private void bye() {
		e req;
		synchronized (this) {
			req = org.zoolu.b.f.f.request("BYE", target, remoteHeader, localHeader, callId, ++cseq);
		}
		new org.zoolu.b.h.h(provider, req, null).a();
	}

	/** Forgets the Call-ID once late retransmissions can no longer come. */
	private void release() {
		String id = callId;
		org.zoolu.b.g.f.schedule(() -> provider.removeDialog(id), Math.max(org.zoolu.b.h.h.timeout, 1000));
	}

	private static void fire(Runnable callback) {
		try {
			callback.run();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void onProvisional(e r) {
		synchronized (this) {
			if (state != OUTGOING) {
				return;
			}
			if (r.I() != null) {
				remoteSdp = r.I();
			}
		}
		if (r.getCode() == 180) {
			fire(() -> listener.a(this, r));
		} else {
			fire(() -> listener.b(this, r));
		}
	}

	private void onAnswer(e r) {
		boolean hungUp, answered;
		synchronized (this) {
			remoteHeader = r.e("To").e();
			String contact = contactOf(r);
			target = contact != null ? contact : target;
			ack = org.zoolu.b.f.f.request("ACK", target, remoteHeader, localHeader, callId, invite.getCSeq());
			hungUp = state == CLOSED;
			answered = state == OUTGOING;
			if (answered) {
				state = ACTIVE;
				remoteSdp = r.I() != null ? r.I() : remoteSdp;
			}
		}
		provider.sendMessage(ack);
		if (hungUp) {
			bye(); // answered after our CANCEL
		} else if (answered) {
			fire(() -> listener.a(this, remoteSdp, r));
		}
	}

	private void onRefused(e r) {
		int code = r.getCode();
		String challenge = code == 401 ? "WWW-Authenticate" : code == 407 ? "Proxy-Authenticate" : null;
		if (challenge != null && r.e(challenge) != null && !authTried && user != null && !user.isEmpty()) {
			e again;
			synchronized (this) {
				String auth = h.digest(r.e(challenge).e(), "INVITE", invite.getRequestUri(), user, realm, passwd);
				if (state != OUTGOING || auth == null) {
					return;
				}
				authTried = true;
				again = new e(invite.toString());
				again.removeHeader("Via");
				cseq = invite.getCSeq() + 1;
				again.setHeader("CSeq", cseq + " INVITE");
				again.a(new m(code == 401 ? "Authorization" : "Proxy-Authorization", auth), false);
				invite = again;
			}
			sendInvite(again);
			return;
		}
		synchronized (this) {
			if (state != OUTGOING) {
				return;
			}
			state = CLOSED;
		}
		release();
		fire(() -> listener.b(this, r.getReason(), r));
	}

	private void onTimeout() {
		synchronized (this) {
			if (state != OUTGOING) {
				return;
			}
			state = CLOSED;
		}
		release();
		fire(() -> listener.b(this, "Timeout", null));
	}

	/** Requests with this call's Call-ID, and its responses that no transaction took (2xx retransmissions). */
	private void onDialogMessage(e msg) {
		if (!msg.isRequest()) {
			e a;
			synchronized (this) {
				a = ack;
			}
			if (a != null && msg.getCode() >= 200 && msg.getCode() < 300 && msg.getCSeqMethod().equals("INVITE")) {
				provider.sendMessage(a);
			}
			return;
		}
		if (msg.c("ACK")) {
			synchronized (this) {
				acked = true;
			}
		} else if (msg.c("INVITE")) {
			e resp = null;
			synchronized (this) {
				if (toTag != null && msg.getCSeq() == invite.getCSeq()) {
					resp = lastResponse; // a retransmission of the peer's INVITE
				} else if (state == ACTIVE) { // a re-INVITE: take its SDP, answer with ours
					remoteSdp = msg.I() != null ? msg.I() : remoteSdp;
					resp = org.zoolu.b.f.f.a(msg, 200, "OK", contact());
					resp.a("application/sdp", localSdp);
				}
			}
			if (resp != null) {
				provider.sendMessage(resp);
			}
		} else if (msg.c("BYE")) {
			provider.sendMessage(org.zoolu.b.f.f.a(msg, 200, "OK", null));
			boolean open;
			synchronized (this) {
				open = state != CLOSED && state != IDLE;
				state = CLOSED;
				acked = true;
			}
			if (open) {
				release();
				fire(() -> listener.d(this, msg));
				fire(() -> listener.e(this, msg));
			}
		} else if (msg.c("CANCEL")) {
			boolean ringing;
			synchronized (this) {
				provider.sendMessage(org.zoolu.b.f.f.response(msg, 200, "OK", null, toTag));
				ringing = state == INCOMING;
				if (ringing) {
					state = CLOSED;
					sendFinal(response(487, "Request Terminated", null));
				}
			}
			if (ringing) {
				release();
				fire(() -> listener.c(this, msg));
			}
		} else {
			provider.sendMessage(org.zoolu.b.f.f.a(msg, 405, "Method Not Allowed", null));
		}
	}
}
