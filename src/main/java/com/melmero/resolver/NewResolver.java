/*
 * Fetches a parcel's tracking page or XML feed for a carrier rule and turns it into a TrackingInfo
 * holding TrackingDetail rows, a numeric level and a completion flag. The public
 * resolve(ParcelCompany, ...) chooses GET or POST, applies special cases for a few carrier codes,
 * and then passes the Jsoup Document either to the selector-driven getTrackingInfoByQuery or, for
 * XML rules, to one of two pull-parser loops. Each path maps a detail's kind text to a level
 * through CoreInfo's level-kind map, and level 6 marks the parcel complete. Optional shop URLs
 * then add purchase and product data before the result flag is set to "Y" or "N".
 */
package com.melmero.resolver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melmero.commons.resolver.factory.ResolverModelFactory;
import com.melmero.commons.resolver.gson.TrackingInfoDeserializer;
import com.melmero.commons.resolver.model.ParcelCompany;
import com.melmero.commons.resolver.model.ProductInfo;
import com.melmero.commons.resolver.model.Query;
import com.melmero.commons.resolver.model.Rule;
import com.melmero.commons.resolver.model.Rule.MethodKind;
import com.melmero.commons.resolver.model.Rule.RuleKind;
import com.melmero.commons.resolver.model.ShopCompany;
import com.melmero.commons.resolver.model.TrackingDetail;
import com.melmero.commons.resolver.model.TrackingInfo;
import com.melmero.commons.resolver.model.TrackingLastState;
import com.melmero.commons.resolver.utils.MixedStringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewResolver {
	/**
	 * Default charset for parsing fetched pages, and the byte charset used when XML text is
	 * re-read by the pull parsers.
	 */
	private static final String ENCODING = "UTF-8";
	
	/**
	 * Fills the rule's URL template with String.format, so the number goes where the template's %s
	 * is. A template without a placeholder comes back unchanged, and a second %s throws because
	 * only one argument is supplied.
	 */
	private static String makeTrackingURL(String strUrl, String strParcelNumber) {
		return String.format(strUrl, strParcelNumber);
	}
	
	/**
	 * Builds the open-API URL by appending the URL-encoded service key and then "&rgist=" plus the
	 * number, so the rule URL must end exactly where the key value belongs. If encoding throws,
	 * the exception is only printed and the unencoded key is appended.
	 */
	private static String makeEpostOpenApiURL(String strUrl, String strParcelNumber) {
		String regiNum = "";
		String serviceKey = "";
		serviceKey = "YOUR_EPOST_SERVICE_KEY";
		try {
			serviceKey = URLEncoder.encode(serviceKey,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		regiNum += "&rgist="+strParcelNumber;
		return strUrl + serviceKey + regiNum;
	}

	/**
	 * GET fetch with 10-second connect and read timeouts and a browser User-Agent. A null or blank
	 * charset falls back to ENCODING. strUrl is also given to Jsoup as the base URI, so relative
	 * links in the page resolve against it.
	 */
	private static Document getDocument(String strUrl, String strEncoding) throws IOException {
		if(strEncoding == null || MixedStringUtils.isBlank(strEncoding)) strEncoding = ENCODING;
		URL url = new URL(strUrl);
		URLConnection conn = url.openConnection();
		conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:2.0) Gecko/20100101 Firefox/4.0");
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(10000);

		return Jsoup.parse(conn.getInputStream(), strEncoding, strUrl);
	}

	/**
	 * Posts the given form fields with a 10-second timeout and a browser User-Agent. Used for POST
	 * rules and for code 09's "delivery" field.
	 */
	private static Document getPostDocument(String strUrl, Map<String,String> data) throws IOException {
		return Jsoup.connect(strUrl)
		.data(data)
		.timeout(10000)
		.userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:2.0) Gecko/20100101 Firefox/4.0")
		.post();
	}

	/**
	 * Same as getPostDocument, but also sends a fixed Referer header. It is called only for the
	 * code 24 pre-check in resolve.
	 */
	private static Document getCVSPostDocument(String strUrl, Map<String,String> data) throws IOException {
		return Jsoup.connect(strUrl)
		.data(data)
		.referrer("http://www.cvsnet.co.kr/_ver2/03_track/track_01.jsp?pageNum=3&subNum=1&ssNum=0")
		.timeout(10000)
		.userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:2.0) Gecko/20100101 Firefox/4.0")
		.post();
	}

	/**
	 * Two-step POST. The first response is an intermediate page whose input fields are posted
	 * again to that page's form action. The action is resolved against the directory of strUrl.
	 */
	private static Document getCoupangPostDocument(String strUrl, Map<String,String> data) throws IOException {
		Document doc = Jsoup.connect(strUrl)
		.data(data)
		.timeout(10000)
		.userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:2.0) Gecko/20100101 Firefox/4.0")
		.post();

		// resubmit the hidden form fields of the intermediate page
		Elements es = doc.getElementsByTag("input");
		// data is the caller's map: it is cleared and refilled here, so afterwards it holds the
		// intermediate page's fields. Inputs that share a name overwrite each other, so the last
		// one wins.
		data.clear();
		for(Element e : es){
			data.put(e.attr("name"), e.attr("value"));
		}

		// Replacing the whole string with its prefix just yields everything up to and including
		// the last slash; for example "a/b/c.do" gives "a/b/".
		String hostPath = strUrl.replace(strUrl, strUrl.substring(0 , strUrl.lastIndexOf("/") + 1));
		// Elements.attr returns the action of the first matched form that has one, or an empty
		// string when there is none.
		String ahref = doc.select("form").attr("action");
		String strFinalUrl = "";
		// With no form action the first response is returned as is, and data still holds the
		// harvested fields.
		if(!MixedStringUtils.isEmpty(ahref)) {
			strFinalUrl = String.format("%s%s", hostPath, ahref);
			doc = Jsoup.connect(strFinalUrl)
			.data(data)
			.timeout(10000)
			.userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:2.0) Gecko/20100101 Firefox/4.0")
			.post();
		}

		return doc;
	}


	/**
	 * Looks up a phone number for a post-office code taken from a detail row. It returns the text
	 * of the cells in the second row, because :eq counts from zero.
	 */
	private static String getEPostTelNo(String pCode) throws IOException {
		String strData = null;

		Document doc = getDocument("http://trace.epost.go.kr/xtts/servlet/kpl.tts.common.svl.SttSVL?target_command=kpl.tts.tt.epost.cmd.RetrievePostOfficeInfoCmd&JspURI=/xtts/tt/epost/trace/post_detail.jsp&regiPoCd=" + pCode, null);				
		if (doc != null) strData = doc.select("tr:eq(1) td").text();

		return strData;
	}
	
	/**
	 * Only the branch name is URL-encoded, and it uses EUC-KR; the phone and employee number are
	 * inserted raw. The result is the second cell of the eighth row of the popup page, and the
	 * page text is also printed to standard output.
	 */
	private static String getHLCTelNo(String BrnshpNm, String BrnshpTel, String EmpNo) throws IOException {
		String strData = null;
		String url = String.format("http://www.hlc.co.kr/hydex/jsp/tracking/PickDlvTelPopup.jsp?BrnshpNm=%s&BrnshpTel=%s&EmpNo=%s",
						URLEncoder.encode(BrnshpNm, "euc-kr"), BrnshpTel, EmpNo);
		Document doc = getDocument(url, null);				
		System.out.println(doc.text());
		if (doc != null) strData = doc.select("tr:eq(7) td:eq(1)").text();

		return strData;
	}
	
	
	
	/**
	 * Uses the code 08 company from CoreInfo with a fixed Query built from two JSON strings. The
	 * info part selects invoice, sender, receiver and address. The detail part selects rows
	 * matching "table tbody tr:not(.bot)" with start 3, which getTrackingInfoByQuery uses as the
	 * first row index.
	 */
	private static TrackingInfo getTrackingInfo_HLC_Grobal(Document doc) throws IOException, ClassNotFoundException {
		ParcelCompany pc =  CoreInfo.getParcelMap().get("08");
		String info = "{\"invoice\":\"div.mat_30 tr.bot td:eq(2)\", \"sender\":\"tr.top span.mid_span\", \"receiver\":\"tr.bot div.tgr_box span.mid_span\", \"address\":\"tr.bot div.tgr_box span:eq(3)\"}";
		String detail = "{\"main\":\"table tbody tr:not(.bot)\", \"start\":\"3\", \"detail\":{\"where\":\"td:eq(2)\", \"telno\":\"td:eq(2) a\", \"kind\":\"td:eq(3)\", \"time\":\"td:lt(2)\"}}";
		Query q = new Query(info, detail);
		return getTrackingInfoByQuery(doc, pc, q);
	}
	
	/**
	 * Selector-driven extraction: the info selectors fill the header fields, then each main row
	 * from query.getStart() onward becomes a TrackingDetail. The code-specific branches rewrite
	 * fields, the row filters drop some rows, and every kept row gets a level from the level-kind
	 * map.
	 */
	private static TrackingInfo getTrackingInfoByQuery(Document doc, ParcelCompany parcelCompany, Query query) throws ClassNotFoundException, IOException {
		TrackingInfo trackingInfo = ResolverModelFactory.getInfoModel();
		// Keyed by the rule kind and then the company code; each level string maps to the kind
		// substrings that signal that level. A missing entry here makes the level loop below
		// throw.
		Map<String, List<String>> levels = CoreInfo.getLevelKindMap().get(parcelCompany.getMajorRule().getKind()).get(parcelCompany.getCode());

		Query.Info qi = query.getInfo();
		String invoiceNumber = null;
		String itemName = null;
		String senderName = null;
		String receiverName = null;
		String receiverAddr = null;
		if(qi!=null) {
			// The invoice uses text() with dashes and all whitespace removed. The other fields use
			// html(), so inner markup stays; only "&nbsp;" and every literal "null" substring are
			// stripped.
			if (qi.getInvoice()!=null) invoiceNumber = doc.select(qi.getInvoice()).text().replace("-", "").replaceAll("\\p{Space}", "").trim();
			if (qi.getSender()!=null) senderName = doc.select(qi.getSender()).html().replace("&nbsp;", "").replace("null", "").trim();
			if (qi.getReceiver()!=null) receiverName = doc.select(qi.getReceiver()).html().replace("&nbsp;", "").replace("null", "").trim();
			if (qi.getAddress()!=null) receiverAddr = doc.select(qi.getAddress()).html().replace("&nbsp;", "").replace("null", "").trim();
			if (qi.getItem()!=null) itemName = doc.select(qi.getItem()).html().replace("&nbsp;", "").replace("null", "").trim();
			// Code 04 keeps only the text after the first comma, because the greedy group takes
			// the rest: "A,B,C" becomes "B,C". Without a comma the name is unchanged.
			if (MixedStringUtils.equals(parcelCompany.getCode(), "04")) {
				Pattern patt = Pattern.compile(",(.+)");
				Matcher match = patt.matcher(itemName);
				if(match.find()) itemName = match.group(1);
			} 
			// The header setters run only when the query has an info part; otherwise the model
			// keeps its initial values.
			trackingInfo.setInvoiceNo(invoiceNumber);
			trackingInfo.setSenderName(senderName);
			trackingInfo.setReceiverName(receiverName);
			trackingInfo.setReceiverAddr(receiverAddr);
			trackingInfo.setItemName(itemName);			
		}				
		
		Query.Detail qd = query.getDetail();
		Elements mainEs = doc.select(query.getMain());
		// If start is at or past the number of matched rows, the loop does not run and no details
		// are added.
		for(int i = query.getStart(); i < mainEs.size(); i++){ 
			TrackingDetail trackingDetail = ResolverModelFactory.getDetailModel();
			Element e = mainEs.get(i);
			String where = null;
			String telNo = null;
			String telNo2 = null;
			String kind = null;
			String timeString = null;
			String strData = null;
			// where, telNo, time and telNo2 lose all whitespace, while kind is only trimmed, so
			// spaces inside it are kept for level matching.
			if (qd.getWhere()!=null)  where = e.select(qd.getWhere()).text().replaceAll("\\p{Space}", "").trim();
			if (qd.getTelno()!=null) telNo = e.select(qd.getTelno()).text().replaceAll("\\p{Space}", "").trim();
			if (qd.getKind()!=null) kind = e.select(qd.getKind()).text().trim();
			if (qd.getTime()!=null) timeString = e.select(qd.getTime()).text().replaceAll("\\p{Space}", "").trim();
			if (qd.getTelno2()!=null) telNo2 = e.select(qd.getTelno2()).text().replaceAll("\\p{Space}", "").trim();
			
			if( MixedStringUtils.equals(parcelCompany.getCode(), "01") ) {
				strData = e.select(qd.getTelno()).toString();
				// Code 01 replaces telNo with a network lookup keyed by the value of the row's
				// first input, so each such row costs one extra HTTP request.
				telNo =  getEPostTelNo(e.select("input").attr("value").toString());		
			}else if( MixedStringUtils.equals(parcelCompany.getCode(), "04") ){
				// Code 04 reads the recipient with the info recipient selector when kind equals
				// "배달완료". For the other two literals it stores the estimate and appends it to kind
				// on new lines. Since this happens before level matching, the suffix is part of
				// the text matched against the level map.
				if(MixedStringUtils.equals(kind, "배달완료")){
					trackingInfo.setRecipient(e.select(qi.getRecipient()).html().replace("&nbsp;", "").trim());
				}else
				if(MixedStringUtils.equals(kind, "택배사원출고") || MixedStringUtils.equals(kind, "배달출발")){
					trackingInfo.setEstimate(e.select(qi.getEstimate()).html().replace("&nbsp;", "").trim());
					kind += String.format("\n(배달예정시간\n:%s)", trackingInfo.getEstimate());
				}
				// Extracts the first phone-like run: 2–4 digits, an optional separator, optional
				// 3–4 digits, an optional separator, then 3–4 digits. For example,
				// "TEL02-1234-5678" gives "02-1234-5678".
				Pattern patt = Pattern.compile("([0-9]{2,4})([-. ])?([0-9]{3,4})?([-. ])?([0-9]{3,4})");
				Matcher match = patt.matcher(telNo);
				if(match.find()) telNo = match.group();				
            } else if(MixedStringUtils.equals(parcelCompany.getCode(), "09") && itemName != null) {
              // Code 09 strips carets from the item name and stores it again on every row; after
              // the first row this changes nothing.
              trackingInfo.setItemName(itemName = itemName.replace("^", ""));
        }else if( MixedStringUtils.equals(parcelCompany.getCode(), "08")){
        	// the phone number is embedded in a javascript link
        	strData = e.select(qd.getTelno()).toString();
        	// Whitespace is removed from the link markup so the patterns below match without
        	// spaces.
        	strData = strData.replaceAll("\\p{Space}", "").trim();
        	// The three quoted arguments are passed to getHLCTelNo in order. The second argument
        	// also becomes telNo, and the popup lookup becomes telNo2.
        	Pattern patt1 = Pattern.compile("JavaScript:PickDlvTelInfo\\('(.+)','(.+)','(.+)'\\)");
			Matcher match1 = patt1.matcher(strData);
			if(match1.find()){
				telNo = match1.group(2);
				telNo2 = getHLCTelNo(match1.group(1), match1.group(2), match1.group(3));
			}else {
				// The two-argument link form only gives the phone in its second argument. When
				// neither form matches, telNo is set to an empty string.
				Pattern patt2 = Pattern.compile("JavaScript:BrnshpInfo\\('(.+)','(.+)'\\)");
				Matcher match2 = patt2.matcher(strData);
		    	if(match2.find()){
		    		telNo = match2.group(2);
		    	}else
		    		telNo = "";	
			}
        }else if( MixedStringUtils.equals(parcelCompany.getCode(), "07") ) {
        	// Code 07 splits where at its last slash, because the first group is greedy.
        	// "A/B/0212345678" gives where "A/B" and telNo "0212345678"; without a slash both stay
        	// as read.
        	strData = where;
        	Pattern patt = Pattern.compile("(.+)/(.+)");
        	Matcher match = patt.matcher(strData);
        	if(match.find()){
        		where = match.group(1);
        		telNo = match.group(2);
        	}        		
        }
			
			// Code 01 drops rows whose time text equals "운송중".
			if(MixedStringUtils.equals(parcelCompany.getCode(), "01") && MixedStringUtils.equals(timeString, "운송중") ) {
				continue;
			} else if( (MixedStringUtils.equals(parcelCompany.getCode(), "01") || MixedStringUtils.equals(parcelCompany.getCode(), "05")) && timeString.contains("수령인")){
				String recipient = MixedStringUtils.remove(MixedStringUtils.deleteWhitespace(timeString),"수령인:");
				recipient = MixedStringUtils.remove(recipient,"(");
				recipient = MixedStringUtils.remove(recipient,")");
				trackingInfo.setRecipient(recipient);
				continue;
			} else if( MixedStringUtils.isBlank(timeString) || MixedStringUtils.isBlank(kind) ) {
				continue;
			}
			trackingDetail.setKind(kind);
			trackingDetail.setTelno(telNo);
			trackingDetail.setTelno2(telNo2);
			trackingDetail.setTimeString(timeString);
			trackingDetail.setWhere(where);
			String state = trackingDetail.getKind();
			// The first level, in the map's key order, whose list has an entry contained in the
			// kind wins. When nothing matches, setLevel is never called.
			levelLoop:
			for(String level : levels.keySet()) {
				List<String> kindes = levels.get(level);
				for(String k : kindes) {
					if(MixedStringUtils.contains(state, k)) {
						trackingDetail.setLevel(Integer.parseInt(level));
						break levelLoop;
					}
				}
			}
			// The overall level follows the last matched row in page order, not the highest. Rows
			// whose level is 0 leave it unchanged; for example, levels 2, 5, 0 give 5.
			if(trackingDetail.getLevel()!=0) {
				trackingInfo.setLevel(trackingDetail.getLevel());
			}
			
			
			trackingInfo.addTrackgDetail(trackingDetail);
			// Any row at level 6 marks the parcel complete, even if later rows have lower levels.
			if(trackingDetail.getLevel() == 6) {
				trackingInfo.setComplete(true);
			}
		}
		return trackingInfo;
	}
	
	/**
	 * Uses the selector Query stored on the company's major rule.
	 */
	private static TrackingInfo getTrackingInfo_v2(Document doc, ParcelCompany company) throws IOException, ClassNotFoundException {
		Query query = company.getMajorRule().getQuery();
		return getTrackingInfoByQuery(doc, company, query);
	}

	/**
	 * Pull-parses the XML feed of non-01 XML rules. tag holds the current lower-cased element
	 * name: it is set at each start tag and cleared at each end tag, so text between elements is
	 * matched to no field.
	 */
	private static TrackingInfo resolve(String xml, String parcelCode) throws IOException, XmlPullParserException, ClassNotFoundException {
		TrackingInfo trackingInfo = ResolverModelFactory.getInfoModel();
		InputStream stream = new ByteArrayInputStream(xml.getBytes(ENCODING));
		Map<String, List<String>> levels = CoreInfo.getLevelKindMap().get(RuleKind.XML).get(parcelCode);

		XmlPullParserFactory parserCreator;
		parserCreator = XmlPullParserFactory.newInstance();
		XmlPullParser parser = parserCreator.newPullParser();
		parser.setInput(stream, ENCODING);
		int parserEvent = parser.getEventType();
		String tag = null;
		List<TrackingDetail> trackingDetails = new ArrayList<TrackingDetail>();
		TrackingDetail trackingDetail = null;

		while (parserEvent != XmlPullParser.END_DOCUMENT) {
			switch(parserEvent){
			case XmlPullParser.START_TAG:
				tag = parser.getName().toLowerCase();
				// Each tracking_details element starts a fresh detail, which the trans_* fields
				// fill until the matching end tag.
				if (MixedStringUtils.equals(tag, "tracking_details")) { trackingDetail = ResolverModelFactory.getDetailModel(); }

				break;
			case XmlPullParser.TEXT:
				// Non-breaking spaces become plain spaces before the blank check. Any text
				// containing "null" is ignored entirely.
				String strData = parser.getText().replace("\u00a0", " ");
				if(MixedStringUtils.isBlank(strData) || MixedStringUtils.contains(strData, "null")) {
				} else if(MixedStringUtils.equals(tag, "invoice_no")) {
					trackingInfo.setInvoiceNo(strData);
				} else if(MixedStringUtils.equals(tag, "sender_name")) {
					trackingInfo.setSenderName(MixedStringUtils.deleteWhitespace(strData));
				} else if(MixedStringUtils.equals(tag, "reciver_name")) {
					trackingInfo.setReceiverName(MixedStringUtils.deleteWhitespace(strData));
				} else if(MixedStringUtils.equals(tag, "receiver_name")) {
					trackingInfo.setReceiverName(MixedStringUtils.deleteWhitespace(strData));
				} else if(MixedStringUtils.equals(tag, "reciver_addr")) {
					trackingInfo.setReceiverAddr(strData.trim());
				} else if(MixedStringUtils.equals(tag, "receiver_addr")) {
					trackingInfo.setReceiverAddr(strData.trim());
				} else if(MixedStringUtils.equals(tag, "item_name")) {
					// The feed uses "$" as a separator in item names, and it becomes a space.
					trackingInfo.setItemName(strData.replace("$", " ").trim());
				} else if(MixedStringUtils.equals(tag, "order")) {
					trackingInfo.setOrderNumber(strData);
				} else if(MixedStringUtils.equals(tag, "trans_time")) {
					// All spaces are removed, then a single space is inserted after the first ten
					// characters, so a date part and a time part are split cleanly. Text shorter
					// than ten characters throws StringIndexOutOfBoundsException.
					String timeString = strData.replace(" ", "").trim();
					timeString = String.format("%s %s", timeString.substring(0, 10), timeString.substring(10, timeString.length()));
					trackingDetail.setTimeString(timeString);
				} else if(MixedStringUtils.equals(tag, "trans_kind")) {
					// Levels are matched against the raw text, before whitespace is removed for
					// the stored kind.
					levelLoop:
					for(String level : levels.keySet()) {
						List<String> kindes = levels.get(level);
						for(String k : kindes) {
							if(MixedStringUtils.contains(strData, k)) {
								trackingDetail.setLevel(Integer.parseInt(level));
								break levelLoop;
							}
						}
					}
					trackingDetail.setKind(MixedStringUtils.deleteWhitespace(strData));
				} else if(MixedStringUtils.equals(tag, "trans_where")) {
					trackingDetail.setWhere(MixedStringUtils.deleteWhitespace(strData));
				} else if(MixedStringUtils.equals(tag, "trans_telno")) {
					trackingDetail.setTelno(MixedStringUtils.deleteWhitespace(strData));
				} else if(MixedStringUtils.equals(tag, "trans_man")) {
					trackingDetail.setTelno2(MixedStringUtils.deleteWhitespace(strData));
				} else if(MixedStringUtils.equals(tag, "trans_telno2")) {
					trackingDetail.setTelno2(MixedStringUtils.deleteWhitespace(strData));
				}

				break;
			case XmlPullParser.END_TAG:
				tag = parser.getName().toLowerCase();
				if (MixedStringUtils.equals(tag, "tracking_details")) {
					// A detail is kept if it has a time or a kind. The overall level is
					// overwritten by each kept detail, even with 0, so it ends at the last kept
					// detail's level.
					if (!MixedStringUtils.isBlank(trackingDetail.getTimeString()) || !MixedStringUtils.isBlank(trackingDetail.getKind())) {
						trackingDetails.add(trackingDetail);
						
						trackingInfo.setLevel(trackingDetail.getLevel());
						
						if(trackingDetail.getLevel()==6) {
							trackingInfo.setComplete(true);
						}
					}
					// Clearing the detail means stray trans_* text after this element can't change
					// a detail that is already stored.
					trackingDetail = null;
				}
				tag = null;
				break;

			}
			parserEvent = parser.next();
		}
		if("05".equals(parcelCode)) {
			  // Code 05 lists the newest entry first, so reversing puts the details in
			  // chronological order.
			  Collections.reverse(trackingDetails); 
			  // the newest detail came first, so it gives the overall level
			  if (trackingDetails.size() > 0) trackingInfo.setLevel(trackingDetails.get(trackingDetails.size() - 1).getLevel());
		}
		trackingInfo.setTrackingDetails(trackingDetails);
		return trackingInfo;
	}
	
	
	/**
	 * Pull-parses the code 01 open-API response. Each longitudinaldomesticlist element becomes a
	 * detail, and the date from dlvydate is joined with the following dlvytime. Unlike resolve,
	 * the overall level is the highest kept level.
	 */
	private static TrackingInfo resolve_EpostApi(String xml, String parcelCode) throws IOException, XmlPullParserException, ClassNotFoundException {
		TrackingInfo trackingInfo = ResolverModelFactory.getInfoModel();
		InputStream stream = new ByteArrayInputStream(xml.getBytes(ENCODING));
		Map<String, List<String>> levels = CoreInfo.getLevelKindMap().get(RuleKind.XML).get(parcelCode);
		XmlPullParserFactory parserCreator;
		parserCreator = XmlPullParserFactory.newInstance();
		XmlPullParser parser = parserCreator.newPullParser();
		parser.setInput(stream, ENCODING);
		int parserEvent = parser.getEventType();
		String tag = null;
    // The date persists across items, so an item without dlvydate reuses the previous item's date.
    String strData_date = "";
		List<TrackingDetail> trackingDetails = new ArrayList<TrackingDetail>();
		TrackingDetail trackingDetail = null;

		while (parserEvent != XmlPullParser.END_DOCUMENT) {
			switch(parserEvent){
			case XmlPullParser.START_TAG:
				tag = parser.getName().toLowerCase();
				if (MixedStringUtils.equals(tag, "longitudinaldomesticlist")) { trackingDetail = ResolverModelFactory.getDetailModel(); }
	
				break;
			case XmlPullParser.TEXT:
				
				String strData = parser.getText().replace("\u00a0", " ");
				
				if(MixedStringUtils.isBlank(strData) || MixedStringUtils.contains(strData, "null")) {
				} else if(MixedStringUtils.equals(tag, "rgist")) {
					trackingInfo.setInvoiceNo(strData);
				} else if(MixedStringUtils.equals(tag, "applcntnm")) {
					trackingInfo.setSenderName(MixedStringUtils.deleteWhitespace(strData));
				} else if(MixedStringUtils.equals(tag, "addrsenm")) {
					trackingInfo.setReceiverName(MixedStringUtils.deleteWhitespace(strData));
				} else if(MixedStringUtils.equals(tag, "dlvydate")) {
					strData_date = strData.replace(" ", "").trim();
				} else if(MixedStringUtils.equals(tag, "dlvytime")) {
					String timeString = strData.replace(" ", "").trim();	
					// Joins the stored date and the time with one space; if no date has been seen
					// yet, the result starts with a space.
					timeString = String.format("%s %s", strData_date, timeString);
					trackingDetail.setTimeString(timeString);
				} else if(MixedStringUtils.equals(tag, "processsttus")) {
					levelLoop:
					for(String level : levels.keySet()) {
						List<String> kindes = levels.get(level);
						for(String k : kindes) {
							if(MixedStringUtils.contains(strData, k)) {
								trackingDetail.setLevel(Integer.parseInt(level));
								break levelLoop;
							}
						}
					}
					trackingDetail.setKind(MixedStringUtils.deleteWhitespace(strData));
				} else if(MixedStringUtils.equals(tag, "nowlc")) {
					trackingDetail.setWhere(MixedStringUtils.deleteWhitespace(strData));
				} else if(MixedStringUtils.equals(tag, "detaildc") && trackingDetail.getLevel() == 6) {
					String recipient = MixedStringUtils.remove(MixedStringUtils.deleteWhitespace(strData),"수령인:");
					recipient = MixedStringUtils.remove(recipient,"(");
					recipient = MixedStringUtils.remove(recipient,")");
          				recipient = MixedStringUtils.remove(recipient,"배달");
					trackingInfo.setRecipient(recipient);
				} 

				break;
			case XmlPullParser.END_TAG:
				tag = parser.getName().toLowerCase();
				if (MixedStringUtils.equals(tag, "longitudinaldomesticlist")) {
					if (!MixedStringUtils.isBlank(trackingDetail.getTimeString()) || !MixedStringUtils.isBlank(trackingDetail.getKind())) {
						trackingDetails.add(trackingDetail);
						
						// Keeps the highest level seen rather than the last one.
						if(trackingDetail.getLevel()>trackingInfo.getLevel()) {
							trackingInfo.setLevel(trackingDetail.getLevel());
						}
						if(trackingDetail.getLevel()==6) {
							trackingInfo.setComplete(true);
						}
					}
					trackingDetail = null;
				}
				tag = null;
				break;
			}
			parserEvent = parser.next();
		}
		
		trackingInfo.setTrackingDetails(trackingDetails);
		return trackingInfo;
	}
	
	/**
	 * True when any iframe's markup contains the fixed site prefix. For code 24, resolve then
	 * switches to the code 04 company.
	 */
	private static boolean isCVSinDoortoDoor(Document doc) {
		String cvsUrl = "http://www.doortodoor.co.kr/";
		return (doc.select("iframe").toString().indexOf(cvsUrl) > -1);
	}
	
	/**
	 * Fetches the product URL and parses the whole page text as JSON through the factory. A null
	 * result leaves trackingInfo unchanged.
	 */
	private static void addProductInfo(TrackingInfo trackingInfo, String strUrl) throws IOException {
		
		Document doc = getDocument(strUrl, null);
		
		ProductInfo productInfo = ResolverModelFactory.getProductInfoFromJson(doc.text());
		if (productInfo != null) {
			trackingInfo.setItemName(productInfo.getItem_name());
			trackingInfo.setItemImage(productInfo.getImg_url());
			trackingInfo.setProductInfo(productInfo);
		}
	}
	
	/**
	 * Fetches purchase XML and copies the sender, receiver, address, item and order fields into
	 * trackingInfo. Any response other than 200 returns without changes, and I/O or parse errors
	 * are printed and swallowed, so fields set before the error remain.
	 */
	private static void addPurchaseInfo(TrackingInfo trackingInfo, String strUrl) {
		StringBuffer sb = new StringBuffer();
		String strEncoding = "UTF-8";
		String REFRESH_CHARSET = "EUC-KR"; 
        String CHARSET = "UTF-8"; 
        
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.setReadTimeout(10000);
			conn.connect();

			int resCode = conn.getResponseCode();
            if(resCode != HttpURLConnection.HTTP_OK)  return;

            String contentType = conn.getHeaderField("Content-Type");
            // The charset is UTF-8 when Content-Type names it in either case; otherwise EUC-KR is
            // assumed.
            if (MixedStringUtils.contains(contentType, "UTF-8") || MixedStringUtils.contains(contentType, CHARSET.toLowerCase())) strEncoding = "UTF-8";
            else strEncoding = "EUC-KR";

			reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), strEncoding));
			String thisLine; 
			// Lines are concatenated without line breaks, which is harmless for XML between tags
			// but joins text split across lines.
			while ((thisLine = reader.readLine()) != null) {
				// the text is re-encoded as UTF-8, so the declared charset is rewritten too
                sb.append(MixedStringUtils.replaceEach(thisLine, new String[] { REFRESH_CHARSET, REFRESH_CHARSET.toLowerCase() }, new String[] { CHARSET, CHARSET }));
			}
			
			is = new ByteArrayInputStream(sb.toString().getBytes(ENCODING));
			XmlPullParserFactory parserCreator;
			String tag = null;
			parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser = parserCreator.newPullParser();
			parser.setInput(is, ENCODING);
			int parserEvent = parser.getEventType();

			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch(parserEvent){
				case XmlPullParser.START_TAG:
					tag = parser.getName().toLowerCase();
					break;
				case XmlPullParser.TEXT:
					String strData = parser.getText();
					// Unlike resolve, values are stored as read, without whitespace removal; text
					// containing "null" is skipped.
					if(MixedStringUtils.isBlank(strData) || MixedStringUtils.contains(strData, "null")) {
					} else if(MixedStringUtils.equals(tag, "sender_name")) {
						trackingInfo.setSenderName(strData);
					} else if(MixedStringUtils.equals(tag, "reciver_name")) {
						trackingInfo.setReceiverName(strData);
					} else if(MixedStringUtils.equals(tag, "receiver_name")) {
						trackingInfo.setReceiverName(strData);
					} else if(MixedStringUtils.equals(tag, "reciver_addr")) {
						trackingInfo.setReceiverAddr(strData);
					} else if(MixedStringUtils.equals(tag, "receiver_addr")) {
						trackingInfo.setReceiverAddr(strData);
					} else if(MixedStringUtils.equals(tag, "item_name")) {
						trackingInfo.setItemName(strData.replace("$", " ").trim());
					} else if(MixedStringUtils.equals(tag, "order")) {
						trackingInfo.setOrderNumber(strData);
					}
					break;
				case XmlPullParser.END_TAG:
					tag = null;
					break;
				}
				parserEvent = parser.next();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			// Each close is guarded separately, so a failure closing the reader does not stop the
			// stream close or the disconnect.
			try {
				if (reader != null) reader.close();
			} catch (IOException e) { }
			try {
				if (is != null) is.close();
			} catch (IOException e) { }
			if (conn != null) conn.disconnect();
		}


	}
	
	
	/**
	 * Main entry: possible carrier redirect, URL building, fetch, parse by rule kind, optional
	 * shop enrichment, then the result flag. The invoice number is always overwritten with the
	 * number that was passed in.
	 */
	public static TrackingInfo resolve(ParcelCompany parcel, String strParcelNumber, ShopCompany shop, String productNum) throws IOException, XmlPullParserException, ClassNotFoundException {
		// Code 24 always makes an extra POST first. If the page embeds the other site's iframe,
		// parcel becomes the code 04 company, and every later step uses that company's rule.
		if(MixedStringUtils.equals(parcel.getCode(), "24")) {
			String cvsUrl = "http://www.cvsnet.co.kr/_ver2/board/ctod_status_new.jsp";
			Map<String,String> cvsdata = new LinkedHashMap<String,String>();
			cvsdata.put("select_flag1", "2");
			cvsdata.put("invoice_no", strParcelNumber);
			Document doc = getCVSPostDocument(cvsUrl, cvsdata);
			if(isCVSinDoortoDoor(doc)) parcel = CoreInfo.getParcelMap().get("04");
		}
		
		Rule major = parcel.getMajorRule();
		String strUrl = makeTrackingURL(major.getUrl(), strParcelNumber);
		// The code 01 XML rule uses the open-API URL instead of the plain template.
		if( MixedStringUtils.equals("01", parcel.getCode()) && major.getKind() == RuleKind.XML) {
			strUrl = makeEpostOpenApiURL(major.getUrl(), strParcelNumber);
		}
		
		Document doc;
		// When the MethodKind class is loadable, the rule's method chooses GET or POST, and only
		// code 09 adds a "delivery" field to POST. Otherwise only a code 09 WEB rule is posted.
		if (isClass("com.melmero.commons.resolver.model.Rule$MethodKind")) {
			if(major.getMethod().equals(MethodKind.GET)) {
				doc = getDocument(strUrl, major.getEncoding());
			} else {
				Map<String,String> data = new LinkedHashMap<String,String>();
				if( MixedStringUtils.equals("09", parcel.getCode()) ) {
					data.put("delivery", strParcelNumber);
				}
				doc = getPostDocument(strUrl, data);
			}
		} else {
			if( MixedStringUtils.equals("09", parcel.getCode()) && major.getKind() == RuleKind.WEB) {
				Map<String,String> data = new LinkedHashMap<String,String>();
				data.put("delivery", strParcelNumber);
				doc = getPostDocument(strUrl, data);
			} else doc = getDocument(strUrl,major.getEncoding());
		}

		TrackingInfo trackingInfo = null;
		// A code 08 page whose form targets the global host is replaced by a separate POST, and
		// the first document is discarded.
		if( (MixedStringUtils.equals(parcel.getCode(), "08")) && isHLCGlobal(doc) ){	
			trackingInfo = getTrackingInfo_HLC_Grobal(getHLCGlobalDocument(strUrl, strParcelNumber));
		} else {
			// Code 36 WEB replays the first page's inputs to its form action. The base is strUrl
			// up to "small" when the action contains "small", otherwise up to the last slash.
			// getCoupangPostDocument then posts twice more.
			if( (MixedStringUtils.equals(parcel.getCode(), "36")) && major.getKind() == RuleKind.WEB) {
				Map<String,String> data = new LinkedHashMap<String,String>();
				Elements es = doc.select("input");
				for(Element e : es){
					data.put(e.attr("name"), e.attr("value"));
				}
				String ahref = doc.select("form").attr("action");
				String hostPath = "";
				if( MixedStringUtils.contains(ahref, "small") ) {
					hostPath = strUrl.replace(strUrl, strUrl.substring(0 , strUrl.lastIndexOf("small")));
				} else hostPath = strUrl.replace(strUrl, strUrl.substring(0 , strUrl.lastIndexOf("/") + 1));
				String strFinalUrl = String.format("%s%s", hostPath, ahref);
				doc = getCoupangPostDocument(strFinalUrl, data);
				trackingInfo = getTrackingInfo_v2(doc, parcel);
			} else {
				// XML rules serialize the Jsoup document, remove every "&" and all newlines, and
				// pull-parse the result. Code 01 uses the open-API parser, and every other code
				// uses resolve.
				if(!major.getKind().equals(RuleKind.XML)) trackingInfo = getTrackingInfo_v2(doc, parcel);	
				else if(major.getKind().equals(RuleKind.XML)) {
					if(!MixedStringUtils.equals(parcel.getCode(), "01")) {
						trackingInfo = resolve(MixedStringUtils.remove(doc.toString(),"&").replaceAll("\n", ""), parcel.getCode());
					}else {
						trackingInfo = resolve_EpostApi(MixedStringUtils.remove(doc.toString(),"&").replaceAll("\n", ""), parcel.getCode());
					}
					
				}

			}
		}
		
		// The purchase URL template receives the parcel number and the company code, in that
		// order.
		if( (shop != null) && !MixedStringUtils.isBlank(shop.getPurchaseInfoUrl()) ) {
			String purchaseInfoUrl = String.format(shop.getPurchaseInfoUrl(), strParcelNumber, parcel.getCode());
			addPurchaseInfo(trackingInfo, purchaseInfoUrl);
		}
		// Product info is fetched only when the shop has a product URL and productNum is not
		// blank.
		if( ( (shop != null) && !MixedStringUtils.isBlank(shop.getProductInfoUrl()) ) && !MixedStringUtils.isBlank(productNum) ) {
			String productInfoUrl = String.format(shop.getProductInfoUrl(), productNum);
			addProductInfo(trackingInfo, productInfoUrl);
		}
		
		trackingInfo.setInvoiceNo(strParcelNumber);
		
		// The result is "N" only when every header field is blank and there are no details;
		// anything found gives "Y".
		if( MixedStringUtils.isBlank(trackingInfo.getItemName()) 
				&& MixedStringUtils.isBlank(trackingInfo.getReceiverAddr()) 
				&& MixedStringUtils.isBlank(trackingInfo.getReceiverName()) 
				&& MixedStringUtils.isBlank(trackingInfo.getSenderName()) 
				&& MixedStringUtils.isBlank(trackingInfo.getRecipient()) 
				&& (trackingInfo.getTrackingDetails().size() == 0) ) trackingInfo.setResult("N");
		else trackingInfo.setResult("Y");
		
		return trackingInfo;
	}

	
	/**
	 * Passes an empty product number, so product info is never fetched on this path.
	 */
	public static TrackingInfo resolve(String parcelCode, String parcelNumber, String shopCode) throws IOException, XmlPullParserException, ClassNotFoundException {
		ParcelCompany parcel = CoreInfo.getParcelMap().get(parcelCode);
		ShopCompany shopComp = CoreInfo.getShopMap().get(shopCode);
		
		return resolve(parcel, parcelNumber, shopComp, "");
	}
	
	
	/**
	 * Same as the three-argument overload, but forwards productNum so product info can be added.
	 */
	public static TrackingInfo resolve(String parcelCode, String parcelNumber, String shopCode, String productNum) throws IOException, XmlPullParserException, ClassNotFoundException {
		ParcelCompany parcel = CoreInfo.getParcelMap().get(parcelCode);
		ShopCompany shopComp = CoreInfo.getShopMap().get(shopCode);
		
		return resolve(parcel, parcelNumber, shopComp, productNum);
	}
	
	
	
	/**
	 * True when the first form with an action points at the global host.
	 */
	public static boolean isHLCGlobal(Document doc) {
		return (doc.select("form").attr("action").contains("global.e-hlc.com"));
	}
	
	
	/**
	 * Skips the first tracking page and goes straight to the global POST with the code 08 query.
	 * The company's rule is used only to build the referrer URL.
	 */
	public static TrackingInfo resolveHLCGlobal(String strCompanyCode, String strParcelNumber, String strShopCode) throws IOException, ClassNotFoundException {
		ParcelCompany parcelCompany = CoreInfo.getParcelMap().get(strCompanyCode);
		ShopCompany shopCompany = CoreInfo.getShopMap().get(strShopCode);
		Rule major = parcelCompany.getMajorRule();
		String strUrl = makeTrackingURL(major.getUrl(), strParcelNumber);

		Document doc = getHLCGlobalDocument(strUrl, strParcelNumber);
		return getTrackingInfo_HLC_Grobal(doc);
	}
	
	/**
	 * Always posts to the fixed global endpoint with the number as DvlInvNo; strUrl is sent only
	 * as the referrer.
	 */
	public static Document getHLCGlobalDocument(String strUrl, String strParcelNumber) throws IOException {
		return Jsoup.connect("http://global.e-hlc.com/servlet/Tracking_View_DLV_ALL")
		.data("DvlInvNo", strParcelNumber)		
		.userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:2.0) Gecko/20100101 Firefox/4.0")
		.referrer(strUrl)
		.post();
	}
	
	
	/**
	 * Starts with result "N" and becomes "Y" only when the full resolve yields a last detail.
	 * Kind, level and time are copied from that detail, and complete is set to "Y" only at level
	 * 6.
	 */
	public static TrackingLastState resolveLastState(String strCompayCode, String strParcelNumber) throws IOException, XmlPullParserException, ClassNotFoundException {
		TrackingLastState lastState = ResolverModelFactory.getLastStateModel();
		lastState.setResult("N");
		lastState.setInvoiceNumber(strParcelNumber);
		ParcelCompany parcel = CoreInfo.getParcelMap().get(strCompayCode);
		TrackingInfo trackingInfo = resolve(parcel.getCode(), strParcelNumber, null);
		if(trackingInfo!=null && trackingInfo.getLastDetail() != null) {
			TrackingDetail td = trackingInfo.getLastDetail();
			lastState.setDescription(td.getKind());
			lastState.setLevel(td.getLevel());
			lastState.setResult("Y");
			lastState.setTime(td.getTimeString());
			if(td.getLevel() == 6) {
				lastState.setComplete("Y");
			}
		}
		return lastState;
	}


	/**
	 * True when the class can be loaded; Class.forName also initializes it.
	 */
	public static boolean isClass(String fqn) {
		boolean isClass = true;
		try {
			Class.forName(fqn);
		} catch (ClassNotFoundException e) {
			isClass = false;
		}
		return isClass;
	}

	
	/**
	 * Deserializes legacy JSON with the custom TrackingInfo adapter, then recomputes levels the
	 * same way as the selector path. The overall level follows the last row with a non-zero level,
	 * and any level-6 row marks completion.
	 */
	public static TrackingInfo resolveLegacy(String strJsonData, String parcelCompanyCode) {
		Gson gson = new GsonBuilder().registerTypeAdapter(TrackingInfo.class, new TrackingInfoDeserializer()).create();
		TrackingInfo info = gson.fromJson(strJsonData, TrackingInfo.class);
		
		ParcelCompany parcelCompany = CoreInfo.getParcel(parcelCompanyCode);
		Map<String, List<String>> levels = CoreInfo.getLevelKindMap().get(parcelCompany.getMajorRule().getKind()).get(parcelCompany.getCode());
	
		for (TrackingDetail trackingDetail: info.getTrackingDetails()) {
			String state = trackingDetail.getKind();
			levelLoop:
			for (String level : levels.keySet()) {
				List<String> kindes = levels.get(level);
				for(String k : kindes) {
					if(MixedStringUtils.contains(state, k)) {
						trackingDetail.setLevel(Integer.parseInt(level));
						break levelLoop;
					}
				}
			}
			if(trackingDetail.getLevel()!=0) {
				info.setLevel(trackingDetail.getLevel());
			}
			
			if(trackingDetail.getLevel() == 6) {
				info.setComplete(true);
			}
		}
		
		return info;
	}
}
