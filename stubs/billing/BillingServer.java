// Stand-in for the dialer's billing server (the real one cannot be had): plain HTTP on 127.0.0.1,
// serving the data files of its folder (balance.txt, records.json).
//   GET  /balance?key=<Base64 account details>  -> 200, the amount in balance.txt, Base64 encoded
//   POST /softphoneRequestJson.jsp (form actionId=retrieveLastCallsWithPassword, subscriberId,
//        password, userId, noOfCalls) -> 200, records.json; a wrong actionId or a missing field -> 400
// Run: java stubs/billing/BillingServer.java [port, default 80] [data folder, default stubs/billing]
package billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class BillingServer {

	static HttpServer server;
	static Path dir;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80,
				Path.of(args.length > 1 ? args[1] : "stubs/billing"));
		System.out.println("billing stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts serving the files of dataDir on 127.0.0.1:port (0 picks a free port); returns the port. */
	public static synchronized int start(int port, Path dataDir) throws IOException {
		stop();
		dir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/balance", BillingServer::balance);
		server.createContext("/softphoneRequestJson.jsp", BillingServer::records);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static void balance(HttpExchange ex) throws IOException {
		String key = form(ex.getRequestURI().getRawQuery()).get("key");
		if (!ex.getRequestMethod().equals("GET") || key == null || !decodes(key)) {
			send(ex, 400, "bad request");
			return;
		}
		String amount = Files.readString(dir.resolve("balance.txt")).trim();
		send(ex, 200, Base64.getEncoder().encodeToString(amount.getBytes(StandardCharsets.UTF_8)));
	}

	static void records(HttpExchange ex) throws IOException {
		Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		boolean ok = ex.getRequestMethod().equals("POST")
				&& "retrieveLastCallsWithPassword".equals(f.get("actionId"))
				&& f.containsKey("subscriberId") && f.containsKey("password");
		if (!ok) {
			send(ex, 400, "{\"error\":\"bad request\"}");
			return;
		}
		send(ex, 200, Files.readString(dir.resolve("records.json")));
	}

	/** The key is the app's account details in Base64 (with line breaks). */
	static boolean decodes(String key) {
		try {
			return Base64.getMimeDecoder().decode(key).length > 0;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	static Map<String, String> form(String text) {
		Map<String, String> m = new HashMap<>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
