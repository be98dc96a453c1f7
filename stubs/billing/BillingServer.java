// Stand-in for the dialer's billing server (the real one cannot be had): HTTP and HTTPS on 127.0.0.1,
// serving the data files of its folder (balance.txt, records.json).
//   GET  http:/balance?key=<Base64 account details>  -> 200, the amount in balance.txt, Base64 encoded
//   POST https:/softphoneRequestJson.jsp (form actionId=retrieveLastCallsWithPassword, subscriberId,
//        password, userId, noOfCalls) -> 200, records.json; a wrong actionId or a missing field -> 400
// The HTTPS key is a self-signed one for 127.0.0.1, made by the JDK's keytool in target/billing.p12
// (password "standin"); a client trusts that file, or ssl.getSocketFactory() in the same JVM.
// Run: java stubs/billing/BillingServer.java [port, default 80] [data folder, default stubs/billing]
//      [HTTPS port, default 443]
package billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BillingServer {

	static final Path KEYSTORE = Path.of("target", "billing.p12");
	static final char[] PASSWORD = "standin".toCharArray();
	static HttpServer server;
	static HttpsServer secure;
	static Path dir;
	/** Serves HTTPS with the stand-in's key and trusts its certificate. */
	public static SSLContext ssl;

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80,
				Path.of(args.length > 1 ? args[1] : "stubs/billing"), args.length > 2 ? Integer.parseInt(args[2]) : 443);
		System.out.println("billing stand-in on http://127.0.0.1:" + server.getAddress().getPort() + " and https://127.0.0.1:"
				+ secure.getAddress().getPort() + " (certificate in " + KEYSTORE.toAbsolutePath() + ")");
	}

	/**
	 * Starts serving the files of dataDir: the balance over HTTP on 127.0.0.1:port, the call records over HTTPS on
	 * 127.0.0.1:httpsPort (0 picks a free port).
	 */
	public static synchronized void start(int port, Path dataDir, int httpsPort) throws Exception {
		stop();
		dir = dataDir;
		ssl = context();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/balance", BillingServer::balance);
		server.start();
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
		secure.createContext("/softphoneRequestJson.jsp", BillingServer::records);
		secure.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (secure != null) {
			secure.stop(0);
			secure = null;
		}
	}

	/** The stand-in's key and certificate, made by keytool on first use. */
	static SSLContext context() throws IOException, InterruptedException, GeneralSecurityException {
		if (!Files.exists(KEYSTORE)) {
			Files.createDirectories(KEYSTORE.getParent());
			String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", KEYSTORE.toString(), "-storetype",
					"PKCS12", "-storepass", new String(PASSWORD), "-alias", "billing", "-keyalg", "RSA", "-dname",
					"CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "3650").inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(KEYSTORE)) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return c;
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
