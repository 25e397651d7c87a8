// Stand-in for the app server's phone authentication (biz.parcel-service.example/mobile_api): auth_request.asp
// issues a code for a phone number and answers it, auth_check.asp answers "1" for that number's code, else "0".
package com.bravitra.ramses8.life.parceltrace.standin;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class AuthSite implements HttpHandler {

	/** The code issued to each phone number. */
	public static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private final Random random = new Random();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandInServer.params(exchange);
		String path = exchange.getRequestURI().getPath();
		String phone = params.get("usrtel");
		if (path.endsWith("/auth_request.asp") && phone != null && !phone.isEmpty()) {
			String code = String.format("%06d", random.nextInt(1000000));
			CODES.put(phone, code);
			StandInServer.respond(exchange, 200, "text/plain", code);
		} else if (path.endsWith("/auth_check.asp")) {
			String code = CODES.get(phone);
			StandInServer.respond(exchange, 200, "text/plain", code != null && code.equals(params.get("authno")) ? "1" : "0");
		} else {
			StandInServer.respond(exchange, 404, "text/plain", "");
		}
	}
}
