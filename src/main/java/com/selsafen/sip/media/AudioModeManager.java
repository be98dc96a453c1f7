/*
 * Saves the device's audio mode, ringer mode and speakerphone state before a call, and puts them
 * back afterwards. It also switches the audio mode to in-communication for the call. backup must
 * run before restore, because restore works on the AudioManager that backup stores in a static
 * field.
 */
package com.selsafen.sip.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Build;
import android.util.Log;

import com.selsafen.sipui.MainActivity;

public final class AudioModeManager {

	static int savedMode;

	static int savedRingerMode;
	static boolean savedSpeakerphoneOn;

	static AudioManager audioManager;

	static ToneGenerator toneGenerator = null;
	MediaPlayer mediaPlayer = null;

	public static void backup() {
		audioManager = (AudioManager) MainActivity.appContext
				.getSystemService(Context.AUDIO_SERVICE);
		savedMode = audioManager.getMode();
		savedRingerMode = audioManager.getRingerMode();
		savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
		Log.i("AudioMode backup", savedMode + "-" + savedRingerMode + "-"
				+ savedSpeakerphoneOn);

	}

	public static void restore() {

		// The speakerphone always ends up off: a saved true is turned into false, and a saved
		// false stays false.
		if (savedSpeakerphoneOn == true)
			savedSpeakerphoneOn = false;

		audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
		audioManager.setMode(savedMode);
		audioManager.setRingerMode(savedRingerMode);
		// Bluetooth SCO is switched off when either Bluetooth route is active, and any exception
		// from these two calls is ignored.
		if (audioManager.isBluetoothA2dpOn()
				|| audioManager.isBluetoothScoOn()) {
			try {
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
			} catch (Exception e) {
			}

		}

		Log.i("AudioMode Restore now", savedMode + "-" + savedRingerMode + "-"
				+ savedSpeakerphoneOn);
	}

	public static void setInCallMode() {
		AudioManager am = (AudioManager) MainActivity.appContext
				.getSystemService(Context.AUDIO_SERVICE);
		isSamsung();
		am.setMode(AudioManager.MODE_IN_COMMUNICATION);

	}

	private static boolean isSamsung() {
		boolean check = false;
		String manufacturer = "";
		try {
			manufacturer = Build.MANUFACTURER;
			// This is a case-insensitive substring match, so both "Samsung" and "SAMSUNG
			// Electronics" give true.
			if (manufacturer.toLowerCase().indexOf("samsung") != -1) {
				check = true;
			}
		} catch (Exception ex) {
		}
		return check;
	}

}
