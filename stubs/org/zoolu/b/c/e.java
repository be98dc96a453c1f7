// Stand-in for the obfuscated SIP stack's incoming-call listener, written from CallSession's use.
package org.zoolu.b.c;

public interface e {
	/** A new incoming call, ringing (100 Trying already sent); caller is its From address. */
	void a(f call, org.zoolu.b.a.a caller);
}
