package com.selsafen.sip.media;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

/** Audio effects attached to the current call's recorder, released when the call's media stops. */
public class RecorderHolder {
	public static AcousticEchoCanceler echoCanceler;
	public static NoiseSuppressor noiseSuppressor;
	public static AutomaticGainControl gainControl;
}
