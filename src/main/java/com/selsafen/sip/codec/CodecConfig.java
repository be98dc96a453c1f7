package com.selsafen.sip.codec;

/**
 * One audio codec the native library implements: its SDP encoding name, clock rate, and the codec
 * type RtpPlayer hands to the native open (0 PCMU, 8 PCMA).
 */
public class CodecConfig {
	private final String encodingName;
	private final int codecType;
	private final int clockRate;

	public CodecConfig(String encodingName, int codecType, int clockRate) {
		this.encodingName = encodingName;
		this.codecType = codecType;
		this.clockRate = clockRate;
	}

	public String getEncodingName() {
		return encodingName;
	}

	public int getClockRate() {
		return clockRate;
	}

	public int getCodecType() {
		return codecType;
	}

	/** G.711 samples at its clock rate */
	public int getSampleRate() {
		return clockRate;
	}
}
