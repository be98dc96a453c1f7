// Stand-in for the obfuscated SIP stack's SDP session description, written from CallSession's use: it
// builds, parses and prints RFC 4566 text (v=, o=, s=, c=, t=, session a= lines, then the media).
package org.zoolu.a;

import java.util.Vector;

public class i {
	/** Origin (o=), session name (s=), connection (c=) and time (t=); null when absent. */
	public b b, c, d, e;
	/** The media descriptors (org.zoolu.a.c) in their order. */
	public Vector<org.zoolu.a.c> g = new Vector<org.zoolu.a.c>();
	/** Session-level attributes. */
	final Vector<org.zoolu.a.a> attributes = new Vector<org.zoolu.a.a>();

	/** A new session: o=owner id id IN IP4 address, s=-, c=IN IP4 address, t=0 0, no media. */
	public i(String owner, String address) {
		long id = System.currentTimeMillis() / 1000;
		b = new b('o', owner + " " + id + " " + id + " IN IP4 " + address);
		c = new b('s', "-");
		d = new b('c', "IN IP4 " + address);
		e = new b('t', "0 0");
	}

	public i(b origin, b name, b connection, b time) {
		b = origin;
		c = name;
		d = connection;
		e = time;
	}

	/** Parses SDP text; null or empty text gives a description with no fields and no media. */
	public i(String text) {
		if (text == null) {
			return;
		}
		org.zoolu.a.c media = null;
		for (String line : text.split("\r?\n")) {
			line = line.trim();
			if (line.length() < 2 || line.charAt(1) != '=') {
				continue;
			}
			String v = line.substring(2).trim();
			switch (line.charAt(0)) {
			case 'o':
				b = new b('o', v);
				break;
			case 's':
				c = new b('s', v);
				break;
			case 't':
				if (e == null) {
					e = new b('t', v);
				}
				break;
			case 'c':
				if (media == null) {
					d = new b('c', v);
				} else {
					media.connection = new b('c', v);
				}
				break;
			case 'm':
				media = new org.zoolu.a.c(org.zoolu.a.d.parse(v), null, null);
				g.add(media);
				break;
			case 'a':
				(media == null ? attributes : media.attributes).add(org.zoolu.a.a.parse(v));
				break;
			default:
			}
		}
	}

	public void a(org.zoolu.a.c media) {
		g.add(media);
	}

	/** The first media descriptor of that type ("audio"), or null. */
	public org.zoolu.a.c a(String type) {
		for (org.zoolu.a.c m : g) {
			if (m.a.type.equals(type)) {
				return m;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("v=0\r\n");
		b[] fields = { b, c, d, e };
		for (b f : fields) {
			if (f != null) {
				sb.append(f.type).append('=').append(f.value).append("\r\n");
			}
		}
		for (org.zoolu.a.a at : attributes) {
			sb.append("a=").append(at).append("\r\n");
		}
		for (org.zoolu.a.c m : g) {
			sb.append(m);
		}
		return sb.toString();
	}
}
