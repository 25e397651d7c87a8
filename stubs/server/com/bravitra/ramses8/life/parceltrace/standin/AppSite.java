// Stand-in for the app server (app.parcelvendor.example): insert_invoice.php logs each invoice the app
// registers; push_register_error.php logs the push registration errors it reports; ns_praise_coupon.php keeps
// shop 01's ratings in ServiceSite.RATINGS; version_resolver_parcel.php names the current resolver, a jar made
// from the resolver's classes and data files, which /resolver/<file> serves. What the app sends is kept for the
// tests.
package com.bravitra.ramses8.life.parceltrace.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class AppSite implements HttpHandler {

	/** The parameters of every insert_invoice.php call, in order. */
	public static final List<Map<String, String>> INVOICES = new CopyOnWriteArrayList<Map<String, String>>();
	/** The parameters of every push_register_error.php call, in order. */
	public static final List<Map<String, String>> PUSH_ERRORS = new CopyOnWriteArrayList<Map<String, String>>();

	private static final String[] RESOLVER_DATA = { "companies", "shops", "auction-level", "homepage-level", "xml-level" };

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/insert_invoice.php")) {
			INVOICES.add(params);
			StandInServer.respond(exchange, 200, "text/plain", "1");
		} else if (path.equals("/push_register_error.php")) {
			PUSH_ERRORS.add(params);
			StandInServer.respond(exchange, 200, "text/plain", "1");
		} else if (path.equals("/ns_praise_coupon.php")) {
			ServiceSite.RATINGS.add(params);
			StandInServer.respond(exchange, 200, "text/plain", "1");
		} else if (path.equals("/version_resolver_parcel.php")) {
			String version = resolverVersion();
			String filename = "resolver_" + version + ".jar";
			StandInServer.respond(exchange, 200, "application/json", "{\"version\":\"" + version + "\",\"filename\":\""
					+ filename + "\",\"url\":\"http://app.parcelvendor.example/resolver/" + filename + "\",\"date\":\""
					+ new SimpleDateFormat("yyyy/MM/dd").format(new Date(Long.parseLong(version))) + "\"}");
		} else if (path.equals("/resolver/resolver_" + resolverVersion() + ".jar")) {
			StandInServer.respond(exchange, 200, "application/java-archive", resolverJar());
		} else {
			StandInServer.respond(exchange, 404, "text/plain", "");
		}
	}

	/** The resolver's classes, where the build put them. */
	private static File resolverClasses() {
		try {
			return new File(AppSite.class.getClassLoader().getResource("com/melmero/resolver/CoreInfo.class").toURI())
					.getParentFile();
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The resolver's version: the time its newest class was built. */
	static String resolverVersion() {
		long newest = 0;
		for (File f : resolverClasses().listFiles()) {
			newest = Math.max(newest, f.lastModified());
		}
		return String.valueOf(newest);
	}

	static byte[] resolverJar() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JarOutputStream jar = new JarOutputStream(bytes);
		for (File f : resolverClasses().listFiles()) {
			add(jar, "com/melmero/resolver/" + f.getName(), new FileInputStream(f));
		}
		for (String name : RESOLVER_DATA) {
			add(jar, name, AppSite.class.getClassLoader().getResourceAsStream(name));
		}
		jar.close();
		return bytes.toByteArray();
	}

	private static void add(JarOutputStream jar, String name, InputStream in) throws IOException {
		jar.putNextEntry(new JarEntry(name));
		jar.write(StandInServer.read(in));
		in.close();
		jar.closeEntry();
	}
}
