// Stand-in for the obfuscated SIP stack's SDP offer/answer helper, written from CallSession's use.
package org.zoolu.a;

import java.util.Vector;

public class e {
	/**
	 * The product of two descriptions: the session fields and attributes of the first, and each media of
	 * the first whose type the second also has, keeping only the formats both list (in the first's order)
	 * and the rtpmap/fmtp attributes of those formats. Media with no common format are left out.
	 */
	public static i a(i first, i second) {
		i r = new i(first.b, first.c, first.d, first.e);
		r.attributes.addAll(first.attributes);
		for (c mine : first.g) {
			c theirs = second.a(mine.a.a());
			if (theirs == null) {
				continue;
			}
			Vector<String> formats = new Vector<String>();
			for (String f : mine.a.formats) {
				if (theirs.a.formats.contains(f)) {
					formats.add(f);
				}
			}
			if (formats.isEmpty()) {
				continue;
			}
			Vector<a> attributes = new Vector<a>();
			for (a at : mine.attributes) {
				boolean perFormat = at.name.equals("rtpmap") || at.name.equals("fmtp");
				if (!perFormat || (at.value != null && formats.contains(at.value.trim().split("\\s+")[0]))) {
					attributes.add(at);
				}
			}
			r.a(new c(new d(mine.a.type, mine.a.port, mine.a.transport, formats), mine.connection, attributes));
		}
		return r;
	}
}
