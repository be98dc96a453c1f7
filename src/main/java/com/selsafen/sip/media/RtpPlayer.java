/*
 * Runs the audio side of a call through a native codec library. The constructor opens a native
 * codec handle, creates the recorder and the speaker at the negotiated codec's sample rate,
 * attaches the optional audio effects and starts both devices. RtpSender reads from recorder and
 * calls encode, while receiver threads hand incoming payloads to decodeAndPlay. decodeAndPlay and
 * closeIfDone are both synchronized on the player, so close cannot run while a decode is in
 * progress. The close happens only after both sides set their finished flags and closePending is
 * set.
 */
package com.selsafen.sip.media;

import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selsafen.sip.codec.NegotiatedCodec;
import com.selsafen.sip.codec.CodecConfig;
import com.selsafen.sipui.AppConfig;
import com.selsafen.sipui.MainActivity;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

public class RtpPlayer {
	static {
		Log.i("load so > ", "load jni3vays");
		System.loadLibrary("jnizayan");
	}
	public native int open(int codecType, int localPort, int remotePort,
			String remoteAddr);

	public native int encode(int handle, short inputAudio[], int offset,
			byte scratchPad[], 
			int length, int sampleCount, int leakThreshold, byte output[]);

	public native int decode(int handle, byte[] input, short output[],
			int length);

	public native int close(int handle);

	/**
	 * Samples per frame. With a codec rate of 8000 Hz, bufferFrames becomes 8000 / 160 = 50, then
	 * 75 after the 1.5 scale.
	 */
	public int frameSize = 160;
	int bufferFrames = 0;

	private NegotiatedCodec session = null;
	private CodecConfig codecConfig = null;

	public AudioRecord recorder = null;
	AudioTrack speaker;

	int minRecordBuffer = 0; // minimum recording buffer size
	final int codecType = 1;
	final int payloadType = 12;

	public static boolean sendEnabled = true;
	public boolean settingsEnabled = false;

	SharedPreferences prefs = null;

	String host = "0";
	int remotePort;
	InetAddress remoteAddress = null;
	/**
	 * Counts packets sent on the current socket; RtpSender opens a new socket and receiver thread
	 * once this exceeds 2.
	 */
	int batchCounter = 1;

	public boolean running = true;
	public boolean senderFinished;
	public boolean receiverFinished;

	public static String echoKey = "echo"; 
	public static String noiseKey = "noise"; 
	public static String gainKey = "gaint";
	public static String settingsKey = "settings";
	
	public static String micVolBoostKey = "mic_vol_boost";
	static String optimizationKey = "optimization";
	public static String blankValue = "";
	
	static boolean echoCancelEnabled = false;
	static boolean noiseSuppressEnabled = false;
	static boolean gainControlEnabled = false;
	
	public int nativeHandle = -1; // -1 = not initialized yet

	private static HashMap cache = new CacheMap();

	public RtpPlayer(int codec_id, String host, int remotePort,
			NegotiatedCodec session) {
		prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext);
		settingsEnabled = prefs.getBoolean(settingsKey, false);

		batchCounter = 1;
		try {
			remoteAddress = InetAddress.getByName(host);
			this.remotePort = remotePort;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		codecConfig = session.codec;
		this.session = session;

		// The handle returned here is passed to every encode, decode and close call. The codec
		// type is combined with a fixed flag mask before the native open receives it.
		nativeHandle = open(session.codec.getCodecType() | 0x00010c00,
				codec_id, remotePort, host);

		running = true;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.appContext);
		// Each effect defaults to on when its preference has never been stored.
		echoCancelEnabled = prefs.getBoolean(echoKey, true);
		noiseSuppressEnabled = prefs.getBoolean(noiseKey, true);
		gainControlEnabled = prefs.getBoolean(gainKey, true);

		// without custom settings all audio effects are enabled
		if(!settingsEnabled){
			echoCancelEnabled = true;
			noiseSuppressEnabled = true;
			gainControlEnabled = true;
		}
		
