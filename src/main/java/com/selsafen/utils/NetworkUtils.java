package com.selsafen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import com.selsafen.sipui.StartActivity;

import java.net.DatagramSocket;
import java.net.Inet4Address;

/**
 * The local address and ports the SIP transports bind to.
 */
public final class NetworkUtils {

	/**
	 * This device's IPv4 address on its active network, or 127.0.0.1 when there is none.
	 */
	public static String getHost() {
		Context ctx = StartActivity.appContext;
		if (ctx != null) {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Network network = cm.getActiveNetwork();
			LinkProperties props = network == null ? null : cm.getLinkProperties(network);
			if (props != null) {
				for (LinkAddress la : props.getLinkAddresses()) {
					if (la.getAddress() instanceof Inet4Address
							&& !la.getAddress().isLoopbackAddress()) {
						return la.getAddress().getHostAddress();
					}
				}
			}
		}
		return "127.0.0.1";
	}

	/** A UDP port that is free now; each call gives a new one */
	public static int getPort() {
		try {
			DatagramSocket socket = new DatagramSocket(0);
			int port = socket.getLocalPort();
			socket.close();
			return port;
		} catch (Exception e) {
			return 0;
		}
	}
}
