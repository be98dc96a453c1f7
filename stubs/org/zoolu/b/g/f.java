// Stand-in for the obfuscated SIP stack's UDP provider, written from its callers in com.selsafen: it binds a
// DatagramSocket on (host, port), receives on a daemon thread and hands each message to the client
// transaction, call or method listener that waits for it. Providers made on the same host:port in one JVM
// share one socket. All stack events (received messages, timers) run on one daemon thread, "sip-stack".
package org.zoolu.b.g;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.zoolu.b.a.b;
import org.zoolu.b.e.m;
import org.zoolu.b.f.e;

public class f {
	private static final ScheduledThreadPoolExecutor STACK = new ScheduledThreadPoolExecutor(1, r -> {
		Thread t = new Thread(r, "sip-stack");
		t.setDaemon(true);
		return t;
	});
	private static final Map<String, Endpoint> ENDPOINTS = new HashMap<String, Endpoint>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static DatagramSocket spare;

	static {
		STACK.setRemoveOnCancelPolicy(true);
	}

	private final String host;
	private final int port;
	private final Endpoint endpoint;
	private volatile b proxy;
	private boolean halted;
	private final Map<c, g> listeners = new ConcurrentHashMap<c, g>();
	private final Map<String, g> clients = new ConcurrentHashMap<String, g>();
	private final Map<String, g> dialogs = new ConcurrentHashMap<String, g>();

	/** Binds host:port now (port 0: any free port; a port taken outside this JVM falls back to a free one). */
	public f(String host, int port) {
		this.host = host == null || host.isEmpty() ? "127.0.0.1" : host;
		synchronized (ENDPOINTS) {
			Endpoint ep = ENDPOINTS.get(this.host + ":" + port);
			if (ep == null) {
				ep = new Endpoint(this.host, port);
				ENDPOINTS.put(ep.key, ep);
			}
			ep.providers.add(this);
			endpoint = ep;
			this.port = ep.socket.getLocalPort();
		}
	}

	public int getPort() {
		return port;
	}

	/** Halts: this provider stops receiving (the socket closes when no provider shares it); sending still works. */
	public void a() {
		synchronized (ENDPOINTS) {
			if (halted) {
				return;
			}
			halted = true;
			endpoint.providers.remove(this);
			if (endpoint.providers.isEmpty()) {
				endpoint.socket.close();
				ENDPOINTS.remove(endpoint.key);
			}
		}
	}

	/** Sets the outbound proxy: requests go to its host:port (default 5060); null or an empty host clears it. */
	public void a(b outboundProxy) {
		proxy = outboundProxy;
	}

	/** Hands received requests of that method (not those of a known call) to the listener. */
	public void a(c method, g listener) {
		listeners.put(method, listener);
	}

	public void a(c method) {
		listeners.remove(method);
	}

	/** This provider's contact URL for the user: "sip:user@host:port". */
	public String b(String user) {
		return "sip:" + (user == null || user.isEmpty() ? "" : user + "@") + host + ":" + port;
	}

	/** A new unique Call-ID. */
	public String f() {
		return g() + g() + "@" + host;
	}

	/** The initial CSeq number. */
	public static long e() {
		return 1;
	}

	/** A new random token for tags and branches. */
	public static String g() {
		return Long.toHexString(RANDOM.nextLong() & 0xffffffffffffL | 0x100000000000L);
	}

	/** Puts a Via with this provider's sent-by, rport and a new branch on top of the message. */
	public void addVia(e msg) {
		msg.a(new m("Via", "SIP/2.0/UDP " + host + ":" + port + ";rport;branch=z9hG4bK" + g()), true);
	}

