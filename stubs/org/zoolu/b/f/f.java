// Stand-in for the obfuscated SIP stack's message factory, written from its callers in com.selsafen: the
// request and response forms they use, plus the ACK/CANCEL/in-dialog forms the stack needs itself.
package org.zoolu.b.f;

import org.zoolu.b.a.a;
import org.zoolu.b.a.b;
import org.zoolu.b.e.m;

public class f {
	/** An INVITE to requestUri with a new Call-ID, the initial CSeq and the SDP as its body. */
	public static e a(org.zoolu.b.g.f provider, b requestUri, a to, a from, a contact, String sdp) {
		return a(provider, "INVITE", requestUri, to, from, contact, provider.f(), org.zoolu.b.g.f.e(), sdp);
	}

	/** A request to the "to" address, with a new Call-ID and a Contact of the provider for from's user. */
	public static e a(org.zoolu.b.g.f provider, String method, a to, a from) {
		a contact = provider == null ? null : new a(b.parse(provider.b(from.b.a())));
		String callId = provider == null ? org.zoolu.b.g.f.g() + org.zoolu.b.g.f.g() : provider.f();
		return a(provider, method, to.b, to, from, contact, callId, org.zoolu.b.g.f.e(), null);
	}

	/**
	 * A request; From gets a new tag, the Via (sent-by of the provider, rport, a new branch) is added when
	 * provider is not null (else sendMessage adds it). A body is application/sdp for INVITE, text/plain else.
	 */
	public static e a(org.zoolu.b.g.f provider, String method, b requestUri, a to, a from, a contact,
			String callId, long cseq, String body) {
		e msg = request(method, requestUri.toString(), to.toString(), from + ";tag=" + org.zoolu.b.g.f.g(), callId, cseq);
		if (provider != null) {
			provider.addVia(msg);
		}
		if (contact != null) {
			msg.a(new m("Contact", contact.toString()), false);
		}
		if (body != null) {
			msg.a(method.equalsIgnoreCase("INVITE") ? "application/sdp" : "text/plain", body);
		}
		return msg;
	}

	/** A bare request with Max-Forwards, To, From, Call-ID and CSeq (header values as given), no Via. */
	public static e request(String method, String requestUri, String to, String from, String callId, long cseq) {
		e msg = new e();
		msg.first = method + " " + requestUri + " SIP/2.0";
		msg.a(new m("Max-Forwards", "70"), false);
		msg.a(new m("To", to), false);
		msg.a(new m("From", from), false);
		msg.a(new m("Call-ID", callId), false);
		msg.a(new m("CSeq", cseq + " " + method), false);
		return msg;
	}

	/** The response to a request: Via(s), From, To (a new tag added when it has none), Call-ID, CSeq. */
	public static e a(e request, int code, String reason, a contact) {
		return response(request, code, reason, contact, org.zoolu.b.g.f.g());
	}

	/** As a(request, code, reason, contact) with the given To tag (none is added to a 100). */
	public static e response(e request, int code, String reason, a contact, String toTag) {
		e r = new e();
		r.first = "SIP/2.0 " + code + " " + reason;
		for (m h : request.headers) {
			String n = h.getName();
			if (n.equalsIgnoreCase("To")) {
				m to = new m("To", h.e());
				if (code > 100 && toTag != null && to.getParam("tag") == null) {
					to.setParam("tag", toTag);
				}
				r.headers.add(to);
			} else if (n.equalsIgnoreCase("Via") || n.equalsIgnoreCase("From") || n.equalsIgnoreCase("Call-ID")
					|| n.equalsIgnoreCase("CSeq")) {
				r.headers.add(new m(n, h.e()));
			}
		}
		if (contact != null) {
			r.headers.add(new m("Contact", contact.toString()));
		}
		return r;
	}

	/** The ACK for a non-2xx final response to an INVITE (same branch and Request-URI as the INVITE). */
	public static e ack(e invite, e response) {
		e msg = request("ACK", invite.getRequestUri(), response.e("To").e(), invite.e("From").e(),
				invite.getCallId(), invite.getCSeq());
		msg.a(new m("Via", invite.e("Via").e()), true);
		return msg;
	}

	/** The CANCEL of a sent INVITE (same branch, Request-URI, From, To, Call-ID and CSeq number). */
	public static e cancel(e invite) {
		e msg = request("CANCEL", invite.getRequestUri(), invite.e("To").e(), invite.e("From").e(),
				invite.getCallId(), invite.getCSeq());
		msg.a(new m("Via", invite.e("Via").e()), true);
		return msg;
	}
}
