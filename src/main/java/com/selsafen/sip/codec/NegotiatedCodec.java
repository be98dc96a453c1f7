package com.selsafen.sip.codec;

/** The codec agreed for a call: the SDP payload type and the codec behind it. */
public class NegotiatedCodec {
	public int payloadType;
	public CodecConfig codec;

	public NegotiatedCodec(int payloadType, CodecConfig codec) {
		this.payloadType = payloadType;
		this.codec = codec;
	}
}