	/** Sends a request to the outbound proxy or its Request-URI, a response to its top Via (received/rport). */
	public void sendMessage(e msg) {
		String dest;
		int destPort;
		if (msg.isRequest()) {
			if (msg.e("Via") == null) {
				addVia(msg);
			}
			b to = proxy;
			if (to == null || to.getHost().isEmpty()) {
				to = b.parse(msg.getRequestUri());
			}
			dest = to.getHost();
			destPort = to.getPort();
		} else {
			m via = msg.e("Via");
			if (via == null) {
				return;
			}
			String v = via.e().indexOf(',') < 0 ? via.e() : via.e().substring(0, via.e().indexOf(','));
			via = new m("Via", v);
			String sentBy = v.trim().replaceFirst("^\\S+\\s+", "").split(";")[0].trim();
			b sent = new b(sentBy, -1);
			String received = via.getParam("received"), rport = via.getParam("rport");
			dest = received == null || received.isEmpty() ? sent.getHost() : received;
			try {
				destPort = rport == null || rport.isEmpty() ? sent.getPort() : Integer.parseInt(rport);
			} catch (NumberFormatException ex) {
				destPort = sent.getPort();
			}
		}
		byte[] data = msg.toString().getBytes(StandardCharsets.UTF_8);
		try {
			DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(dest),
					destPort > 0 ? destPort : 5060);
			socket().send(packet);
		} catch (IOException | RuntimeException ex) {
			System.err.println("sip: cannot send to " + dest + ":" + destPort + ": " + ex);
		}
	}

	private DatagramSocket socket() throws SocketException {
		if (!endpoint.socket.isClosed()) {
			return endpoint.socket;
		}
		synchronized (f.class) {
			if (spare == null) {
				spare = new DatagramSocket();
			}
			return spare;
		}
	}

	/** Responses whose top Via branch and CSeq method match key ("branch METHOD") go to the handler. */
	public void addClient(String key, g handler) {
		clients.put(key, handler);
	}

	public void removeClient(String key) {
		clients.remove(key);
	}

	/** Requests and unmatched responses with this Call-ID go to the handler. */
	public void addDialog(String callId, g handler) {
		dialogs.put(callId, handler);
	}

	public void removeDialog(String callId) {
		dialogs.remove(callId);
	}

	/** Runs the task on the stack thread after delay ms; its exceptions are printed, not thrown. */
	public static ScheduledFuture<?> schedule(Runnable task, long delay) {
		return STACK.schedule(() -> {
			try {
				task.run();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	private static void dispatch(Endpoint ep, e msg, String ip, int srcPort) {
		List<f> ps = new ArrayList<f>(ep.providers);
		String callId = msg.getCallId();
		if (ps.isEmpty() || callId == null) {
			return;
		}
		if (!msg.isRequest()) {
			String key = msg.getBranch() + " " + msg.getCSeqMethod();
			if (!deliver(ps, msg, p -> p.clients.get(key))) {
				deliver(ps, msg, p -> p.dialogs.get(callId));
			}
			return;
		}
		m via = msg.e("Via");
		if (via == null) {
			return;
		}
		via.setParam("received", ip);
		if (via.getParam("rport") != null) {
			via.setParam("rport", String.valueOf(srcPort));
		}
		c method = new c(msg.getMethod());
		if (!deliver(ps, msg, p -> p.dialogs.get(callId)) && !deliver(ps, msg, p -> p.listeners.get(method))
				&& !msg.c("ACK")) {
			boolean inDialog = msg.c("BYE") || msg.c("CANCEL");
			ps.get(0).sendMessage(org.zoolu.b.f.f.a(msg, inDialog ? 481 : 405,
					inDialog ? "Call/Transaction Does Not Exist" : "Method Not Allowed", null));
		}
	}

	/** Hands the message to the first provider's handler that pick finds; false when none. */
	private static boolean deliver(List<f> ps, e msg, Function<f, g> pick) {
		for (f p : ps) {
			g handler = pick.apply(p);
			if (handler != null) {
				handler.a(p, msg);
				return true;
			}
		}
		return false;
	}

	private static final class Endpoint implements Runnable {
		final DatagramSocket socket;
		final String key;
		final List<f> providers = new CopyOnWriteArrayList<f>();

		Endpoint(String host, int port) {
			DatagramSocket s;
			try {
				try {
					s = new DatagramSocket(new InetSocketAddress(host, port));
				} catch (SocketException ex) {
					System.err.println("sip: cannot bind " + host + ":" + port + " (" + ex.getMessage() + "), using a free port");
					s = new DatagramSocket(new InetSocketAddress(host, 0));
				}
			} catch (SocketException ex) {
				throw new IllegalStateException("sip: cannot bind " + host, ex);
			}
			socket = s;
			key = host + ":" + s.getLocalPort();
			Thread t = new Thread(this, "sip-udp-" + key);
			t.setDaemon(true);
			t.start();
		}

		@Override
		public void run() {
			byte[] buf = new byte[65535];
			while (!socket.isClosed()) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(packet);
					e msg = new e(packet.getData(), packet.getLength());
					String ip = packet.getAddress().getHostAddress();
					int srcPort = packet.getPort();
					schedule(() -> dispatch(this, msg, ip, srcPort), 0);
				} catch (IOException | RuntimeException ex) {
					// a closed socket ends the loop; a malformed datagram is dropped
				}
			}
		}
	}
}
