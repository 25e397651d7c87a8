/*
 * Talks to a remote trend and ad service: it builds small JSON requests, sends them, and turns the
 * replies into product, detail, shop, brand, tab and control objects or into updates on
 * TrendsAveManager. Every request ends in httpPost2. That method encrypts the JSON with
 * AES256Cipher, posts it as one "data" form field and decrypts any non-empty reply. httpPost runs
 * httpPost2 inside an AsyncTask and waits for the result, while the report, like and event senders
 * start httpPost2 on a fresh Thread through SendHttpRunnable and ignore the reply. The parsers
 * look up each gd in TrendsAveManager.mFavoriteDBAdapter, so that adapter has to exist before any
 * list or detail is parsed. Most failures print a stack trace and return null or leave state as it
 * was.
 */
package com.melmero.trendsave;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmero.trendsave.ui.FragmentBrandsAveActivity;
import com.melmero.trendsave.ui.TrendsAveItemPagerActivity;
import com.melmero.trendsave.ui.TrendsAveItemPagerActivityORG;
import com.melmero.utils.AES256Cipher;
import com.melmero.trendsave.util.StringDeserializer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members and nested classes are declared here, so the class is used without instances
 * and all of its shared state is static.
 */
public class TrendsAveFunction{	
	
	/**
	 * Each endpoint below appends a short path with a trailing slash to this base URL.
	 */
	static final String HOST = "http://trend-api.example/v2.1";
	
	/**
	 * Endpoint for getTAMainList, whose reply is parsed by parseMainList.
	 */
	static final String TA_AD_MAIN_LIST_REQUEST_SERVER = HOST+"/gl/";
	/**
	 * Endpoint for getTAItemDetail; like the one below, its reply goes through parseItemDetail.
	 */
	static final String TA_AD_ITEM_DETAIL_REQUEST_SERVER = HOST+"/pv/";
	/**
	 * Endpoint for getTALikeItemDetail, which sends the same keys as the detail request except
	 * sid.
	 */
	static final String TA_AD_LIKE_ITEM_DETAIL_REQUEST_SERVER = HOST+"/pv2/";
	/**
	 * Endpoint for getTAShopList; the reply must carry a top-level "sid" for parseShopList to
	 * succeed.
	 */
	static final String TA_AD_SHOP_LIST_REQUEST_SERVER = HOST+"/bd/";
	/**
	 * Endpoint for getTABrandList, reached through the waiting httpPost wrapper rather than
	 * httpPost2 directly.
	 */
	static final String TA_AD_BRAND_LIST_REQUEST_SERVER = HOST+"/sl/";
	/**
	 * Click and view report endpoints are hit only from sendClickreport and sendViewreport, and
	 * only while blockReport is false.
	 */
	static final String TA_AD_CLICK_REPORT_SERVER = HOST+"/cr/";
	static final String TA_AD_VIEW_REPORT_SERVER = HOST+"/vr/";
	
	/* 컨트롤 */
	static final String TA_CONTROL_SERVER = HOST+"/go/"; // 컨트롤 서버
	/**
	 * Endpoint for sendTAEventUserAdd, which posts without checking blockReport.
	 */
	static final String TA_EVENT_USER_ADD_SERVER = HOST+"/ei/"; // 이벤트 사용자 등록
	
	// 첫 번째 탭 정보 조회
	static final String TA_TAB_ITEM_SERVER = HOST+"/to/";
	/**
	 * Endpoint for getTAList, whose reply must be an object with a "data" array.
	 */
	static final String TA_MAIN_LIST_REQUEST_SERVER = HOST+"/ta/";
	// 첫 번째 탭 상품 조회 시 클릭/조회 통계 서버
	static final String TA_MAIN_LIST_CLICK_REPORT_SERVER = HOST+"/tcr/";
	/**
	 * The first tab's click and view reports use these two endpoints and always send
	 * TrendsAveManager.app_gubun as apt.
	 */
	static final String TA_MAIN_LIST_VIEW_REPORT_SERVER = HOST+"/tvr/";
	
	// 첫번째 탭 광고 id 매핑
	static final String TA_AD_MAPPING_SERVER = HOST+"/mt/";
	
	/* 좋아요 */
	static final String TA_LIKE_SERVER = HOST+"/ds/";
	
	/* New Badge */
	static final String TA_NEW_ITEM_COUNT_SERVER = HOST+"/nc/";
	
	/**
	 * Null until parseTAAdMapping runs; each run replaces it with a new map from image_group_id to
	 * ads_id, and a repeated key keeps the last value seen.
	 */
	static public HashMap<String, String> mapGd_Ads_id;
	
	/**
	 * Assigned in getTabItems whenever that method gets a non-null Context, and null before the
	 * first such call.
	 */
	public static SharedPreferences preferences;
	/**
	 * Checked by the four report senders: when true they still build the payload but start no
	 * thread, so nothing is sent. Likes and event sign-ups ignore it.
	 */
	static boolean blockReport = false;
	
	/**
	 * 광고 리스트 항목을 서버로부터 요청하는 함수
	 * 
	 * @param md 
	 * @param apt 
	 * @return adList 
	 * @throws ParseException 
	 * @throws IOException 
	 * 
	 */
	public static TrendsAveAdList getTAMainList(String md, String apt) throws ParseException, IOException {
		
		String responseData = null;
		// The phone number from TrendsAveManager goes into the request as "hp".
		String hp = TrendsAveManager.getPhoneNo();
		TrendsAveAdList item = null;
		try {
			// The request carries a fixed "methods" of "json" plus md, hp and apt, the same
			// pattern every request builder here uses.
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			json.put("md", md);
			json.put("hp", hp);
			json.put("apt", apt);
			
			// The post runs on the calling thread, so the caller must already be off the main
			// thread; an IOException from the network propagates to the caller.
			responseData = httpPost2(TrendsAveFunction.TA_AD_MAIN_LIST_REQUEST_SERVER, json.toString());
			
			// A null item means the reply could not be parsed into a list object.
			item = TrendsAveFunction.parseMainList(responseData);
		} catch (JSONException e) {
			// Only a JSONException from building the payload is caught here, and it leaves item
			// null.
			e.printStackTrace();
		}
		
		return item;
	}
	
