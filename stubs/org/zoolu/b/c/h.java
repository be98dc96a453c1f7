// Stand-in for the obfuscated SIP stack's registrar client, written from SipEngine's and RegistrationListener's
// use: REGISTER (Expires 3600, Contact of the provider, an "opcode" header when u is set), answering one
// 401/407 Digest challenge (RFC 2617 MD5, qop=auth), re-registering at half the granted expiry while q holds.
package org.zoolu.b.c;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zoolu.b.e.m;
import org.zoolu.b.f.e;

public class h {
	/** Keep re-registering (checked before each refresh). */
	public boolean q = true;
	/** The opcode, sent as an "opcode" header when not null or empty. */
	public String u;
	private final org.zoolu.b.g.f provider;
	private final org.zoolu.b.a.b registrar;
	private final org.zoolu.b.a.a from, to;
	private final String user, realm, passwd;
	private final i listener;
	private final String callId, fromTag;
	private long cseq = org.zoolu.b.g.f.e();

	public h(org.zoolu.b.g.f provider, org.zoolu.b.a.b registrar, org.zoolu.b.a.a from, org.zoolu.b.a.a to,
			String user, String realm, String passwd, i listener) {
		this.provider = provider;
		this.registrar = registrar;
		this.from = from;
		this.to = to;
		this.user = user;
		this.realm = realm;
		this.passwd = passwd;
		this.listener = listener;
		this.callId = provider.f();
		this.fromTag = org.zoolu.b.g.f.g();
	}

	/** Sends a REGISTER; the listener hears the outcome on the stack thread. */
	public void a() {
		send(null, null);
	}

	private void send(String authHeader, String auth) {
		e req;
		synchronized (this) {
			req = org.zoolu.b.f.f.request("REGISTER", registrar.toString(), to.toString(), from + ";tag=" + fromTag,
					callId, cseq++);
		}
		req.a(new m("Contact", "<" + provider.b(user) + ">"), false);
		req.a(new m("Expires", "3600"), false);
		if (u != null && !u.isEmpty()) {
			req.a(new m("opcode", u), false);
		}
		if (auth != null) {
			req.a(new m(authHeader, auth), false);
		}
		boolean answered = auth != null;
		new org.zoolu.b.h.h(provider, req, new org.zoolu.b.h.i() {
			public void a(org.zoolu.b.h.h t) {
				listener.a("Timeout");
			}

			public void a(org.zoolu.b.h.h t, e r) {
			}

			public void b(org.zoolu.b.h.h t, e r) {
				onSuccess(r);
			}

			public void c(org.zoolu.b.h.h t, e r) {
				onFailure(r, req, answered);
			}
		}).a();
	}

	private void onSuccess(e r) {
		listener.a(this);
		long expires = 3600;
		try {
			expires = r.e("Expires") != null ? Long.parseLong(r.e("Expires").e().trim()) : expires;
		} catch (NumberFormatException ex) {
		}
		if (q && expires > 0) {
			org.zoolu.b.g.f.schedule(() -> {
				if (q) {
					a();
				}
			}, expires * 500);
		}
	}

	private void onFailure(e r, e req, boolean answered) {
		int code = r.getCode();
		String challenge = code == 401 ? "WWW-Authenticate" : code == 407 ? "Proxy-Authenticate" : null;
		if (challenge != null && !answered && r.e(challenge) != null) {
			String auth = digest(r.e(challenge).e(), "REGISTER", req.getRequestUri(), user, realm, passwd);
			if (auth != null) {
				send(code == 401 ? "Authorization" : "Proxy-Authorization", auth);
				return;
			}
		}
		listener.a(code + " " + r.getReason());
	}

	/**
	 * The Authorization value answering a Digest challenge (RFC 2617, MD5; qop=auth when offered), or null
	 * when the challenge is not Digest. The given realm is used unless empty, then the challenge's.
	 */
	static String digest(String challenge, String method, String uri, String user, String realm, String passwd) {
		String c = challenge.trim();
		if (!c.regionMatches(true, 0, "Digest", 0, 6)) {
			return null;
		}
		Map<String, String> p = new HashMap<String, String>();
		Matcher mt = Pattern.compile("([\\w-]+)\\s*=\\s*(\"([^\"]*)\"|[^,\\s]+)").matcher(c.substring(6));
		while (mt.find()) {
			p.put(mt.group(1).toLowerCase(), mt.group(3) != null ? mt.group(3) : mt.group(2));
		}
		String r = realm == null || realm.isEmpty() ? p.getOrDefault("realm", "") : realm;
		String nonce = p.getOrDefault("nonce", "");
		String u = user == null ? "" : user;
		String ha1 = md5(u + ":" + r + ":" + (passwd == null ? "" : passwd));
		String ha2 = md5(method + ":" + uri);
		StringBuilder sb = new StringBuilder("Digest username=\"" + u + "\", realm=\"" + r + "\", nonce=\"" + nonce
				+ "\", uri=\"" + uri + "\"");
		String qop = p.get("qop");
		if (qop != null && Arrays.asList(qop.split("\\s*,\\s*")).contains("auth")) {
			String cnonce = org.zoolu.b.g.f.g();
			sb.append(", response=\"").append(md5(ha1 + ":" + nonce + ":00000001:" + cnonce + ":auth:" + ha2))
					.append("\", qop=auth, nc=00000001, cnonce=\"").append(cnonce).append('"');
		} else {
			sb.append(", response=\"").append(md5(ha1 + ":" + nonce + ":" + ha2)).append('"');
		}
		sb.append(", algorithm=MD5");
		if (p.containsKey("opaque")) {
			sb.append(", opaque=\"").append(p.get("opaque")).append('"');
		}
		return sb.toString();
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