		// The minimum buffer size is queried for 44100 Hz mono 16-bit, and that byte count is then
		// reused for the recorder opened at the codec's own rate.
		minRecordBuffer = AudioRecord.getMinBufferSize(44100,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

		bufferFrames = session.codec.getSampleRate() / frameSize;
		// The compound assignment truncates back to int: 50 * 1.5 = 75.0 becomes 75, and a 16000
		// Hz codec gives 100 and then 150.
		bufferFrames *= 1.5;

		recorder = new AudioRecord(AudioSource.VOICE_COMMUNICATION,
				codecConfig.getSampleRate(), AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minRecordBuffer);

		int minSpeakerBuffer = AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		speaker = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
				codecConfig.getSampleRate(), AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minSpeakerBuffer,
				AudioTrack.MODE_STREAM);

		// Effects are created only on API 16 and later. Each one is bound to the recorder's audio
		// session so that it processes captured microphone audio, and create may return null,
		// which is checked before enabling.
		if (Build.VERSION.SDK_INT >= 16) 
		{
			int audioSessionId = this.recorder.getAudioSessionId();

			if (echoCancelEnabled && AcousticEchoCanceler.isAvailable()) {
				// The effects are kept in a static holder, which releases them when the call's media
				// stops.
				RecorderHolder.echoCanceler = AcousticEchoCanceler.create(this.recorder
						.getAudioSessionId());
				if (RecorderHolder.echoCanceler != null)
				{
					if ((RecorderHolder.echoCanceler.getEnabled() == false)) {
						RecorderHolder.echoCanceler.setEnabled(true);
					}
				}
			}

			if (noiseSuppressEnabled && NoiseSuppressor.isAvailable()) {
				NoiseSuppressor noiseSuppressor = RecorderHolder.noiseSuppressor = NoiseSuppressor
						.create(audioSessionId);
				if (noiseSuppressor != null) {
					if ((noiseSuppressor.getEnabled() == false)) {
						noiseSuppressor.setEnabled(true);
					}
				}
			}

			if (gainControlEnabled && AutomaticGainControl.isAvailable()) {
			 AutomaticGainControl gainControl = RecorderHolder.gainControl =
			 AutomaticGainControl.create(audioSessionId);
				if (gainControl != null) {
					if ((gainControl.getEnabled() == false)) {
						gainControl.setEnabled(true);
					}
				}
			}
			
		}
		recorder.startRecording();
		speaker.play();
	}

	public int state = 0;

	public boolean closePending = false;

	/**
	 * Releases the native handle only when the sender, the receiver and a pending close request
	 * all agree. Clearing closePending first means that a second call does nothing.
	 */
	final synchronized void closeIfDone() {
		
		if (senderFinished && receiverFinished && closePending == true) {
			closePending = false;
			try {
				close(nativeHandle);
			} catch (Exception e) {
				Log.e("stop", e.toString());
			}
		}
	}

	public final synchronized void  decodeAndPlay(byte data[], int r) {

		// A fresh 2048-sample buffer is made for each packet. decode's return value is used as the
		// number of samples to boost and play.
		short[] outputBuff = new short[2048];

		int x = decode(nativeHandle, data, outputBuff, r);

		if (AppConfig.speakerBoosterEnabled) {
			for (int i = 0; i < x; i++) {
				// Scaled samples are capped at 32767 and -32768 before the cast back to short.
				// Example: 20000 * 2.0 = 40000 becomes 32767.
				int j = (int) (outputBuff[i] * AppConfig.speakerGain);
				outputBuff[i] = (short) Math.max(Math.min(j, 32767), -32768);
			}
			if (AppConfig.debugMode)
			Log.e("rtp spk", " d:: " + AppConfig.speakerGain);

		}
		if (x != 0)
			Log.v("--decode-->", String.valueOf(x));

		// Only positive counts are written, so a zero or negative decode result plays nothing.
		if (x > 0){
			speaker.write(outputBuff, 0, x);
		}
	}
}
