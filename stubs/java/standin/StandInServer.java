/*
 * Stand-in: the one HTTP endpoint on this machine that the app's http:// requests reach when the JVM's
 * http.proxyHost/http.proxyPort point at it. It hands each request to the stand-in registered for the
 * request's host, and answers 404 for hosts and paths that no stand-in holds.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

	/** A stand-in for one outside host. */
	public interface Host {
		/** Answers a request; returns false when it holds nothing at that path (the server then answers 404). */
		boolean handle(HttpExchange exchange, URI uri) throws IOException;
	}

	private static StandInServer running;

	private final HttpServer server;
	private final Map<String, Host> hosts = new ConcurrentHashMap<String, Host>();

	private StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::dispatch);
		server.start();
	}

	/**
	 * Starts the server once on a free port and points the JVM's http:// requests at it. The setting is
	 * JVM-wide while each Robolectric sandbox has its own server, so every call points it here again.
	 */
	public static synchronized StandInServer start() throws IOException {
		if (running == null) {
			running = new StandInServer(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.port()));
		System.setProperty("http.nonProxyHosts", "");
		return running;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void register(String host, Host standIn) {
		hosts.put(host.toLowerCase(), standIn);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = exchange.getRequestHeaders().getFirst("Host");
			}
			if (host != null && host.contains(":")) {
				host = host.substring(0, host.indexOf(':'));
			}
			Host standIn = host == null ? null : hosts.get(host.toLowerCase());
			if (standIn == null || !standIn.handle(exchange, uri)) {
				reply(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
