// Stand-in for the TrendsAve server http://trend-api.example/v2.1: every path the app posts to, the form field
// "data" AES-encoded both ways, answered from the small catalogue beside it (trend-catalogue.json); every
// request (reports, event users among them) is logged and likes are kept, for the tests to see. Also the
// shops' home and news pages.
package com.bravitra.ramses8.life.parceltrace.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmero.utils.AES256Cipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class TrendApiSite implements HttpHandler {

	/** Each request the app sent, as its path ("gl", "cr", "vr", ...) and the decoded JSON. */
	public static final List<String[]> LOG = Collections.synchronizedList(new ArrayList<String[]>());
	/** Liked product ids per phone number, as "hp/gd". */
	public static final Set<String> LIKES = Collections.synchronizedSet(new LinkedHashSet<String>());

	private final JsonObject catalogue;

	public TrendApiSite() throws IOException {
		File file = new File("stubs/server/com/bravitra/ramses8/life/parceltrace/standin/trend-catalogue.json");
		catalogue = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		if (path.length == 3 && (path[1].equals("news") || path[1].equals("shop"))) {
			JsonObject shop = find(catalogue.getAsJsonArray("shops"), "sid", path[2]);
			String body = shop == null ? "" : "<html><body><h1>" + str(shop, "st") + "</h1><p>"
					+ (path[1].equals("news") ? str(shop.getAsJsonObject("news"), "sub") : str(shop, "dt1")) + "</p></body></html>";
			StandInServer.respond(exchange, shop == null ? 404 : 200, "text/html", body);
			return;
		}
		if (path.length != 3 || !path[1].equals("v2.1")) {
			StandInServer.respond(exchange, 404, "text/plain", "");
			return;
		}
		JsonObject request;
		try {
			request = new JsonParser().parse(AES256Cipher.AES_Decode(StandInServer.params(exchange).get("data")))
					.getAsJsonObject();
		} catch (Exception e) {
			StandInServer.respond(exchange, 400, "text/plain", "");
			return;
		}
		LOG.add(new String[] { path[2], request.toString() });
		JsonElement answer = answer(path[2], request);
		String body = "";
		if (answer != null) {
			try {
				body = AES256Cipher.AES_Encode(answer.toString());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		StandInServer.respond(exchange, 200, "text/plain", body);
	}

	private JsonElement answer(String method, JsonObject request) {
		JsonArray products = catalogue.getAsJsonArray("products");
		JsonArray shops = catalogue.getAsJsonArray("shops");
		if (method.equals("go")) {
			JsonObject control = new JsonObject();
			control.add("go", catalogue.get("control"));
			control.add("to", catalogue.get("tabs"));
			return control;
		} else if (method.equals("nc")) {
			JsonArray counts = new JsonArray();
			for (JsonElement tab : catalogue.getAsJsonArray("tabs")) {
				String type = str(tab.getAsJsonObject(), "type");
				String advId = str(tab.getAsJsonObject(), "adv_id");
				int ct = 0;
				for (JsonElement product : products) {
					if (str(product.getAsJsonObject(), "nw").equals("1")
							&& (type.equals("ad") || str(product.getAsJsonObject(), "sid").equals(advId))) {
						ct++;
					}
				}
				JsonObject count = new JsonObject();
				count.addProperty("adv_id", advId);
				count.addProperty("ct", ct);
				counts.add(count);
			}
			return counts;
		} else if (method.equals("gl") || method.equals("ta")) {
			int pageSize = catalogue.get("pageSize").getAsInt();
			int from = method.equals("gl") ? Integer.parseInt(str(request, "md")) : 0;
			int to = Math.min(from + pageSize, products.size());
			JsonArray page = new JsonArray();
			for (int i = from; i < to; i++) {
				page.add(listed(products.get(i).getAsJsonObject()));
			}
			JsonObject list = new JsonObject();
			list.addProperty("md", to < products.size() ? String.valueOf(to) : "0");
			list.addProperty("apt", str(request, "apt"));
			list.add("data", page);
			return list;
		} else if (method.equals("bd")) {
			String sid = str(request, "sid").isEmpty() ? str(request, "vid") : str(request, "sid");
			JsonObject shop = find(shops, "sid", sid);
			if (shop == null) {
				return null;
			}
			JsonObject list = new JsonObject();
			for (String key : new String[] { "sid", "profile", "su", "st", "news" }) {
				list.add(key, shop.get(key));
			}
			list.addProperty("apt", str(request, "apt"));
			JsonArray data = new JsonArray();
			for (JsonElement product : products) {
				if (str(product.getAsJsonObject(), "sid").equals(sid)) {
					data.add(listed(product.getAsJsonObject()));
				}
			}
			list.add("data", data);
			return list;
		} else if (method.equals("sl")) {
			JsonArray brands = new JsonArray();
			for (JsonElement shop : shops) {
				JsonObject brand = new JsonObject();
				for (String key : new String[] { "adv_id", "st", "lg", "dt1", "dt2", "sid" }) {
					brand.add(key, shop.getAsJsonObject().get(key));
				}
				brand.addProperty("apt", "101");
				brands.add(brand);
			}
			return brands;
		} else if (method.equals("pv") || method.equals("pv2")) {
			JsonObject product = find(products, "gd", str(request, "gd"));
			if (product == null) {
				return null;
			}
			JsonObject detail = new JsonObject();
			for (String key : new String[] { "sid", "at", "ik_url", "tt", "pr", "detail", "gd", "img" }) {
				detail.add(key, product.get(key));
			}
			detail.add("st", find(shops, "sid", str(product, "sid")).get("st"));
			detail.addProperty("apt", str(request, "apt"));
			return detail;
		} else if (method.equals("mt")) {
			JsonArray mapping = new JsonArray();
			for (JsonElement product : products) {
				JsonObject map = new JsonObject();
				map.add("ads_id", product.getAsJsonObject().get("ads_id"));
				map.add("image_group_id", product.getAsJsonObject().get("gd"));
				mapping.add(map);
			}
			return mapping;
		} else if (method.equals("ds")) {
			String like = str(request, "hp") + "/" + str(request, "gd");
			if (request.get("wh").getAsInt() == 1) {
				LIKES.add(like);
			} else {
				LIKES.remove(like);
			}
		}
		return null;
	}

	/** A product as the lists carry it: with its shop's name and description, without its detail images. */
	private JsonObject listed(JsonObject product) {
		JsonObject listed = new JsonObject();
		listed.add("st", find(catalogue.getAsJsonArray("shops"), "sid", str(product, "sid")).get("st"));
		for (String key : new String[] { "gd", "at", "tt", "pr", "size", "bgc", "sid", "iu", "nw", "ads_id", "gurl", "detail" }) {
			if (product.has(key)) {
				listed.add(key, product.get(key));
			}
		}
		return listed;
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement element : array) {
			if (str(element.getAsJsonObject(), key).equals(value)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static String str(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
	}
}
