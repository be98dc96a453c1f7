// Stand-in for the obfuscated SIP stack's message class, written from its callers in com.selsafen: a SIP
// request or response that parses from and prints to RFC 3261 text (Content-Length is always recomputed).
package org.zoolu.b.f;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.zoolu.b.e.ac;
import org.zoolu.b.e.k;
import org.zoolu.b.e.l;
import org.zoolu.b.e.m;

public class e {
	private static final String[] COMPACT = { "i", "Call-ID", "f", "From", "t", "To", "v", "Via", "m", "Contact",
			"l", "Content-Length", "c", "Content-Type", "o", "Event", "s", "Subject", "k", "Supported" };
	String first = "";
	final List<m> headers = new ArrayList<m>();
	String body;

	e() {
	}

	public e(String text) {
		this(text.getBytes(StandardCharsets.UTF_8), text.getBytes(StandardCharsets.UTF_8).length);
	}

	/** Parses a datagram; throws IllegalArgumentException when it is no SIP message. */
	public e(byte[] data, int length) {
		int end = -1, skip = 0;
		for (int i = 0; i + 1 < length && end < 0; i++) {
			if (data[i] == '\n' && data[i + 1] == '\n') {
				end = i;
				skip = 2;
			} else if (i + 3 < length && data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
				end = i;
				skip = 4;
			}
		}
		if (end < 0) {
			end = length;
		}
		String[] lines = new String(data, 0, end, StandardCharsets.UTF_8).split("\r?\n");
		int n = 0;
		while (n < lines.length && lines[n].trim().isEmpty()) {
			n++;
		}
		first = n < lines.length ? lines[n].trim() : "";
		if (!first.startsWith("SIP/2.0 ") && !first.endsWith(" SIP/2.0")) {
			throw new IllegalArgumentException("not a SIP message: " + first);
		}
		int contentLength = -1;
		for (n++; n < lines.length; n++) {
			String line = lines[n];
			if ((line.startsWith(" ") || line.startsWith("\t")) && !headers.isEmpty()) {
				m last = headers.get(headers.size() - 1);
				last.setValue(last.e() + " " + line.trim());
				continue;
			}
			int colon = line.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String name = fullName(line.substring(0, colon).trim());
			String value = line.substring(colon + 1).trim();
			if (name.equalsIgnoreCase("Content-Length")) {
				try {
					contentLength = Integer.parseInt(value);
				} catch (NumberFormatException ex) {
				}
			} else {
				headers.add(new m(name, value));
			}
		}
		int bodyLength = Math.max(length - end - skip, 0);
		if (contentLength >= 0 && contentLength < bodyLength) {
			bodyLength = contentLength;
		}
		body = bodyLength > 0 ? new String(data, end + skip, bodyLength, StandardCharsets.UTF_8) : null;
	}

	private static String fullName(String name) {
		for (int i = 0; i < COMPACT.length; i += 2) {
			if (COMPACT[i].equalsIgnoreCase(name)) {
				return COMPACT[i + 1];
			}
		}
		return name;
	}

	/** Adds a header: on top of all others when top is true, else at the end. */
	public void a(m header, boolean top) {
		headers.add(top ? 0 : headers.size(), header);
	}

	/** Sets the message's single header of this kind (Subject), replacing an earlier one. */
	public void a(ac header) {
		removeHeader(header.getName());
		headers.add(header);
	}

	/** Sets the body and its Content-Type (a null body removes both). */
	public void a(String contentType, String text) {
		removeHeader("Content-Type");
		body = text;
		if (text != null) {
			headers.add(new m("Content-Type", contentType));
		}
	}

	/** The request line or status line. */
	public String p() {
		return first;
	}

	/** From header, or null. */
	public k q() {
		m h = e("From");
		return h == null ? null : new k("From", h.e());
	}

	/** To header, or null. */
	public k r() {
		m h = e("To");
		return h == null ? null : new k("To", h.e());
	}

	/** Call-ID header, or null. */
	public l E() {
		m h = e("Call-ID");
		return h == null ? null : new l("Call-ID", h.e());
	}

	/** The body, or null when there is none. */
	public String I() {
		return body;
	}

	/** Event header, or null. */
	public l O() {
		m h = e("Event");
		return h == null ? null : new l("Event", h.e());
	}

	/** True when this is a request of that method. */
	public boolean c(String method) {
		return isRequest() && getMethod().equalsIgnoreCase(method);
	}

	/** The first header of that name (case-insensitive; compact forms accepted), or null. */
	public m e(String name) {
		String full = fullName(name);
		for (m h : headers) {
			if (h.getName().equalsIgnoreCase(full)) {
				return h;
			}
		}
		return null;
	}

	public void removeHeader(String name) {
		String full = fullName(name);
		headers.removeIf(h -> h.getName().equalsIgnoreCase(full));
	}

	/** Replaces the value of the first header of that name, or adds it at the end. */
	public void setHeader(String name, String value) {
		m h = e(name);
		if (h == null) {
			headers.add(new m(name, value));
		} else {
			h.setValue(value);
		}
	}

	public boolean isRequest() {
		return !first.startsWith("SIP/2.0 ");
	}

	public String getMethod() {
		return isRequest() ? first.split(" ")[0] : getCSeqMethod();
	}

	public String getRequestUri() {
		return isRequest() ? first.split(" ")[1] : null;
	}

	/** Status code of a response, 0 for a request. */
	public int getCode() {
		try {
			return isRequest() ? 0 : Integer.parseInt(first.split(" ")[1]);
		} catch (RuntimeException ex) {
			return 0;
		}
	}

	/** Reason phrase of a response. */
	public String getReason() {
		String[] t = first.split(" ", 3);
		return isRequest() || t.length < 3 ? "" : t[2];
	}

	public String getCallId() {
		m h = e("Call-ID");
		return h == null ? null : h.e();
	}

	public long getCSeq() {
		m h = e("CSeq");
		try {
			return h == null ? 0 : Long.parseLong(h.e().trim().split("\\s+")[0]);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public String getCSeqMethod() {
		m h = e("CSeq");
		String[] t = h == null ? new String[0] : h.e().trim().split("\\s+");
		return t.length > 1 ? t[1] : "";
	}

	/** The branch of the top Via, or null. */
	public String getBranch() {
		m h = e("Via");
		if (h == null) {
			return null;
		}
		String v = h.e();
		return new m("Via", v.indexOf(',') < 0 ? v : v.substring(0, v.indexOf(','))).getParam("branch");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(first).append("\r\n");
		for (m h : headers) {
			sb.append(h.getName()).append(": ").append(h.e()).append("\r\n");
		}
		int length = body == null ? 0 : body.getBytes(StandardCharsets.UTF_8).length;
		sb.append("Content-Length: ").append(length).append("\r\n\r\n");
		return body == null ? sb.toString() : sb.append(body).toString();
	}
}
