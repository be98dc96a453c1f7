// Stand-in for the obfuscated SIP stack's value header view (Call-ID, Event), written from its callers in
// com.selsafen.sip.
package org.zoolu.b.e;

public class l extends m {
	public l(String name, String value) {
		super(name, value);
	}

	/** The header's value. */
	public String a() {
		return value;
	}
}
