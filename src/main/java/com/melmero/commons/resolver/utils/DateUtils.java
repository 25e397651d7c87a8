package com.melmero.commons.resolver.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	
	/**
	 * Formats are tried in this order and the first that parses wins, so a longer pattern comes
	 * before the shorter one that would take its prefix.
	 */
	private static DateFormat[] formats = {
			new SimpleDateFormat("yyyy-MM-ddHH:mm:ss"),
			new SimpleDateFormat("yyyy-MM-ddHH:mm"),
			new SimpleDateFormat("yyyy.MM.ddHH:mm"),
			new SimpleDateFormat("yy/MM/ddHH:mm"),
			new SimpleDateFormat("yyyyMMddHH:mm"),
			new SimpleDateFormat("yyyy-MM-ddahh:mm:ss"),
			new SimpleDateFormat("yyyy-MM-ddah:mm:ss"),
			new SimpleDateFormat("yyyy-MM-ddah시mm분"),
			new SimpleDateFormat("yyyy-MM-ddahh시mm분"),
			new SimpleDateFormat("yyyy/MM/ddHH:mm")
	};
	
	/**
	 * Synchronized because the shared SimpleDateFormat instances keep mutable state. Returns null
	 * for blank input or when no format matches.
	 */
	public synchronized static Date getSuitableDate(String dateStr){
		if(MixedStringUtils.isBlank(dateStr))
			return null;
		
		// Dots become dashes and whitespace is removed, so "2014. 03. 05 14:20" reaches the
		// formats as "2014-03-0514:20".
		dateStr = dateStr.replace(".", "-");
		dateStr = MixedStringUtils.deleteWhitespace(convertNbsp(dateStr));
		
		for(DateFormat df : formats){
			try {
				return df.parse(dateStr);
			} catch (ParseException e) {
				//do nothing
			} catch (Exception e) {
				//do nothing
			}
		}
		
		return null;
	}
	
	/**
	 * html nbsp => space 로 변환. 
	 */
	public static String convertNbsp(String str) {
		// Maps each non-breaking space (U+00A0) to a plain space so deleteWhitespace can strip it
		// as well.
		char[] source = str.toCharArray();
		char[] dest = new char[source.length];
		for (int i = 0; i < source.length; i++)
			dest[i] = (source[i] == '\u00a0' ? ' ' : source[i]);
		
		return new String(dest);
	}
}
