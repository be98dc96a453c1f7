package com.selsafen.sip.codec;

import java.util.LinkedHashMap;
import java.util.Map;

import org.zoolu.a.c;
import org.zoolu.a.i;

/**
 * The codecs the native library (libjnizayan) implements, by RTP payload type, in offer order, and
 * the choice of one from an SDP.
 */
public class CodecRegistry {
	private static final Map<Integer, CodecConfig> codecs = new LinkedHashMap<Integer, CodecConfig>();

	static {
		codecs.put(0, new CodecConfig("PCMU", 0, 8000));
		codecs.put(8, new CodecConfig("PCMA", 8, 8000));
	}

	public static int[] getCodecIds() {
		int[] ids = new int[codecs.size()];
		int n = 0;
		for (int id : codecs.keySet())
			ids[n++] = id;
		return ids;
	}

	/** The codec for a payload type, or null when it is not one of ours */
	public static CodecConfig getCodec(int payloadType) {
		return codecs.get(payloadType);
	}

	/** The first format of the SDP's audio media line that we know, or null (no audio line, none known) */
	public static NegotiatedCodec negotiate(i sdp) {
		c audio = sdp == null ? null : sdp.a("audio");
		if (audio == null)
			return null;
		for (String format : audio.a.getFormats()) {
			try {
				int payloadType = Integer.parseInt(format);
				if (codecs.containsKey(payloadType))
					return new NegotiatedCodec(payloadType, codecs.get(payloadType));
			} catch (NumberFormatException e) {
			}
		}
		return null;
	}
}
