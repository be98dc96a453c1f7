// Stand-in for the obfuscated SIP stack's request listener, written from its callers in com.selsafen.sip.
package org.zoolu.b.g;

import org.zoolu.b.f.e;

public interface g {
	/** A received message handed to this listener by the provider. */
	void a(f provider, e msg);
}
