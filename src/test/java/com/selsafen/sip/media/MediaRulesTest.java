package com.selsafen.sip.media;

import static org.junit.Assert.*;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.selsafen.sip.codec.CodecRegistry;
import com.selsafen.sip.codec.NegotiatedCodec;
import com.selsafen.sipui.AppConfig;
import com.selsafen.sipui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zoolu.a.i;

/** Codec negotiation and the speaker booster clamp. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {
	static final String SDP = "v=0\r\no=u 1 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
			+ "m=video 5000 RTP/AVP 0\r\nm=audio 4000 RTP/AVP FORMATS\r\n";

	static NegotiatedCodec negotiate(String formats) {
		return CodecRegistry.negotiate(new i(SDP.replace("FORMATS", formats)));
	}

	static RtpPlayer player(int payloadType) {
		MainActivity.appContext = RuntimeEnvironment.getApplication();
		return new RtpPlayer(4000, "127.0.0.1", 4002,
				new NegotiatedCodec(payloadType, CodecRegistry.getCodec(payloadType)));
	}

	@After
	public void reset() {
		AppConfig.speakerBoosterEnabled = false;
		AppConfig.speakerGain = 1.0;
	}

	@Test
	public void negotiatesFirstKnownAudioFormat() {
		assertArrayEquals(new int[] { 0, 8 }, CodecRegistry.getCodecIds());
		NegotiatedCodec n = negotiate("18 8 0 101");
		assertEquals(8, n.payloadType);
		assertEquals("PCMA", n.codec.getEncodingName());
		assertEquals(8, n.codec.getCodecType());
		assertEquals(8000, n.codec.getClockRate());
		assertEquals("PCMU", negotiate("0 8").codec.getEncodingName());
		assertNull(negotiate("18 101"));
	}

	@Test
	public void speakerBoosterClampsAt32767() {
		RtpPlayer p = player(0);
		final short[][] played = new short[1][];
		p.speaker = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM) {
			@Override
			public int write(short[] data, int off, int n) {
				played[0] = java.util.Arrays.copyOfRange(data, off, off + n);
				return n;
			}
		};
		byte[] data = new byte[2];
		p.encode(p.nativeHandle, new short[] { 20000, 1000 }, 0, null, 2, 2, 0, data);
		AppConfig.speakerBoosterEnabled = true;
		AppConfig.speakerGain = 2.0;
		p.decodeAndPlay(data, 2);
		assertArrayEquals(new short[] { 32767, 1976 }, played[0]);
		p.close(p.nativeHandle);
	}
}