	/**
	 * JSON Http 응답결과 Parser
	 * 
	 * Gson 으로 파싱
	 * 
	 * @param json
	 * @return TrendsAveAdList
	 */
	public static TrendsAveAdList parseMainList(String json) {
		JsonParser parser;
		
		// The custom StringDeserializer is registered for String, so every String field Gson fills
		// goes through it. Each parser below sets up Gson the same way.
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(String.class, new StringDeserializer());
		Gson gson = builder.create();
		
		TrendsAveAdList item = null;
		
		try {
			parser = new JsonParser();
			// The reply must be a JSON object; an array, empty text or malformed text throws, and
			// the catch below turns that into a null result.
			JsonObject object = parser.parse(json).getAsJsonObject();
			
			JsonElement elements;
			
			List<TrendsAveProduct> list = new ArrayList<TrendsAveProduct>();
			// Maps the whole object first to get list-level fields such as apt, then rebuilds the
			// product list by hand so that each product can be adjusted.
			item = gson.fromJson(object.toString(), TrendsAveAdList.class);
			String apt = item.getApt();
			// If "data" is absent, elements is null; the instanceof test below then passes,
			// getAsJsonArray throws, and the method returns null.
			elements = object.get("data");
			
			// An explicit JSON null for "data" skips the loop, so the item is still returned, but
			// with an empty product list.
			if(!(elements instanceof JsonNull)){
				JsonArray array = elements.getAsJsonArray();
				Iterator<JsonElement> iterator = array.iterator();
				
				while (iterator.hasNext()) {
					JsonElement element = iterator.next();
					
					TrendsAveProduct info = gson.fromJson(element.toString(), TrendsAveProduct.class);
					
					// The like flag comes from the local favorites store keyed by gd, not from the
					// server.
					if (TrendsAveManager.mFavoriteDBAdapter.fetchWhereFavoriteIdList(info.getGd())) {
						info.setLike(true);
					} else {
						info.setLike(false);
					}
					
					// "nw" is read from the raw element: "0" gives false and any other string,
					// such as "3", gives true. A missing "nw" throws and discards the whole
					// result.
					if (TextUtils.equals("0", element.getAsJsonObject().get("nw").getAsString())) {
						info.setNw(false);
					} else {
						info.setNw(true);
					}
					
					// Each product copies the list-level apt so that later detail requests and
					// click reports made from that product carry it.
					info.setApt(apt);
					
					list.add(info);
				}
			}
			
			// Replaces whatever product list Gson may have filled from "data" with the adjusted
			// products.
			item.setTaProducts(list);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, even after some products were built, returns null instead of a partial
			// list.
			item = null;
		}
		
		return item;
	}
	
