/*
 * Converts the trans_time text to and from Date for JAXB binding in the pattern year-month-day
 * hour:minute. Null passes through as null in both directions.
 */
package com.melmero.commons.resolver;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * trans_time 요소의 날짜 형식 "yyyy-MM-dd HH:mm".
 */
public class DateAdapter extends XmlAdapter<String, Date> {

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	@Override
	public Date unmarshal(String v) throws Exception {
		// Each call makes its own SimpleDateFormat, because that class holds parse state between
		// calls.
		return v == null ? null : new SimpleDateFormat(FORMAT).parse(v);
	}

	@Override
	public String marshal(Date v) throws Exception {
		return v == null ? null : new SimpleDateFormat(FORMAT).format(v);
	}
}
