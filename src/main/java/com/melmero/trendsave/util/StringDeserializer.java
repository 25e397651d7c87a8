package com.melmero.trendsave.util;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * Reads any JSON value into a String field: a number or boolean as its text, an object or array as its
 * JSON.
 */
public class StringDeserializer implements JsonDeserializer<String> {

	@Override
	public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// A string comes back without quotes and the number 12 as "12". An object such as {"a":1}
		// keeps that JSON text.
		return json.isJsonPrimitive() ? json.getAsString() : json.toString();
	}
}