	/**
     * 상품 상세 정보 요청 메소드
     * 
     * @param at
     * @param gd
     * @param sid
     * @param ty
     * @param apt
     * @throws ParseException 
     * @throws IOException 
     */
    public static TrendsAveItemDetail getTAItemDetail(String at, String gd, String sid, String ty, String apt) throws ParseException, IOException{
    	
    	String responseData = null;
    	TrendsAveItemDetail item = null;
    	
    	try {
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			// The detail request sends at, gd, sid, ty and apt; startImageDetailGalleryActivity
			// passes at from the product, with null replaced by "1", and ty as "1".
			json.put("at", at);
			json.put("gd", gd);
			json.put("sid", sid);
			json.put("ty", ty);
			json.put("apt", apt);
			
			responseData = httpPost2(TrendsAveFunction.TA_AD_ITEM_DETAIL_REQUEST_SERVER, json.toString());
			
			// gd is passed on so that the detail keeps the requested id whatever the reply
			// contains.
			item = TrendsAveFunction.parseItemDetail(responseData, gd);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return item;
    }
    
    /**
	 * JSON Http 응답결과 Parser
	 * 
	 * TrendsAveItemDetail 정보 추출
	 * 
	 * Gson 으로 파싱
	 * 
	 * @param responseData
	 * @return TrendsAveItemDetail
	 */
	public static TrendsAveItemDetail parseItemDetail(String responseData, String gd) {
		
		JsonParser parser;
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(String.class, new StringDeserializer());
		Gson gson = builder.create();
		TrendsAveItemDetail item = null;
		
		try {
			parser = new JsonParser();
			// The reply must be a JSON object; anything else throws and yields null.
			JsonObject jObject = parser.parse(responseData).getAsJsonObject();
			
			JsonArray array;
			List<String> imgList = new ArrayList<String>();
				
			// "img" must be present and an array: a missing key leaves array null, the iterator
			// call throws, and the result is null.
			array = jObject.getAsJsonArray("img");
			Iterator<JsonElement> iterator = array.iterator();
			while (iterator.hasNext()) {
				JsonElement element = iterator.next();
				
				// Each image entry is read as a string, and the reply's order is kept.
				imgList.add(element.getAsString());
			}
			
			item = gson.fromJson(jObject.toString(), TrendsAveItemDetail.class);
			
			// Replaces the image list Gson may have set with the plain string list built above.
			item.setImgList(imgList);
			// Sets gd from the caller's argument, overriding any gd in the reply.
			item.setGd(gd);
			
			// As in the list parsers, the like state comes from the local favorites store.
			if (TrendsAveManager.mFavoriteDBAdapter.fetchWhereFavoriteIdList(gd)) {
				item.setLike(true);
			} else {
				item.setLike(false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		
		return item;
	}
    
    /**
     * 쇼핑몰 상품 좋아요 정보 요청 메소드
     * 
     * @param at
     * @param gd
     * @param ty
     * @param apt
     * @throws ParseException 
     * @throws IOException 
     */
    public static TrendsAveItemDetail getTALikeItemDetail(String at, String gd, String ty, String apt) throws ParseException, IOException{
    	
    	String responseData = null;
    	TrendsAveItemDetail item = null;
    	
    	try {
			// The same keys as the detail request except sid, sent to the second detail endpoint;
			// the reply is parsed the same way.
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			json.put("at", at);
			json.put("gd", gd);
			json.put("ty", ty);
			json.put("apt", apt);
			
			responseData = httpPost2(TrendsAveFunction.TA_AD_LIKE_ITEM_DETAIL_REQUEST_SERVER, json.toString());
			
			item =  TrendsAveFunction.parseItemDetail(responseData, gd);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return item;
    }
    
    /**
     * 쇼핑몰 목록 요청 메소드
     * 
     * @param sid
     * @param type
     * @param vid
     * @param apt
     * @throws ParseException 
     * @throws IOException 
     */
	public static TrendsAveShopList getTAShopList(String sid, String type, String vid, String apt) throws ParseException, IOException {
		
		String responseData;
		TrendsAveShopList shopList = null;
		
		try {
			
			// The request sends sid, type, vid and apt; startImageDetailGalleryActivity always
			// passes type "1" and an empty vid.
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			json.put("sid", sid);
			json.put("type", type);
			json.put("vid", vid);
			json.put("apt", apt);
			
			responseData = httpPost2(TrendsAveFunction.TA_AD_SHOP_LIST_REQUEST_SERVER, json.toString());
			
			// A null shopList means the reply could not be parsed.
			shopList =  TrendsAveFunction.parseShopList(responseData);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return shopList;
	}
	
	/**
	 * JSON Http 응답결과 Parser
	 * 
	 * 브랜드별 상품 정보 추출
	 * 
	 * Gson 으로 파싱
	 * 
	 * @param responseData
	 * @return TrendsAveShopList
	 */
	public static TrendsAveShopList parseShopList(String responseData) {
		
		JsonParser parser;
		
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(String.class, new StringDeserializer());
		Gson gson = builder.create();
		TrendsAveShopList shopList = null;
		
		try {
			parser = new JsonParser();
			JsonObject jObject = parser.parse(responseData).getAsJsonObject(); 
			
			// "sid" is required at the top level; if it is missing, get returns null, getAsString
			// throws, and the result is null.
			String sid = jObject.get("sid").getAsString();
			
			JsonElement jElement;
			
			List<TrendsAveProduct> brandItemList = new ArrayList<TrendsAveProduct>();
			// Maps the top-level object for list fields such as apt before the products are
			// rebuilt by hand.
			shopList = gson.fromJson(jObject.toString(), TrendsAveShopList.class);
			String apt = shopList.getApt();
			jElement = jObject.get("data");
			
			// A missing "data" throws in the next line and yields null, while an explicit JSON
			// null yields a shop list with no products.
			if(!(jElement instanceof JsonNull)){
				JsonArray array = jElement.getAsJsonArray();
				Iterator<JsonElement> iterator = array.iterator();
				
				while (iterator.hasNext()) {
					JsonElement element = iterator.next();
					
					TrendsAveProduct info = gson.fromJson(element.toString(), TrendsAveProduct.class);
					
					// Each product gets the list's sid so that later detail requests and reports
					// can send it.
					info.setSid(sid);
					
					if (TrendsAveManager.mFavoriteDBAdapter.fetchWhereFavoriteIdList(info.getGd())) {
						info.setLike(true);
					} else {
						info.setLike(false);
					}
					
					// "0" gives false and any other value gives true, the same rule parseMainList
					// uses.
					if (TextUtils.equals("0", element.getAsJsonObject().get("nw").getAsString())) {
						info.setNw(false);
					} else {
						info.setNw(true);
					}
					
					info.setApt(apt);
					
					brandItemList.add(info);
				}
			}
			
			// Overwrites Gson's product list with the adjusted products.
			shopList.setTaProducts(brandItemList);
			
		} catch (Exception e) {
			e.printStackTrace();
			shopList = null;
		}
		
		return shopList;
	}
	
	public static List<TrendsAveBrand> getTABrandList() throws ParseException, IOException {
		
		String responseData = null;
		List<TrendsAveBrand> brandList = null;
		
		try {
			JSONObject json = new JSONObject();
			// Only the fixed "methods" key is sent, so the reply does not depend on user or
			// device.
			json.put("methods", "json");
			
			// httpPost waits for its AsyncTask, so this call does not return until the request
			// finishes or fails, and a failure gives an empty string.
			responseData = httpPost(TrendsAveFunction.TA_AD_BRAND_LIST_REQUEST_SERVER, json.toString());
			
			brandList = TrendsAveFunction.parseBrandList(responseData);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return brandList;
	}
	
	/**
	 * JSON Http 응답결과 Parser
	 * 
	 * TrendsAveBrand 목록 정보 추출
	 * 
	 * @param responseData
	 * @return List<TrendsAveBrand>
	 */
	public static List<TrendsAveBrand> parseBrandList(String responseData) {
		
		JsonParser parser;
		
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(String.class, new StringDeserializer());
		Gson gson = builder.create();
		
		
		List<TrendsAveBrand> brandList = null;
		
		try {
			parser = new JsonParser();
			// The reply must be a top-level JSON array; an empty array gives an empty list, and
			// any error gives null.
			JsonArray jArray = parser.parse(responseData).getAsJsonArray(); 
			brandList = new ArrayList<TrendsAveBrand>();
			
			Iterator<JsonElement> elements = jArray.iterator();
			while (elements.hasNext()) {
				JsonElement element = elements.next();
				TrendsAveBrand info = gson.fromJson(element.toString(), TrendsAveBrand.class);
				
				brandList.add(info);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			brandList = null;
		}
		
		return brandList;
	}
	
	/**
	 * 상품 클릭 리포트 전송 메소드
	 * 
	 * @param sid
	 * @param gd
	 * @param wh
	 * @param ty
	 * @param apt
     * @throws IOException 
     * @throws ParseException 
	 */
	public static void sendClickreport(String sid, String gd, String wh, String ty, String apt) throws ParseException, IOException {
		
		// Every report carries the phone number, carrier and the dl, lg and ml values read from
		// TrendsAveManager when the report is built.
		String hp = TrendsAveManager.getPhoneNo();
		
		Date currentDate = new Date();
		// Whole seconds since the epoch from integer division: 1234567 ms becomes 1234 s, and the
		// leftover 567 ms is dropped.
		long cd = currentDate.getTime() / 1000;
		String op = TrendsAveManager.getCarrier();
		
		String dl = TrendsAveManager.getDl();
		String lg = TrendsAveManager.getLg();
		String ml = TrendsAveManager.getMl();
		
		
		try {
			JSONObject json = new JSONObject();
			// Key order does not matter to JSON; the click report adds "ty" and "apt" to the
			// common fields, and its time key is "cd".
			json.put("methods", "json");
			json.put("sid", sid);
			json.put("gd", gd);
			json.put("wh", wh);
			json.put("cd", cd);
			json.put("hp", hp);
			json.put("op", op);
			json.put("dl", dl);
			json.put("lg", lg);
			json.put("ml", ml);
			json.put("ty", ty);
			json.put("apt", apt);
			
			/** 네트워크 클래스 재활용 */
			SendHttpRunnable networkThread = new SendHttpRunnable(TrendsAveFunction.TA_AD_CLICK_REPORT_SERVER, json.toString());
			if (!blockReport) {
				// The request runs on its own thread, so the method returns before sending, and
				// the reply and any errors are discarded.
				new Thread(networkThread).start();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 상품 조회 리포트 전송 메소드
	 * 
	 * @param sid
	 * @param gd
	 * @param wh
	 * @param apt
     * @throws IOException 
     * @throws ParseException 
	 */
	public static void sendViewreport(String sid, String gd, String wh, String apt) throws ParseException, IOException {
		
		String hp = TrendsAveManager.getPhoneNo();
		
		Date currentDate = new Date();
		// View reports use "vd" for the time in seconds and carry no "ty", unlike click reports.
		long vd = currentDate.getTime() / 1000;
		String op = TrendsAveManager.getCarrier();
		
		String dl = TrendsAveManager.getDl();
		String lg = TrendsAveManager.getLg();
		String ml = TrendsAveManager.getMl();
		
		
		try {
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			json.put("sid", sid);
			json.put("gd", gd);
			json.put("wh", wh);
			json.put("vd", vd);
			json.put("hp", hp);
			json.put("op", op);
			json.put("dl", dl);
			json.put("lg", lg);
			json.put("ml", ml);
			json.put("apt", apt);
			
			/** 네트워크 클래스 재활용 */
			SendHttpRunnable networkThread = new SendHttpRunnable(TrendsAveFunction.TA_AD_VIEW_REPORT_SERVER, json.toString());
			if (!blockReport) {
				new Thread(networkThread).start();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** Network 클래스 재활용을 위한 Runnable */
	public static class SendHttpRunnable implements Runnable {
		
	    /**
	     * Set by the two-argument constructor; the no-argument constructor leaves url and json
	     * null.
	     */
	    String url;
	    String json;
	    
	    public SendHttpRunnable() {
	    	
	    }
	    
	    public SendHttpRunnable(String url, String json) {
	    	this.url = url;
	    	this.json = json;
	    }

	    @Override
	    public void run() {
	    	
			try {
				// The decrypted reply is discarded, and network or parse errors are only printed,
				// so callers never learn whether the post succeeded.
				httpPost2(url, json);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	}
	
	/**
	 * Holds the AsyncTask most recently created by httpPost; each call overwrites it.
	 */
	static AsyncTask<String, Void, String> task;	
	
	/**
	 * Runs httpPost2 inside an AsyncTask and then waits on get(), so the caller receives the
	 * decrypted reply, or an empty string if anything fails.
	 */
	private static String httpPost(String url, String json) {
		
		// Stays empty when the wait is interrupted or the task throws, so callers then parse an
		// empty string.
		String result = "";
		
		try {
			task = new AsyncTask<String, Void, String>() {
				
				@Override
				protected String doInBackground(String... arg) {
					
					String result = "";
					
					try {
						// arg[0] is the URL and arg[1] the plain JSON, in the order passed to
						// execute below.
						result = httpPost2(arg[0], arg[1]);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} 
					return result;
				}
				
			}.execute(url, json);
			
			
			// Blocks the calling thread until doInBackground returns.
			result = task.get();
			
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static String httpPost2(String url, String json) throws ParseException, IOException{
		
		// Each call creates a new client, so no connection or cookie state is shared between
		// requests.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		
		// 암호화처리
		String results = "";		
		
		try {
			// If encryption fails, results stays empty and a request with an empty "data" field is
			// still sent.
			results = AES256Cipher.AES_Encode(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	// The server receives exactly one form field, "data", holding the encrypted JSON.
    	nameValuePairs.add(new BasicNameValuePair("data", results));
    	
    	
    	// 폼 파라미터 적용
    	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    	
    	// set Timeout
    	int timeoutConnection = 5000;
    	
    	// Both the connect timeout and the socket read timeout are 5000 ms; either one expiring
    	// surfaces as an IOException to the caller.
    	HttpParams params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		HttpConnectionParams.setSoTimeout(params, timeoutConnection);
		
		// send httpPost
    	HttpResponse response = httpclient.execute(httppost);
    	HttpEntity entity = response.getEntity();
    	
    	// The whole body is read and trimmed before decryption, so surrounding whitespace is
    	// removed.
    	results = EntityUtils.toString(entity).trim();
    	
    	// An empty body is returned as an empty string without being decrypted.
    	if (!TextUtils.isEmpty(results)) {
    		
    		String rst = "";
    		// 복호화처리
    		try {
    			// If decryption throws, rst stays empty and an empty string is returned instead of
    			// the raw body.
    			rst = AES256Cipher.AES_Decode(results);
    		} catch (Exception e) {
    			e.printStackTrace();
    		} 
    		
    		results = rst;
		}

		return results;
	}
	
	
	
	/**
     * 첫번째 탭 목록 요청 메소드
     * @throws IOException 
     * @throws ParseException 
     */
	public static List<TrendsAveProduct> getTAList() throws ParseException, IOException {
		
		String responseData = null;
		List<TrendsAveProduct> taList = null;
		
		try {
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			
			// Sends only the "methods" key and waits for the reply through httpPost.
			responseData = httpPost(TrendsAveFunction.TA_MAIN_LIST_REQUEST_SERVER, json.toString());
			
			taList = TrendsAveFunction.parseTAList(responseData);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return taList;
	}
	
	/**
	 * 첫번째 탭 목록 JSON Parser 
	 * 
	 * @param responseData
	 * @return
	 */
	public static List<TrendsAveProduct> parseTAList(String responseData) {
		
		JsonParser parser;
		
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(String.class, new StringDeserializer());
		Gson gson = builder.create();
		
		List<TrendsAveProduct> taList = null;
		
		try {
			parser = new JsonParser();
			// The reply must be an object with a "data" array; a missing "data" leaves jArray null
			// and the method returns null.
			JsonObject jObject = parser.parse(responseData).getAsJsonObject(); 
			JsonArray jArray = jObject.getAsJsonArray("data");
			
			taList = new ArrayList<TrendsAveProduct>();
			
			Iterator<JsonElement> elements = jArray.iterator();
			while (elements.hasNext()) {
				JsonElement element = elements.next();
				
				TrendsAveProduct info = gson.fromJson(element.toString(), TrendsAveProduct.class);
				
				// Only the like flag is set here; unlike the main list parser, nw and apt are left
				// as Gson filled them.
				if (TrendsAveManager.mFavoriteDBAdapter.fetchWhereFavoriteIdList(info.getGd())) {
					info.setLike(true);
				} else {
					info.setLike(false);
				}
				
				taList.add(info);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			taList = null;
		}
		
		return taList;
	}
	
	/**
	 * 첫번째 탭 상품 클릭 리포트 전송 메소드
	 *
	 * @param sid
	 * @param gd
	 * @param wh
	 * @param ty
     * @throws IOException 
     * @throws ParseException 
	 */
	public static void sendTAClickreport(String sid, String gd, String wh, String ty) throws ParseException, IOException {
		
		String hp = TrendsAveManager.getPhoneNo();
		
		Date currentDate = new Date();
		long cd = currentDate.getTime() / 1000;
		String op = TrendsAveManager.getCarrier();
		
		String dl = TrendsAveManager.getDl();
		String lg = TrendsAveManager.getLg();
		String ml = TrendsAveManager.getMl();
		
		try {
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			json.put("sid", sid);
			json.put("gd", gd);
			json.put("wh", wh);
			json.put("cd", cd);
			json.put("hp", hp);
			json.put("op", op);
			json.put("dl", dl);
			json.put("lg", lg);
			json.put("ml", ml);
			json.put("ty", ty);
			// apt comes from TrendsAveManager.app_gubun, not from a parameter as in
			// sendClickreport.
			json.put("apt", TrendsAveManager.app_gubun);
			
			/** 네트워크 클래스 재활용 */
			SendHttpRunnable networkThread = new SendHttpRunnable(TrendsAveFunction.TA_MAIN_LIST_CLICK_REPORT_SERVER, json.toString());
			// Gated by blockReport and sent on its own thread, like the other reports.
			if (!blockReport) {
				new Thread(networkThread).start();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 첫번째 탭 상품 조회 리포트 전송 메소드
	 *
	 * @param sid
	 * @param gd
	 * @param wh
     * @throws IOException 
     * @throws ParseException 
	 */
	public static void sendTAViewreport(String sid, String gd, String wh) throws ParseException, IOException {
		
		String hp = TrendsAveManager.getPhoneNo();
		
		Date currentDate = new Date();
		long vd = currentDate.getTime() / 1000;
		String op = TrendsAveManager.getCarrier();
		
		String dl = TrendsAveManager.getDl();
		String lg = TrendsAveManager.getLg();
		String ml = TrendsAveManager.getMl();
		
		try {
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			json.put("sid", sid);
			json.put("gd", gd);
			json.put("wh", wh);
			json.put("vd", vd);
			json.put("hp", hp);
			json.put("op", op);
			json.put("dl", dl);
			json.put("lg", lg);
			json.put("ml", ml);
			// Same payload as the click report except that the time key is "vd", there is no "ty",
			// and apt again comes from app_gubun.
			json.put("apt", TrendsAveManager.app_gubun);
			
			/** 네트워크 클래스 재활용 */
			SendHttpRunnable networkThread = new SendHttpRunnable(TrendsAveFunction.TA_MAIN_LIST_VIEW_REPORT_SERVER, json.toString());
			if (!blockReport) {
				new Thread(networkThread).start();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Intent extra keys shared with the activities started from here.
	 */
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
		
		/**
		 * Holds the shop list when opening the brand screen and the tapped product when opening
		 * the detail pager.
		 */
		public static final String TRENDSAVE_DATA = "TRENDSAVE_DATA";
		/**
		 * Holds the fetched detail object, which is null if the fetch failed.
		 */
		public static final String TRENDSAVE_DETAIL = "TRENDSAVE_DETAIL";
		public static final String TRENDSAVE_SHOP_LIST = "TRENDSAVE_SHOP_LIST";
		
		public static final String PRODUCT_POSITION = "PRODUCT_POSITION";
		
		public static final String ENTRY_POINT = "ENTRY_POINT";
	}
	
	/**
	 * Dispatches on the product's at value. "0" does nothing and sends no report. "1" fetches the
	 * shop list and opens the brand screen. "3" opens gurl in a viewer. Any other value, including
	 * null, fetches the detail and opens a pager screen. Every branch except "0", and "3" with a
	 * null gurl, then sends a click report.
	 */
	public static void startImageDetailGalleryActivity(final Context ctx, final TrendsAveProduct item, String wh, String status, final String adPosition) throws ParseException, IOException {
		
		String at = item.getAt();
		final String gd = item.getGd();
		final String sid = item.getSid();
		final String apt = item.getApt();
		// The shop list request always sends an empty vid.
		String vid = "";
		
		// TextUtils.equals handles a null at, so a null at skips this test and falls through to
		// the detail branch.
		if (!TextUtils.equals(at, "0")) {
			if (TextUtils.equals(at, "1")) {
				String type = "1";
				
				// The shop list is fetched in doInBackground off the main thread, and the activity
				// is started in onPostExecute on the main thread.
				new AsyncTask<String, Void, TrendsAveShopList>() {

					@Override
					protected void onPostExecute(TrendsAveShopList result) {
						super.onPostExecute(result);
						
						Intent intent = new Intent(ctx, FragmentBrandsAveActivity.class);
						// result may be null if the fetch or parse failed; the activity still
						// starts.
						intent.putExtra(Extra.TRENDSAVE_DATA, result);
						// NEW_TASK allows ctx to be a non-Activity context, and CLEAR_TOP brings
						// back an existing instance of the brand screen instead of stacking
						// another.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ctx.startActivity(intent);
					}

					@Override
					protected TrendsAveShopList doInBackground(String... arg) {
						TrendsAveShopList shopList = null;
						
						try {
							shopList = getTAShopList(arg[0], arg[1], arg[2], arg[3]);
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						return shopList;
					}
	    			
	    		}.execute(sid, type, vid, apt);
			} else if (TextUtils.equals(at, "3")) {
				// A null gurl returns before the click report, so no click is recorded.
				if (item.getGurl() == null) {
					return;
				}
				
				Uri uri = Uri.parse(item.getGurl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				ctx.startActivity(it);
			} else {
				if (at == null) {
					// A null at reaches this branch and is sent to the server as "1".
					at = "1";
				}
				String ty = "1";
				
				new AsyncTask<String, Void, TrendsAveItemDetail>() {

					@Override
					protected void onPostExecute(TrendsAveItemDetail result) {
						super.onPostExecute(result);
						
						Intent intent;
						// Below API level 11 the ORG pager is always used. Otherwise the new pager
						// is used when isNewTrendsAve is set, or when an A/B test is running and
						// this user is a target. For example, isNewTrendsAve false, isABTest true
						// and isABTestTarget false selects ORG.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							intent = new Intent(ctx, TrendsAveItemPagerActivityORG.class);
						} else {
							
							if (TrendsAveManager.isNewTrendsAve) {
								intent = new Intent(ctx, TrendsAveItemPagerActivity.class);
							} else {
								if (TrendsAveManager.isABTest) {
									if (TrendsAveManager.isABTestTarget) {
										intent = new Intent(ctx, TrendsAveItemPagerActivity.class);
									} else {
										intent = new Intent(ctx, TrendsAveItemPagerActivityORG.class);
									}
								} else {
									intent = new Intent(ctx, TrendsAveItemPagerActivityORG.class);
								}
							}
						}
                        // The detail, which may be null, and the original product are both passed
                        // on.
                        intent.putExtra(Extra.TRENDSAVE_DETAIL, result);
                        intent.putExtra(Extra.TRENDSAVE_DATA, item);
                        ctx.startActivity(intent);
					}

					@Override
					protected TrendsAveItemDetail doInBackground(String... arg) {
						TrendsAveItemDetail detailItem = null;
						
						try {
							detailItem = getTAItemDetail(arg[0], arg[1], arg[2], arg[3], arg[4]);
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						return detailItem;
					}
	    			
	    		}.execute(at, gd, sid, ty, apt);
			}
			
			// Runs right after scheduling any background fetch, without waiting for it; adPosition
			// is sent as wh and status as ty.
			sendClickreport(sid, gd, adPosition, status, apt);
			
		}
    	
    }
    
	
	
	/**
	 * 컨트롤 정보 획득
	 * 
	 * @throws IOException 
	 * @throws ParseException 
	 */
	public static void getTAControl() throws ParseException, IOException {
		// A null monopoly means the "monopoly" key is left out, because org.json's put with a null
		// value removes the key.
		getTAControl(null);
	}
	public static void getTAControl(String monopoly) throws ParseException, IOException {
		
		String responseData = null;
		
		try {
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			json.put("hp", TrendsAveManager.getPhoneNo());
			json.put("apt", TrendsAveManager.app_gubun);
			// When monopoly is non-null it is sent as given.
			json.put("monopoly", monopoly);
			
			// Waits for the reply through httpPost, then applies it to TrendsAveManager.
			responseData = httpPost(TrendsAveFunction.TA_CONTROL_SERVER, json.toString());
			
			newParseTAControl(responseData);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 컨트롤 정보 파싱
	 * 
	 * @param responseData
	 */
	public static void newParseTAControl(String responseData) {
		
		// This method has no try block, so malformed text or a missing "go" key throws to the
		// caller.
		JsonParser parser = new JsonParser();
		
		if (TextUtils.isEmpty(responseData)) {
			// An empty or failed reply is replaced by a fixed array that sets both the TA and
			// EVENT codes to "0", which turns both features off.
			responseData = "[{\"name\":\"TA\",\"code\":\"0\"},{\"name\":\"EVENT\",\"code\":\"0\"}]";
		}
		
		// A bare array is treated as control data only. An object must hold control data under
		// "go" and tab data under "to", and both are applied.
		if (parser.parse(responseData).isJsonArray()) {
			parseTAControl(responseData);
		} else {
			JsonObject jObject = parser.parse(responseData).getAsJsonObject(); 
			
			JsonElement element = jObject.get("go");
			parseTAControl(element.toString());
			
			element = jObject.get("to");
			// parseTATabItem also stores the raw tab string and the parsed tab items in
			// TrendsAveManager.
			parseTATabItem(element.toString());
		}
		
	}
	
	/**
	 * 컨트롤 정보 파싱
	 * 
	 * @param responseData
	 */
	public static void parseTAControl(String responseData) {
		
		JsonParser parser;
		
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(String.class, new StringDeserializer());
		Gson gson = builder.create();
		
		try {
			parser = new JsonParser();
			// Expects an array of objects with name and code fields.
			JsonArray jArray = parser.parse(responseData).getAsJsonArray(); 
			
			Iterator<JsonElement> elements = jArray.iterator();
			while (elements.hasNext()) {
				JsonElement element = elements.next();
			
				TAControl info = gson.fromJson(element.toString(), TAControl.class);
				
				// Only the names "TA" and "EVENT" are acted on. Code "1" enables the feature and
				// any other code, including null, disables it. A repeated name means the last
				// entry wins.
				if (TextUtils.equals(info.getName(), "TA")) {
					if (TextUtils.equals(info.getCode(), "1")) {
						TrendsAveManager.setTrendsAve(true);
					} else {
						TrendsAveManager.setTrendsAve(false);
					}
				} else if (TextUtils.equals(info.getName(), "EVENT")) {
					if (TextUtils.equals(info.getCode(), "1")) {
						TrendsAveManager.setEvent(true);
					} else {
						TrendsAveManager.setEvent(false);
					}
				}
			}
			
			
		} catch (Exception e) {
			// Entries applied before an error keep their effect; the rest are skipped.
			e.printStackTrace();
		}
	}
	
	/**
	 * Gson target for one control entry; its field names match the JSON keys.
	 */
	static class TAControl {
		String name;
		String code;
		
		public TAControl() {
		
		}
		
		public TAControl(String name, String code) {
			super();
			this.name = name;
			this.code = code;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		@Override
		public String toString() {
			return "TAControl [name=" + name + ", code=" + code + "]";
		}
		
		
	}
	
	/**
	 * 이벤트 사용자 등록
	 * 
	 * @throws IOException 
	 * @throws ParseException 
	 */
	public static void sendTAEventUserAdd(String name, String email) throws ParseException, IOException {
		// Sends nm, em and hp on a new thread; blockReport is not checked and the reply is
		// ignored.
		String hp = TrendsAveManager.getPhoneNo();
		
		try {
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			json.put("nm", name);
			json.put("em", email);
			json.put("hp", hp);
			
			/** 네트워크 클래스 재활용 */
			SendHttpRunnable networkThread = new SendHttpRunnable(TrendsAveFunction.TA_EVENT_USER_ADD_SERVER, json.toString());
			new Thread(networkThread).start();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 첫번째 탭 광고 id 매핑
	 * 
	 * @throws IOException 
	 * @throws ParseException 
	 */
	public static void getTAAdMapping() throws ParseException, IOException {
		
		String responseData = null;
		
		try {
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			
			// Sends only the "methods" key and waits for the mapping list.
			responseData = httpPost(TrendsAveFunction.TA_AD_MAPPING_SERVER, json.toString());
			
			parseTAAdMapping(responseData);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void parseTAAdMapping(String responseData) {
		
		JsonParser parser;
		
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(String.class, new StringDeserializer());
		Gson gson = builder.create();
		
		// The map is replaced before parsing, so a failure leaves it empty or partly filled, never
		// holding the previous mapping.
		mapGd_Ads_id = new HashMap<String , String>();
		
		try {
			parser = new JsonParser();
			JsonArray array = parser.parse(responseData).getAsJsonArray();
			
			Iterator<JsonElement> iterator = array.iterator();
			
			while (iterator.hasNext()) {
				JsonElement element = iterator.next();
				
				TAGd_Ads_idMapping info = gson.fromJson(element.toString(), TAGd_Ads_idMapping.class);
				
				String key = info.getImage_group_id();
				// Keyed by image_group_id with ads_id as the value.
				mapGd_Ads_id.put(key, info.getAds_id());
				
				// Each mapping is also written to the event store as soon as it is read; a
				// repeated key updates the store again, and the last value wins.
				TrendsAveManager.mEventDBAdapter.updateAdsId(key, mapGd_Ads_id.get(key));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gson target for one mapping entry, with fields named after the JSON keys ads_id and
	 * image_group_id.
	 */
	static class TAGd_Ads_idMapping {
		String ads_id;
		String image_group_id;
		
		public TAGd_Ads_idMapping() {
			
		}
		
		public TAGd_Ads_idMapping(String ads_id, String image_group_id) {
			super();
			this.ads_id = ads_id;
			this.image_group_id = image_group_id;
		}
		public String getAds_id() {
			return ads_id;
		}
		public void setAds_id(String ads_id) {
			this.ads_id = ads_id;
		}
		public String getImage_group_id() {
			return image_group_id;
		}
		public void setImage_group_id(String image_group_id) {
			this.image_group_id = image_group_id;
		}
		@Override
		public String toString() {
			return "TAGd_Ads_idMapping [ads_id=" + ads_id
					+ ", image_group_id=" + image_group_id + "]";
		}
		
		
	}
	
	/** 즐겨찾기 */
	public static void FavoriteItem(TrendsAveProduct item) {
		
		// Toggles the like state. The store and the server see the old state first, and the flag
		// is flipped last. For example, a product with isLike false is inserted, sent with wh 1,
		// and then set to true.
		if (item.isLike()) {
			TrendsAveManager.mFavoriteDBAdapter.deleteItem(item.getGd());
		} else {
			TrendsAveManager.mFavoriteDBAdapter.insertItem(item);
		}
		
		try {
			// Sends the new state, the opposite of the current flag, on a background thread.
			sendTALike(!item.isLike(), item.getGd());
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The flag is flipped only after both the local change and the server send have been
		// issued.
		if (!item.isLike()) {
			item.setLike(true);
		} else {
			item.setLike(false);
		}
	}
	
	/**
	 * 좋아요 서버 전송
	 * 
	 * @throws IOException 
	 * @throws ParseException 
	 */
	public static void sendTALike(boolean isLike, String gid) throws ParseException, IOException {
		
		String hp = TrendsAveManager.getPhoneNo();
		
		try {
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			json.put("hp", hp);
			// wh is 1 for a like and 0 for an unlike.
			json.put("wh", isLike ? 1 : 0);
			json.put("gd", gid);
			json.put("apt", TrendsAveManager.app_gubun);
			
			/** 네트워크 클래스 재활용 */
			SendHttpRunnable networkThread = new SendHttpRunnable(TrendsAveFunction.TA_LIKE_SERVER, json.toString());
			// Not gated by blockReport; the reply is ignored.
			new Thread(networkThread).start();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * New Item Count 서버 조회
	 * 
	 * 탭 그룹 별 신상품 카운트 조회
	 * 
	 * @throws IOException 
	 * @throws ParseException 
	 */
	public static void getTANewItemCount() throws ParseException, IOException {
		
		String responseData = null;
		
		try {
			JSONObject json = new JSONObject();
			json.put("methods", "json");
			
			// Sends only the "methods" key and waits for the per-tab counts.
			responseData = httpPost(TrendsAveFunction.TA_NEW_ITEM_COUNT_SERVER, json.toString());
			
			parseTANewItemCount(responseData);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void parseTANewItemCount(String responseData) {
		
		JsonParser parser;
		
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(String.class, new StringDeserializer());
		Gson gson = builder.create();
		
		try {
			parser = new JsonParser();
			JsonArray array = parser.parse(responseData).getAsJsonArray();
			
			Iterator<JsonElement> iterator = array.iterator();
			List<TrendsAveNewItem> itemCount = new ArrayList<TrendsAveNewItem>();
			// nc is the sum of every entry's ct: counts of 3, 0 and 2 give 5.
			int nc = 0;
			while (iterator.hasNext()) {
				JsonElement element = iterator.next();
				
				TrendsAveNewItem newItem = gson.fromJson(element.toString(), TrendsAveNewItem.class);
				itemCount.add(newItem);
				nc += newItem.getCt();
			}
			
			// Tabs already held in TrendsAveManager are marked here; if that list is null the loop
			// throws and nothing below is stored.
			List<TrendsAveTabItem> newList = TrendsAveManager.getTabItems();
			
			for (int i = 0; i < newList.size(); i++) {
				
				for (TrendsAveNewItem newItem : itemCount) {
					// Tabs are matched by adv_id, and a count above zero sets isNew to 1. A zero
					// count never clears a flag that is already set.
					if (TextUtils.equals(newItem.getAdv_id(), newList.get(i).getAdv_id())) {
						if (newItem.getCt() > 0) {
							newList.get(i).setIsNew(1);
						}
					}
				}
			}
			
			// All three results are stored only after the whole reply was parsed and matched.
			TrendsAveManager.setTabItems(newList);
			TrendsAveManager.setNc(nc);
			TrendsAveManager.setItemCounts(itemCount);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds tab items from the cached JSON kept under "TO_RECEIVE_DATA", which defaults to an
	 * empty string. A null ctx returns null without touching preferences.
	 */
	public static List<TrendsAveTabItem> getTabItems(Context ctx){
		List<TrendsAveTabItem> tabItemList = null;
		
		if (ctx != null) {
			preferences = ctx.getSharedPreferences(TrendsAveManager.TA_PREFERENCES, Context.MODE_PRIVATE);
			String json = preferences.getString("TO_RECEIVE_DATA", "");
			// An empty or unparsable cached value gives null.
			tabItemList = TrendsAveFunction.parseTATabItem(json);
		}
		
		return tabItemList;
	}
	
	/**
	 * List의 첫 번째 탭 정보 파싱
	 * 
	 * TrendsAveTabItem
	 * 
	 * @param responseData
	 * @return TrendsAveTabItem 목록
	 */
	public static List<TrendsAveTabItem> parseTATabItem(String responseData) {
		
		JsonParser parser;
		
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(String.class, new StringDeserializer());
		Gson gson = builder.create();
		
		List<TrendsAveTabItem> tabItemList = null;
		
		// Any non-empty input is stored as the tab string before parsing, even if parsing then
		// fails.
		if (!TextUtils.isEmpty(responseData)) {
			TrendsAveManager.setTabString(responseData);
		}
		
		try {
			parser = new JsonParser();
			// The input must be a JSON array; anything else gives null.
			JsonArray jArray = parser.parse(responseData).getAsJsonArray(); 
			
			tabItemList = new ArrayList<TrendsAveTabItem>();
			
			Iterator<JsonElement> iterator = jArray.iterator();
			while (iterator.hasNext()) {
				JsonElement element = iterator.next();
				
				TrendsAveTabItem info = gson.fromJson(element.toString(), TrendsAveTabItem.class);
				
				// New flags come from the item counts stored earlier by parseTANewItemCount; if
				// that list is null, the loop throws and the method returns null.
				List<TrendsAveNewItem> newItemCountList = TrendsAveManager.getItemCounts();
				
				for (TrendsAveNewItem newItem : newItemCountList) {
					if (TextUtils.equals(newItem.getAdv_id(), info.getAdv_id())) {
						if (newItem.getCt() > 0) {
							info.setIsNew(1);
						}
					}
				}
				
				
				tabItemList.add(info);
			}
			
			// Stored only after all entries were parsed.
			TrendsAveManager.setTabItems(tabItemList);
			
		} catch (Exception e) {
			e.printStackTrace();
			tabItemList = null;
		}
		
		return tabItemList;
	}
	
	public static boolean checkInstalledPackage(Context ctx, String packageName) {
		PackageManager pkgMgr = ctx.getPackageManager();
		
		boolean isExist = false;
		
		try {
			// A package that is not installed throws NameNotFoundException, so the method returns
			// false; with flags of 0 no extra metadata is requested.
			pkgMgr.getApplicationInfo(packageName, 0);
			isExist = true;
		} catch (PackageManager.NameNotFoundException e) {
			isExist = false;
		}
		
		return isExist;
	}
	
	public static String getCurrentDate() {
		Date today = new Date();
		// Formats today's date as year/month/day with zero-padded month and day, using the
		// device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String date = sdf.format(today);
		
		return date;
	}
}
