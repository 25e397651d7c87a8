// Stand-in for Google Analytics v3's MapBuilder, which no registry serves.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	/**
	 * Private here and taking any value, whereas the library's set is public and takes a String.
	 */
	private MapBuilder set(String key, Object value) {
		map.put(key, value == null ? null : String.valueOf(value));
		return this;
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
				.set("&ev", value);
	}

	public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
		return new MapBuilder().set("&t", "timing").set("&utc", category).set("&utt", intervalInMilliseconds)
				.set("&utv", name).set("&utl", label);
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
