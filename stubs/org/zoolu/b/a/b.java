// Stand-in for the obfuscated SIP stack's SIP URL (sip:user@host:port;params), written from its callers in
// com.selsafen.sip.
package org.zoolu.b.a;

public class b {
	final String user;
	final String host;
	final int port;
	final String params;

	public b(String user, String host) {
		this(user, host, -1);
	}

	public b(String host, int port) {
		this(null, host, port);
	}

	/** The host may carry ":port" and ";params"; a port argument above 0 wins over the one in the host. */
	public b(String user, String host, int port) {
		this.user = user == null || user.isEmpty() ? null : user;
		String h = host == null ? "" : host.trim();
		int semi = h.indexOf(';');
		params = semi < 0 ? "" : h.substring(semi);
		h = semi < 0 ? h : h.substring(0, semi);
		int colon = h.indexOf(':');
		if (colon >= 0 && colon == h.lastIndexOf(':')) {
			try {
				int p = Integer.parseInt(h.substring(colon + 1).trim());
				port = port > 0 ? port : p;
			} catch (NumberFormatException ex) {
			}
			h = h.substring(0, colon);
		}
		this.host = h;
		this.port = port > 0 ? port : -1;
	}

	/** Parses "sip:user@host:port;params", also without "sip:", inside <...>, or without a user. */
	public static b parse(String text) {
		String s = text.trim();
		int lt = s.indexOf('<');
		if (lt >= 0) {
			int gt = s.indexOf('>', lt);
			s = s.substring(lt + 1, gt < 0 ? s.length() : gt).trim();
		}
		String lower = s.toLowerCase();
		s = lower.startsWith("sip:") ? s.substring(4) : lower.startsWith("sips:") ? s.substring(5) : s;
		int at = s.indexOf('@');
		String user = at < 0 ? null : s.substring(0, at);
		if (user != null && user.indexOf(':') >= 0) {
			user = user.substring(0, user.indexOf(':'));
		}
		return new b(user, s.substring(at + 1), -1);
	}

	/** The user part, or null. */
	public String a() {
		return user;
	}

	public String getHost() {
		return host;
	}

	/** The port, or -1 when the URL has none (5060 is then meant). */
	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return "sip:" + (user == null ? "" : user + "@") + host + (port > 0 ? ":" + port : "") + params;
	}
}
