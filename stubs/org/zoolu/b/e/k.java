// Stand-in for the obfuscated SIP stack's From/To header view, written from its callers in com.selsafen.sip.
package org.zoolu.b.e;

public class k extends m {
	public k(String name, String value) {
		super(name, value);
	}

	/** The name address of the header. */
	public org.zoolu.b.a.a a() {
		return new org.zoolu.b.a.a(value);
	}

	/** The tag parameter, or null. */
	public String getTag() {
		String t = getParam("tag");
		return t == null || t.isEmpty() ? null : t;
	}
}
