// Stand-in for the obfuscated SIP stack's name address ("Name" <sip:...>), written from its callers in
// com.selsafen.sip.
package org.zoolu.b.a;

public class a {
	/** The address's SIP URL. */
	public b b;
	final String name;

	public a(b url) {
		this.b = url;
		this.name = null;
	}

	/**
	 * Accepts "user@host[:port]", "sip:user@host", "<sip:...>" and "Display <sip:...>"; header parameters
	 * after the address (";tag=...") are dropped.
	 */
	public a(String text) {
		String s = text.trim();
		int lt = s.indexOf('<');
		String display = lt > 0 ? s.substring(0, lt).trim().replace("\"", "") : "";
		name = display.isEmpty() ? null : display;
		if (lt < 0 && s.indexOf(';') >= 0) {
			s = s.substring(0, s.indexOf(';'));
		}
		this.b = org.zoolu.b.a.b.parse(s);
	}

	@Override
	public String toString() {
		return (name == null ? "" : "\"" + name + "\" ") + "<" + b + ">";
	}
}
