// Stand-in for the app server's user list (biz.parcelvendor.example/mobile_api): add_user_list.asp keeps each
// phone number with the push registration id and device id it was sent, delete_user_list.asp drops a number
// ("1" when it was kept, else "0"), result_appmsg.asp logs the pushes the app acknowledges.
package com.bravitra.ramses8.life.parceltrace.standin;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class UserSite implements HttpHandler {

	/** The parameters of the last add_user_list.asp call, by phone number. */
	public static final Map<String, Map<String, String>> USERS = new ConcurrentHashMap<String, Map<String, String>>();
	/** The parameters of every result_appmsg.asp call, in order. */
	public static final List<Map<String, String>> ACKS = new CopyOnWriteArrayList<Map<String, String>>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		String path = exchange.getRequestURI().getPath();
		String phone = params.get("usrtel");
		if (path.endsWith("/add_user_list.asp")) {
			boolean complete = phone != null && !phone.isEmpty() && params.get("regid") != null && !params.get("regid").isEmpty();
			if (complete) {
				USERS.put(phone, params);
			}
			StandInServer.respond(exchange, 200, "text/plain", complete ? "1" : "0");
		} else if (path.endsWith("/delete_user_list.asp")) {
			StandInServer.respond(exchange, 200, "text/plain", phone != null && USERS.remove(phone) != null ? "1" : "0");
		} else if (path.endsWith("/result_appmsg.asp")) {
			ACKS.add(params);
			StandInServer.respond(exchange, 200, "text/plain", "1");
		} else {
			StandInServer.respond(exchange, 404, "text/plain", "");
		}
	}
}
