package com.selsafen;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Starts and stops the server stand-ins of stubs/ on 127.0.0.1: sipp scenarios, billing in-process. */
public final class StandIns {
	public static final String USER = "100", PASS = "secret", OPCODE = "202123";
	static final List<Process> running = new ArrayList<>();

	/** sipp on stubs/sipp/scenario with args, and -set name value per pair in sets. */
	public static Process sipp(String scenario, List<String> args, String... sets) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("sipp", "-sf", "stubs/sipp/" + scenario,
				"-i", "127.0.0.1", "-ci", "127.0.0.1", "-nostdin"));
		cmd.addAll(args);
		for (int i = 0; i + 1 < sets.length; i += 2)
			cmd.addAll(List.of("-set", sets[i], sets[i + 1]));
		Process p = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectErrorStream(true).start();
		running.add(p);
		return p;
	}

	/** Opcode server on 5070: OPCODE gets out/si 127.0.0.1:5080, bal on billing port 80. */
	public static Process opcodeServer() throws Exception {
		return waitPort(5070, sipp("opcode.xml", List.of("-p", "5070", "-mp", "6010"), "opcode", OPCODE,
				"proxy", "127.0.0.1:5080", "bal", "http://127.0.0.1/balance?", "hd", "Header", "ft", "Footer"));
	}

	/** Registrar/proxy/callee on 5080, RTP echo on 6000; variants e.g. "refuse", "503 Server Reset". */
	public static Process proxy(String... sets) throws Exception {
		return waitPort(5080, sipp("proxy.xml", List.of("-p", "5080", "-mi", "127.0.0.1", "-mp", "6000",
				"-rtp_echo", "-set", "user", USER, "-set", "pass", PASS), sets));
	}

	/** A call from 5550100 (sets "cancel", "1": cancelled); exit 0 answered, 97 refused, 255 timeout. */
	public static Process caller(int appPort, String... sets) throws Exception {
		return sipp("caller.xml", List.of("-m", "1", "-timeout", "30s", "-timeout_error", "-mi", "127.0.0.1",
				"-rtp_echo", "-s", USER, "-set", "caller", "5550100", "127.0.0.1:" + appPort), sets);
	}

	/** MESSAGE, SUBSCRIBE or NOTIFY with Event: event from number; exit 0 on 200. */
	public static Process peer(int appPort, String method, String event, String number) throws Exception {
		return sipp("engine.xml", List.of("-m", "1", "-timeout", "10s", "-timeout_error", "-oocsn",
				"ooc_default", "-s", USER, "127.0.0.1:" + appPort),
				"from", number, "method", method, "event", event);
	}

	/** Billing on port (HTTP) and 443 (HTTPS), its certificate trusted by this JVM's HTTPS connections. */
	public static void billing(int port) throws Exception {
		billing.BillingServer.start(port, Path.of("stubs/billing"), 443);
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(billing.BillingServer.ssl.getSocketFactory());
	}

	/** Waits (5 s at most) until a CRLF sent to the UDP port no longer bounces. */
	static Process waitPort(int port, Process p) throws Exception {
		for (int i = 0; i < 50 && p.isAlive(); i++, Thread.sleep(100)) {
			try (DatagramSocket s = new DatagramSocket()) {
				s.connect(new InetSocketAddress("127.0.0.1", port));
				s.setSoTimeout(100);
				s.send(new DatagramPacket(new byte[] { 13, 10 }, 2));
				s.receive(new DatagramPacket(new byte[99], 99));
				return p;
			} catch (SocketTimeoutException listening) {
				return p;
			} catch (java.io.IOException notYet) {
			}
		}
		throw new IllegalStateException("no sipp on " + port);
	}

	public static void stopAll() throws Exception {
		for (Process p : running) {
			p.destroy();
			p.waitFor();
		}
		running.clear();
		billing.BillingServer.stop();
	}
}
