/*
 * Checks of the media layer without a call: codec negotiation against a fixed SDP, the speaker and
 * microphone gain paths of RtpPlayer with their clamping to the 16-bit range, and the ending of an
 * RTP receive thread. Players are built on local port 4000 with the codec registered for a payload
 * type, and their output is captured by an AudioTrack subclass or a loopback socket. The static
 * booster settings the tests change are restored after each test.
 */
package com.selsafen.sip.media;

import static org.junit.Assert.*;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.selsafen.sip.codec.CodecRegistry;
import com.selsafen.sip.codec.NegotiatedCodec;
import com.selsafen.sip.net.RtpReceiveThread;
import com.selsafen.sipui.AppConfig;
import com.selsafen.sipui.MainActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.zoolu.a.i;

/** Codec negotiation, the speaker and microphone booster clamps, and the RTP receive sockets. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {
	/**
	 * A video line with format 0 comes before the audio line, so a null result for "18 101" shows
	 * negotiation reads the audio line's formats, not the first media line.
	 */
	static final String SDP = "v=0\r\no=u 1 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
			+ "m=video 5000 RTP/AVP 0\r\nm=audio 4000 RTP/AVP FORMATS\r\n";

	static NegotiatedCodec negotiate(String formats) {
		return CodecRegistry.negotiate(new i(SDP.replace("FORMATS", formats)));
	}

	static RtpPlayer player(int payloadType, int remotePort) {
		// The static app context is set before the player is built.
		MainActivity.appContext = RuntimeEnvironment.getApplication();
		return new RtpPlayer(4000, "127.0.0.1", remotePort,
				new NegotiatedCodec(payloadType, CodecRegistry.getCodec(payloadType)));
	}

	@After
	public void reset() {
		AppConfig.speakerBoosterEnabled = false;
		AppConfig.speakerGain = 1.0;
		AppConfig.volumeBoosterEnabled = false;
		AppConfig.micGain = 1.0;
	}

	@Test
	public void negotiatesFirstKnownAudioFormat() {
		assertArrayEquals(new int[] { 0, 8 }, CodecRegistry.getCodecIds());
		// With 0 and 8 known, 18 is skipped and 8 is the first known format in offer order, so
		// PCMA wins although PCMU is also offered.
		NegotiatedCodec n = negotiate("18 8 0 101");
		assertEquals(8, n.payloadType);
		assertEquals("PCMA", n.codec.getEncodingName());
		assertEquals(8, n.codec.getCodecType());
		assertEquals(8000, n.codec.getClockRate());
		assertEquals("PCMU", negotiate("0 8").codec.getEncodingName());
		assertNull(negotiate("18 101"));
	}

	@Test
	public void speakerBoosterClampsToTheShortRange() {
		RtpPlayer p = player(0, 4002);
		final short[][] played = new short[1][];
		p.speaker = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM) {
			@Override
			public int write(short[] data, int off, int n) {
				played[0] = java.util.Arrays.copyOfRange(data, off, off + n);
				return n;
			}
		};
		// PCMU uses one byte per sample, so three samples fill three bytes.
		byte[] data = new byte[3];
		p.encode(p.nativeHandle, new short[] { 20000, 1000, -20000 }, 0, null, 3, 3, 0, data);
		AppConfig.speakerBoosterEnabled = true;
		AppConfig.speakerGain = 2.0;
		p.decodeAndPlay(data, 3);
		// Doubling: about 40000 clamps to 32767, 988 (1000 through PCMU) becomes 1976, and about
		// -40000 clamps to -32768.
		assertArrayEquals(new short[] { 32767, 1976, -32768 }, played[0]);
		p.close(p.nativeHandle);
	}

	@Test
	public void micBoosterClampsToTheShortRangeAndReceiveSocketsClose() throws Exception {
		ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] b, int off, int n, boolean blocking) {
				Arrays.fill(b, off, off + n, (short) -20000);
				return n;
			}
		});
		DatagramSocket rx = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		rx.setSoTimeout(5000);
		RtpPlayer p = player(0, rx.getLocalPort());
		AppConfig.volumeBoosterEnabled = true;
		AppConfig.micGain = 2.0;
		Thread sender = new Thread(new RtpSender(p, p));
		sender.start();
		DatagramPacket got = new DatagramPacket(new byte[2048], 2048);
		// Packets of 21 bytes are skipped until the first audio packet arrives; the 5 s socket
		// timeout fails the test if none comes.
		do {
			rx.receive(got);
		} while (got.getLength() == 21); // the token packets
		// Clearing running lets the sender's loop end, and join waits for that before the socket
		// closes.
		p.running = false;
		sender.join();
		rx.close();
		short[] heard = new short[2048];
		p.decode(p.nativeHandle, got.getData(), heard, 1);
		assertEquals(-32124, heard[0]); // -40000 capped at -32768, as PCMU carries it
		p.close(p.nativeHandle);

		DatagramSocket s = new DatagramSocket();
		// With a 100 ms timeout and no packets, the receive thread must end on its own and close
		// the socket it was given.
		RtpReceiveThread receiver = new RtpReceiveThread(s, p, 0);
		s.setSoTimeout(100); // no reply comes
		receiver.start();
		receiver.join();
		assertTrue(s.isClosed());
	}
}
