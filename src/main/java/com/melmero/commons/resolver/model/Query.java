/*
 * Holds the jsoup selectors used to scrape a web-type tracking page. Info has one selector per
 * header field. The detail rows are found with a main selector, a start offset and per-cell
 * selectors in Detail. The two-argument constructor fills all of this from two JSON strings with
 * Gson, and the getters only read it back.
 */
package com.melmero.commons.resolver.model;

import com.google.gson.Gson;

/**
 * WEB타입 트렉킹 쿼리: 헤더 정보(info)의 jsoup 셀렉터와, 상세 행(main)의 시작 위치(start) 및 행 안의 셀렉터(detail).
 */
public class Query {

	private Info info;
	private String main;
	/**
	 * Gson leaves start at 0 when the detail JSON has no start key.
	 */
	private int start;
	private Detail detail;

	public Query() {
	}

	/**
	 * infoJson: {"invoice","sender","receiver","address","item","recipient","estimate"};
	 * detailJson: {"main", "start", "detail":{"where","telno","kind","time","telno2"}}.
	 */
	public Query(String infoJson, String detailJson) {
		Gson gson = new Gson();
		this.info = gson.fromJson(infoJson, Info.class);
		// The detail JSON is parsed as a whole Query, so its main, start and detail keys bind to
		// the fields of the same names. Only those three fields are copied over, and any info it
		// holds is dropped.
		Query q = gson.fromJson(detailJson, Query.class);
		this.main = q.main;
		this.start = q.start;
		this.detail = q.detail;
	}

	public Info getInfo() {
		return info;
	}

	public String getMain() {
		return main;
	}

	public int getStart() {
		return start;
	}

	public Detail getDetail() {
		return detail;
	}

	public static class Info {
		private String invoice;
		private String sender;
		private String receiver;
		private String address;
		private String item;
		private String recipient;
		private String estimate;

		public String getInvoice() {
			return invoice;
		}

		public String getSender() {
			return sender;
		}

		public String getReceiver() {
			return receiver;
		}

		public String getAddress() {
			return address;
		}

		public String getItem() {
			return item;
		}

		public String getRecipient() {
			return recipient;
		}

		public String getEstimate() {
			return estimate;
		}
	}

	public static class Detail {
		private String where;
		private String telno;
		private String kind;
		private String time;
		private String telno2;

		public String getWhere() {
			return where;
		}

		public String getTelno() {
			return telno;
		}

		public String getKind() {
			return kind;
		}

		public String getTime() {
			return time;
		}

		public String getTelno2() {
			return telno2;
		}
	}
}
