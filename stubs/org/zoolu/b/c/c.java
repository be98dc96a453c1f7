// Stand-in for the obfuscated SIP stack's call listener adapter, written from CallSession's use: no-op
// callbacks that a listener overrides. They run on the stack thread.
package org.zoolu.b.c;

import org.zoolu.b.f.e;

public class c {
	/** The call was answered (2xx); remoteSdp is the answer's body. */
	public void a(a call, String remoteSdp, e response) {
	}

	/** 180 Ringing. */
	public void a(a call, e response) {
	}

	/** Refused (>= 300, reason = reason phrase), or "Timeout" with a null response when the INVITE got none. */
	public void b(a call, String reason, e response) {
	}

	/** Another provisional response (100, 183, ...). */
	public void b(a call, e response) {
	}

	/** The peer CANCELled the ringing incoming call. */
	public void c(a call, e cancel) {
	}

	/** The peer sent BYE (it has been answered 200). */
	public void d(a call, e bye) {
	}

	/** The call was closed by the peer (after d). */
	public void e(a call, e bye) {
	}
}
