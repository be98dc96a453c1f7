// Stand-in for the obfuscated SIP stack's SDP session field (o=, s=, c=, t=), written from CallSession's use.
package org.zoolu.a;

public class b {
	final char type;
	final String value;

	public b(char type, String value) {
		this.type = type;
		this.value = value;
	}

	/** The field's value without its "x=" prefix, e.g. "IN IP4 127.0.0.1" for a connection. */
	@Override
	public String toString() {
		return value;
	}
}
