/*
 * Listens on one socket handed over by RtpSender, decodes and plays up to three incoming datagrams
 * through the given player, and then closes the socket. The 5-second timeout set in the
 * constructor bounds each wait. If the socket stays silent, the thread ends after five seconds
 * without playing anything.
 */
package com.selsafen.sip.net;

import android.util.Log;

import com.selsafen.sip.media.RtpPlayer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public final class RtpReceiveThread extends Thread{
	InetAddress loopbackAddress;
	int index;
	private DatagramSocket socket;
	RtpPlayer player;
	public RtpReceiveThread(DatagramSocket socket, RtpPlayer player, int i){
		this.socket = socket;
		this.index = i;
		try {

			this.socket.setSoTimeout(5000);
			loopbackAddress = InetAddress.getByName("localhost");

			this.player = player;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public final void run(){
		// receive up to three packets and play them
		byte[] rcvBuf = new byte[1024];
		DatagramPacket rcvPacket = new DatagramPacket(rcvBuf, rcvBuf.length);
		try {
			for (int i = 0; i < 3; i++) {
				socket.receive(rcvPacket);
				// The same buffer is reused for every packet, so only getLength bytes of it belong
				// to the current datagram.
				byte[] data = rcvPacket.getData();
				player.decodeAndPlay(data, rcvPacket.getLength());
				
			}
			Log.v(getName(), index+" Packet Received from "+rcvPacket.getAddress()+":"+rcvPacket.getPort());
		} catch (SocketTimeoutException e) {
			System.out.println("Socket Timeout");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			socket.close();
		}
	}
}
