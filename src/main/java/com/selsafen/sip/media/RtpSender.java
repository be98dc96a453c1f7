/*
 * Captures microphone audio, encodes it through the player's native handle, and sends each frame
 * as a UDP datagram to the player's remote address and port. It keeps doing this until the
 * player's running flag turns false. New sockets are rotated in while sending, and each one is
 * handed to an RtpReceiveThread that plays replies through receivePlayer. On exit it marks the
 * sender finished and asks the player to close.
 */
package com.selsafen.sip.media;

import android.util.Log;

import com.selsafen.sip.net.RtpReceiveThread;
import com.selsafen.sipui.AppConfig;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public final class RtpSender implements Runnable {
	final RtpPlayer player;
	final RtpPlayer receivePlayer;

	public RtpSender(RtpPlayer player, RtpPlayer receivePlayer) {
		super();
		this.player = player;
		this.receivePlayer = receivePlayer;
	}

	@Override
	public final void run() {

		int r = 0;
		short[] inputBuff = new short[2048];
		byte[] outputBuff = new byte[2048];
		int x;
		int i = 0;
		String enc = "";
		DatagramSocket socket = null;
		DatagramPacket packet;
		
		// send a fixed token packet five times before streaming audio
		try {
			socket = new DatagramSocket();
			enc = "543678654322234567889";
			byte[] b = enc.getBytes();
			packet = new DatagramPacket(b, b.length, player.remoteAddress, player.remotePort);
			
			socket.send(packet);
			socket.send(packet);
			socket.send(packet);
			socket.send(packet);
			socket.send(packet);
			socket.close();
		} catch (Exception e) {
			if (socket != null) {
				socket.close();
			}
		}


		while (player.running) {
			if (RtpPlayer.sendEnabled) {

				// Reads at most 1200 samples. r is the count actually read and is passed to encode
				// as both the length and the sample count.
				r = player.recorder.read(inputBuff, 0, 1200);

				if (AppConfig.debugMode)
					Log.e("optimization  len 2 ", " d:: 1200++++++++++++>  " + r);

				if (AppConfig.volumeBoosterEnabled && r > 0) {
					for (int sample = 0; sample < r; sample++) {
						int j = (int) (inputBuff[sample] * AppConfig.micGain);
						inputBuff[sample] = (short) Math.max(Math.min(j, 32767), -32768);
					}
				}
				byte encoded[] = new byte[1024];
				x = player.encode(player.nativeHandle, inputBuff, 0,
						outputBuff, r, r, 0, encoded);
				packet = new DatagramPacket(encoded, x,
						player.remoteAddress, player.remotePort);
				Log.v(getClass().getName(), player.remoteAddress+":"+player.remotePort+"/"+x);
				try {
					// every few packets open a new socket and listen on it for replies
					if (player.batchCounter > 2) {
						// Tracing from the starting value 1: the first packet raises the counter
						// to 2 and the second to 3. The third packet finds 3 > 2, opens a socket,
						// resets the counter to 1 and raises it to 2, so from then on each new
						// socket carries two packets.
						socket = new DatagramSocket();
						new RtpReceiveThread(socket, receivePlayer, i).start();
						player.batchCounter = 1;
					}
					player.batchCounter++;
					socket.send(packet);
					// i numbers the sent packets and is given to each receiver thread only for its
					// log line.
					i++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}

		player.senderFinished = true;
		player.closeIfDone();
	}
}
