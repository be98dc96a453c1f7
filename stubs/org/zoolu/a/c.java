// Stand-in for the obfuscated SIP stack's SDP media descriptor (m= line, optional c=, its a= lines),
// written from CallSession's use.
package org.zoolu.a;

import java.util.Vector;

public class c {
	/** The media field (m= line). */
	public d a;
	b connection;
	final Vector<org.zoolu.a.a> attributes;

	public c(d media, b connection, Vector<org.zoolu.a.a> attributes) {
		this.a = media;
		this.connection = connection;
		this.attributes = attributes == null ? new Vector<org.zoolu.a.a>() : new Vector<org.zoolu.a.a>(attributes);
	}

	public b getConnection() {
		return connection;
	}

	public Vector<org.zoolu.a.a> getAttributes() {
		return attributes;
	}

	/** The SDP lines of this media, each ending in CRLF. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("m=").append(a).append("\r\n");
		if (connection != null) {
			sb.append("c=").append(connection).append("\r\n");
		}
		for (org.zoolu.a.a at : attributes) {
			sb.append("a=").append(at).append("\r\n");
		}
		return sb.toString();
	}
}
