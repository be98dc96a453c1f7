// Stand-in for the obfuscated SIP stack's client transaction listener, written from its callers in
// com.selsafen.sip.
package org.zoolu.b.h;

import org.zoolu.b.f.e;

public interface i {
	/** No final response before h.timeout. */
	void a(h transaction);

	/** A provisional (1xx) response. */
	void a(h transaction, e response);

	/** A success (2xx) response. */
	void b(h transaction, e response);

	/** A final failure (>= 300) response. */
	void c(h transaction, e response);
}
