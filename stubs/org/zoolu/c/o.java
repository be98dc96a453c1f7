// Stand-in for the obfuscated SIP stack's string tokenizer, written from CallSession's use.
package org.zoolu.c;

public class o {
	private final String text;
	private int pos;

	public o(String text) {
		this.text = text == null ? "" : text;
	}

	/** The next whitespace-separated token, or null when none is left. */
	public String s() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		if (pos >= text.length()) {
			return null;
		}
		int start = pos;
		while (pos < text.length() && !Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		return text.substring(start, pos);
	}
}
