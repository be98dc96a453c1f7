// Stand-in for the obfuscated SIP stack's SDP attribute (a=name:value), written from CallSession's use.
package org.zoolu.a;

public class a {
	final String name;
	final String value;

	public a(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** Parses "name:value" or a flag attribute "name". */
	static a parse(String text) {
		int colon = text.indexOf(':');
		return colon < 0 ? new a(text, null) : new a(text.substring(0, colon), text.substring(colon + 1));
	}

	public String getName() {
		return name;
	}

	/** The value, or null for a flag attribute. */
	public String getValue() {
		return value;
	}

	/** The line without its "a=" prefix. */
	@Override
	public String toString() {
		return value == null ? name : name + ":" + value;
	}
}
