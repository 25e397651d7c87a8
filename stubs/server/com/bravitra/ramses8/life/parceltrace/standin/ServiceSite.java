// Stand-in for the vendor's web API (www.parcel-service.example, www.parcelvendor.example): /api/get_full_address
// answers {"has":…,"data":[{seq,zipcode,address}]} with the addresses of addresses.txt beside it that hold every
// word of the query; /api/nice_deliver keeps each rating the app sends (shop 01's go to AppSite's
// ns_praise_coupon.php into the same list).
package com.bravitra.ramses8.life.parceltrace.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class ServiceSite implements HttpHandler {

	/** The parameters of every rating the app sent, in order. */
	public static final List<Map<String, String>> RATINGS = new CopyOnWriteArrayList<Map<String, String>>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/api/get_full_address")) {
			String query = params.containsKey("q") ? params.get("q").trim() : "";
			JsonArray data = new JsonArray();
			for (String line : Files.readAllLines(new File(
					"stubs/server/com/bravitra/ramses8/life/parceltrace/standin/addresses.txt").toPath(), StandardCharsets.UTF_8)) {
				String[] row = line.split("\\|");
				if (line.startsWith("#") || row.length != 3 || query.isEmpty() || !holdsAll(row[2], query.split("\\s+")))
					continue;
				JsonObject address = new JsonObject();
				address.addProperty("seq", row[0]);
				address.addProperty("zipcode", row[1]);
				address.addProperty("address", row[2]);
				data.add(address);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("has", data.size() > 0);
			answer.add("data", data);
			StandInServer.respond(exchange, 200, "application/json", answer.toString());
		} else if (path.equals("/api/nice_deliver")) {
			RATINGS.add(params);
			StandInServer.respond(exchange, 200, "text/plain", "1");
		} else {
			StandInServer.respond(exchange, 404, "text/plain", "");
		}
	}

	private static boolean holdsAll(String address, String[] words) {
		for (String word : words) {
			if (!address.contains(word))
				return false;
		}
		return true;
	}
}
