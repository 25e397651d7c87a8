// The stand-in for every server the app talks to: one HTTP server on 127.0.0.1:80, to which stubs/hosts maps
// each host the code names. It dispatches on the Host header to the site registered for that host.
package com.bravitra.ramses8.life.parceltrace.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

	// The server and the host-to-site map are kept JVM-wide in the system properties: Robolectric's sandbox
	// loads this class a second time, and each copy points the hosts at its own sites when it starts.
	private static final String SHARED = "standin.server.sites";
	private static final Map<String, HttpHandler> LOCAL = new ConcurrentHashMap<String, HttpHandler>();

	private StandInServer() {
	}

	/** Starts the server once per JVM, and points every host at this class loader's sites. */
	@SuppressWarnings("unchecked")
	public static synchronized void start() throws IOException {
		final Map<String, HttpHandler> sites;
		synchronized (System.getProperties()) {
			if (!System.getProperties().containsKey(SHARED)) {
				sites = new ConcurrentHashMap<String, HttpHandler>();
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				server.createContext("/", new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						String host = exchange.getRequestHeaders().getFirst("Host");
						host = host == null ? "" : host.replaceFirst(":\\d+$", "");
						HttpHandler site = sites.get(host);
						try {
							if (site == null) {
								respond(exchange, 404, "text/plain", "no site for " + host);
							} else {
								site.handle(exchange);
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
							respond(exchange, 500, "text/plain", String.valueOf(e));
						}
					}
				});
				server.start();
				System.getProperties().put(SHARED, sites);
			}
		}
		if (LOCAL.isEmpty()) {
			CarrierSites.register();
			site("biz.parcel-service.example", new AuthSite());
			site("app.parcelvendor.example", new AppSite());
			site("biz.parcelvendor.example", new UserSite());
			site("www.parcel-service.example", new ServiceSite());
			site("www.parcelvendor.example", new ServiceSite());
			site("trend-api.example", new TrendApiSite());
			site("images.parcel.example", new ImageHostSite());
		}
		((Map<String, HttpHandler>) System.getProperties().get(SHARED)).putAll(LOCAL);
	}

	public static void site(String host, HttpHandler handler) {
		LOCAL.put(host, handler);
	}

	/** The query string and a form-encoded body, decoded as UTF-8 unless the request names another charset. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String charset = contentType != null && contentType.contains("charset=")
				? contentType.substring(contentType.indexOf("charset=") + 8).trim() : "UTF-8";
		parse(exchange.getRequestURI().getRawQuery(), charset, params);
		parse(new String(read(exchange.getRequestBody()), "ISO-8859-1"), charset, params);
		return params;
	}

	private static void parse(String encoded, String charset, Map<String, String> into) throws IOException {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(key, charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void respond(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		respond(exchange, status, contentType + "; charset=UTF-8", body.getBytes("UTF-8"));
	}

	public static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
