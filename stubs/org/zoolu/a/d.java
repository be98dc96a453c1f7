// Stand-in for the obfuscated SIP stack's SDP media field (m=type port transport formats), written from
// CallSession's use.
package org.zoolu.a;

import java.util.Vector;

public class d {
	final String type;
	final int port;
	final String transport;
	final Vector<String> formats;

	public d(String type, int port, String transport, Vector<String> formats) {
		this.type = type;
		this.port = port;
		this.transport = transport;
		this.formats = formats == null ? new Vector<String>() : new Vector<String>(formats);
	}

	/** Parses "audio 49170 RTP/AVP 0 8 101" (a "port/count" form keeps the port). */
	static d parse(String text) {
		String[] t = text.trim().split("\\s+");
		int port = 0;
		try {
			port = Integer.parseInt(t.length > 1 ? t[1].split("/")[0] : "0");
		} catch (NumberFormatException ex) {
		}
		Vector<String> formats = new Vector<String>();
		for (int i = 3; i < t.length; i++) {
			formats.add(t[i]);
		}
		return new d(t[0], port, t.length > 2 ? t[2] : "RTP/AVP", formats);
	}

	/** Media type, e.g. "audio". */
	public String a() {
		return type;
	}

	/** Media port. */
	public int b() {
		return port;
	}

	public String getTransport() {
		return transport;
	}

	/** The payload formats in their order, e.g. "0", "8", "101". */
	public Vector<String> getFormats() {
		return formats;
	}

	/** The line without its "m=" prefix. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(type).append(' ').append(port).append(' ').append(transport);
		for (String f : formats) {
			sb.append(' ').append(f);
		}
		return sb.toString();
	}
}
