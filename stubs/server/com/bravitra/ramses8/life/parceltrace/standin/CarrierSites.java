// Stand-ins for the carriers' tracking sites and the shop order service that the resolver reads. Each answers,
// for the shipments kept in stubs/server/carrier-shipments.json (and shop-orders.json), a page or XML in the
// structure that the carrier's rule in the resolver's "companies" data selects; an unknown invoice gets the
// carrier's "not found" answer. "{today}" in the data stands for the date of the day the site is asked.
package com.bravitra.ramses8.life.parceltrace.standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public final class CarrierSites {

	private static final String NOT_FOUND = "<p class=\"none\">조회된 배송 정보가 없습니다.</p>";

	private CarrierSites() {
	}

	/** Registers every carrier and shop site on the stand-in server. */
	public static void register() {
		final JsonObject data = load("stubs/server/carrier-shipments.json");
		final JsonObject shops = load("stubs/server/shop-orders.json");
		for (String site : new String[] {"02 innogis", "07 dongbu", "10 kgb", "13 dhl", "14 ups", "15 gtx", "16 hanips", "17 chunil",
				"18 kunyoung", "19 goryeo", "20 handex", "21 fedex", "22 daesin", "23 kdexp", "25 tnt", "26 kdl", "27 tpl", "28 usps",
				"31 skylogis", "32 hdexp"}) {
			web(site.substring(3) + ".tracking.example", site.substring(0, 2), "invoice", data);
		}
		web("www.doortodoor.co.kr", "04", "invc_no", data);
		web("yellowcap.tracking.example", "09", "delivery", data);
		StandInServer.site("ilyang.tracking.example", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String invoice = StandInServer.params(ex).get("invoice");
				byte[] page = webPage("11", ship(data, "11", invoice)).replace("UTF-8", "EUC-KR").getBytes("EUC-KR");
				StandInServer.respond(ex, 200, "text/html; charset=EUC-KR", page);
			}
		});
		StandInServer.site("www.hlc.co.kr", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = StandInServer.params(ex);
				if (ex.getRequestURI().getPath().endsWith("PickDlvTelPopup.jsp")) {
					// the delivery man's card: his phone in the second cell of the eighth row
					JsonObject man = obj(obj(data, "staff"), p.get("EmpNo"));
					StringBuilder sb = new StringBuilder("<html><body><table>");
					for (int i = 0; i < 7; i++) {
						sb.append("<tr><th>").append(i == 0 ? "담당 " + str(man, "name") : "").append("</th><td></td></tr>");
					}
					html(ex, sb.append("<tr><th>연락처</th><td>").append(str(man, "phone")).append("</td></tr></table></body></html>").toString());
					return;
				}
				JsonObject s = ship(data, "08", p.get("InvNo"));
				if (s != null && s.has("global")) {
					html(ex, "<html><body><form name=\"f\" method=\"post\" action=\"http://global.e-hlc.com/servlet/Tracking_View_DLV_ALL\">"
							+ "<input type=\"hidden\" name=\"DvlInvNo\" value=\"" + p.get("InvNo") + "\"></form></body></html>");
				} else {
					html(ex, webPage("08", s));
				}
			}
		});
		StandInServer.site("global.e-hlc.com", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String invoice = StandInServer.params(ex).get("DvlInvNo");
				html(ex, hlcGlobalPage(invoice, ship(data, "08", invoice)));
			}
		});
		StandInServer.site("www.cvsnet.co.kr", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String invoice = StandInServer.params(ex).get("invoice_no");
				JsonObject s = ship(data, "24", invoice);
				if (s != null && s.has("handover")) {
					// handed over to CJ: the page only frames the CJ tracking page
					html(ex, "<html><body><iframe src=\"http://www.doortodoor.co.kr/parcel/doortodoor.do?fsp_action=PARC_ACT_002&invc_no="
							+ invoice + "\"></iframe></body></html>");
				} else {
					html(ex, webPage("24", s));
				}
			}
		});
		StandInServer.site("rocket.tracking.example", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// tracking -> form posted to step1 -> form posted to result, which shows the shipment
				String path = ex.getRequestURI().getPath();
				String invoice = StandInServer.params(ex).get("invoice");
				if (path.endsWith("/tracking") || path.endsWith("/step1")) {
					String next = path.endsWith("/tracking") ? "step1" : "result";
					html(ex, "<html><body><form method=\"post\" action=\"" + next + "\"><input type=\"hidden\" name=\"invoice\" value=\""
							+ invoice + "\"></form></body></html>");
				} else if (path.endsWith("/result") && "POST".equals(ex.getRequestMethod())) {
					html(ex, webPage("36", ship(data, "36", invoice)));
				} else {
					StandInServer.respond(ex, 404, "text/plain", "not found");
				}
			}
		});
		StandInServer.site("logen.tracking.example", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				JsonObject s = ship(data, "06", StandInServer.params(ex).get("invoice"));
				StringBuilder sb = new StringBuilder("<html><body><ul id=\"steps\">");
				for (JsonElement e : events(s)) {
					JsonObject ev = e.getAsJsonObject();
					sb.append("<li><span class=\"date\">").append(str(ev, "time")).append("</span><span class=\"loc\">")
							.append(str(ev, "where")).append("</span><span class=\"stat\">").append(str(ev, "kind")).append("</span></li>");
				}
				html(ex, sb.append("</ul>").append(s == null ? NOT_FOUND : "").append("</body></html>").toString());
			}
		});
		xml("hanjin.tracking.example", "05", data);
		xml("ems.tracking.example", "12", data);
		StandInServer.site("epost.tracking.example", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String invoice = StandInServer.params(ex).get("rgist");
				JsonObject s = ship(data, "01", invoice);
				StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
				if (s == null) {
					sb.append("<cmmMsgHeader><returnCode>ERR-001</returnCode><errMsg>no data</errMsg></cmmMsgHeader>");
				} else {
					sb.append("<trackInfo><rgist>").append(invoice).append("</rgist><applcntNm>").append(str(s, "sender"))
							.append("</applcntNm><addrseNm>").append(str(s, "receiver")).append("</addrseNm>");
					for (JsonElement e : events(s)) {
						JsonObject ev = e.getAsJsonObject();
						String[] time = str(ev, "time").split(" ");
						boolean done = str(ev, "kind").contains("완료");
						sb.append("<longitudinalDomesticList><dlvyDate>").append(time[0].replace('-', '.')).append("</dlvyDate><dlvyTime>")
								.append(time[1]).append("</dlvyTime><nowLc>").append(str(ev, "where")).append("</nowLc><processSttus>")
								.append(str(ev, "kind")).append("</processSttus><detailDc>").append(done ? "수령인: " + str(s, "recipient") + "(배달)" : "")
								.append("</detailDc></longitudinalDomesticList>");
					}
					sb.append("</trackInfo>");
				}
				StandInServer.respond(ex, 200, "text/xml", sb.append("</response>").toString());
			}
		});
		StandInServer.site("mobile.gmarket.co.kr", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> p = StandInServer.params(ex);
				JsonObject shop = obj(shops, "01");
				if (ex.getRequestURI().getPath().endsWith("/parcel/product")) {
					JsonObject product = obj(obj(shop, "products"), p.get("id"));
					StandInServer.respond(ex, product == null ? 404 : 200, "application/json", String.valueOf(product));
					return;
				}
				JsonObject order = obj(obj(shop, "orders"), p.get("invoice"));
				if (order == null || !str(order, "company").equals(p.get("company"))) {
					StandInServer.respond(ex, 404, "text/plain", "no order");
					return;
				}
				String xml = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?><phase><order>" + str(order, "order") + "</order><sender_name>"
						+ str(order, "sender") + "</sender_name><receiver_name>" + str(order, "receiver") + "</receiver_name><receiver_addr>"
						+ str(order, "address") + "</receiver_addr><item_name>" + str(order, "item") + "</item_name></phase>";
				StandInServer.respond(ex, 200, "text/xml; charset=EUC-KR", xml.getBytes("EUC-KR"));
			}
		});
	}

	private static void web(String host, final String code, final String param, final JsonObject data) {
		StandInServer.site(host, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				html(ex, webPage(code, ship(data, code, StandInServer.params(ex).get(param))));
			}
		});
	}

	private static void xml(String host, final String code, final JsonObject data) {
		StandInServer.site(host, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String invoice = StandInServer.params(ex).get("invoice");
				JsonObject s = ship(data, code, invoice);
				StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tracking_info>");
				if (s == null) {
					sb.append("<error_msg>no data</error_msg>");
				} else {
					sb.append("<invoice_no>").append(invoice).append("</invoice_no><sender_name>").append(str(s, "sender"))
							.append("</sender_name><receiver_name>").append(str(s, "receiver")).append("</receiver_name><receiver_addr>")
							.append(str(s, "address")).append("</receiver_addr><item_name>").append(str(s, "item").replace(' ', '$'))
							.append("</item_name><order>").append(str(s, "order")).append("</order>");
					JsonArray events = events(s);
					// Hanjin lists its events newest first
					for (int i = 0; i < events.size(); i++) {
						JsonObject ev = events.get("05".equals(code) ? events.size() - 1 - i : i).getAsJsonObject();
						sb.append("<tracking_details><trans_time>").append(str(ev, "time")).append("</trans_time><trans_kind>")
								.append(str(ev, "kind")).append("</trans_kind><trans_where>").append(str(ev, "where"))
								.append("</trans_where><trans_telno>").append(str(ev, "tel")).append("</trans_telno></tracking_details>");
					}
				}
				StandInServer.respond(ex, 200, "text/xml", sb.append("</tracking_info>").toString());
			}
		});
	}

	/** The table page most carriers show: the shipment's header cells, then one row per event under a title row. */
	static String webPage(String code, JsonObject s) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
		if (s == null) {
			return sb.append(NOT_FOUND).append("<table id=\"trace\"><tr><th>일시</th></tr></table></body></html>").toString();
		}
		sb.append("<table id=\"info\"><tr><td class=\"inv\">").append(str(s, "invoice")).append("</td><td class=\"snd\">").append(str(s, "sender"))
				.append("</td><td class=\"rcv\">").append(str(s, "receiver")).append("</td><td class=\"addr\">").append(str(s, "address"))
				.append("</td><td class=\"item\">").append(str(s, "item")).append("</td></tr></table>");
		sb.append("<table id=\"trace\"><tr><th>일시</th><th>위치</th><th>상태</th><th>연락처</th></tr>");
		for (JsonElement e : events(s)) {
			JsonObject ev = e.getAsJsonObject();
			String where = str(ev, "where");
			String tel = str(ev, "tel");
			if ("07".equals(code)) {
				where = where + "/" + tel;
			} else if ("08".equals(code)) {
				tel = ev.has("emp") ? "<a href=\"JavaScript:PickDlvTelInfo('" + where + "','" + tel + "','" + str(ev, "emp") + "')\">" + where + "</a>"
						: "<a href=\"JavaScript:BrnshpInfo('" + where + "','" + tel + "')\">" + where + "</a>";
			}
			sb.append("<tr><td class=\"t\">").append(str(ev, "time")).append("</td><td class=\"w\">").append(where)
					.append("</td><td class=\"k\">").append(str(ev, "kind")).append("</td><td class=\"tel\">").append(tel).append("</td>");
			if ("04".equals(code)) {
				sb.append("<td class=\"rcp\">").append(str(s, "recipient")).append("</td><td class=\"est\">").append(str(s, "estimate")).append("</td>");
			}
			sb.append("</tr>");
		}
		return sb.append("</table></body></html>").toString();
	}

	/** The global HLC page: sender row, invoice/receiver row, then two title rows and date, time, place, state cells. */
	static String hlcGlobalPage(String invoice, JsonObject s) {
		StringBuilder sb = new StringBuilder("<html><body><div class=\"mat_30\"><table>");
		if (s == null) {
			return sb.append("</table></div>").append(NOT_FOUND).append("</body></html>").toString();
		}
		sb.append("<tr class=\"top\"><td>보내는 분</td><td><span class=\"mid_span\">").append(str(s, "sender")).append("</span></td></tr>")
				.append("<tr class=\"bot\"><td>운송장</td><td>:</td><td>").append(invoice).append("</td><td><div class=\"tgr_box\"><span class=\"mid_span\">")
				.append(str(s, "receiver")).append("</span><span>|</span><span>주소</span><span>").append(str(s, "address"))
				.append("</span></div></td></tr></table></div><table><tr><th colspan=\"4\">배송 현황</th></tr><tr><th>날짜</th><th>시간</th><th>위치</th><th>상태</th></tr>");
		for (JsonElement e : events(s)) {
			JsonObject ev = e.getAsJsonObject();
			String[] time = str(ev, "time").split(" ");
			sb.append("<tr><td>").append(time[0]).append("</td><td>").append(time[1]).append("</td><td>").append(str(ev, "where"))
					.append("</td><td>").append(str(ev, "kind")).append("</td></tr>");
		}
		return sb.append("</table></body></html>").toString();
	}

	private static JsonObject ship(JsonObject data, String code, String invoice) {
		JsonObject s = obj(obj(data, code), invoice);
		if (s != null && !s.has("invoice")) {
			s.addProperty("invoice", invoice);
		}
		return s;
	}

	private static JsonArray events(JsonObject s) {
		return s == null || !s.has("events") ? new JsonArray() : s.getAsJsonArray("events");
	}

	private static JsonObject obj(JsonObject o, String key) {
		return o == null || key == null || !o.has(key) ? null : o.getAsJsonObject(key);
	}

	private static String str(JsonObject o, String key) {
		String value = o == null || !o.has(key) ? "" : o.get(key).getAsString();
		return value.replace("{today}", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	private static void html(HttpExchange ex, String page) throws IOException {
		StandInServer.respond(ex, 200, "text/html", page);
	}

	private static JsonObject load(String file) {
		try {
			InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				return new JsonParser().parse(in).getAsJsonObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
