/*
 * Loads company, shop and level tables once, when the class is initialized, from classpath
 * resources. Each resource is read as text, passed through AES256Cipher.AES_Decode and parsed by
 * Gson into insertion-ordered maps. Static lookups then answer queries by code or name, filter
 * parcel companies by their use flag, and read logo images from the classpath. All state is static
 * and shared by every caller, and the setters replace whole maps. An initialization error is
 * printed and leaves the maps not yet loaded null, or levelKindMap partly filled.
 */
package com.melmero.resolver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmero.commons.resolver.model.ParcelCompany;
import com.melmero.commons.resolver.model.Rule;
import com.melmero.commons.resolver.model.ShopCompany;
import com.melmero.commons.resolver.utils.MixedStringUtils;
import com.melmero.utils.AES256Cipher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Every member is static, so callers use the class directly and never create an instance.
 */
public class CoreInfo {
	/**
	 * Nothing in this class fills this map, so getRuleMap returns null until setRuleMap has been
	 * called.
	 */
	private static Map<String, Rule> ruleMap = null;
	/**
	 * Keyed by rule kind. The static block adds AUCTION, WEB and XML in that order, each holding a
	 * map of maps to string lists parsed from one resource.
	 */
	private static Map<Rule.RuleKind, Map<String, Map<String, List<String>>>> levelKindMap = new LinkedHashMap<Rule.RuleKind, Map<String, Map<String, List<String>>>>();
			
	private static Map<String, ParcelCompany> parcelMap = null;
	private static Map<String, ShopCompany> shopMap = null;
	/**
	 * Runs once per class loader, in a fixed order: companies, shops, then the three level tables.
	 * The first exception ends the block, so every later map stays unloaded.
	 */
	static
	{
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<LinkedHashMap<String, ParcelCompany>>() {}.getType();
			// The resource is found through NewResolver's class loader by a bare name, which
			// resolves against the classpath root.
			InputStream is = NewResolver.class.getClassLoader().getResourceAsStream("companies");
			// readFileAsString joins lines with no separator, so the decoded text must not rely on
			// line breaks in the resource.
			parcelMap = gson.fromJson(AES256Cipher.AES_Decode(readFileAsString(is)), type);
			
			is = NewResolver.class.getClassLoader().getResourceAsStream("shops");
			type = new TypeToken<LinkedHashMap<String, ShopCompany>>() {}.getType();
			shopMap = gson.fromJson(AES256Cipher.AES_Decode(readFileAsString(is)), type);
			
			// auction
			is = NewResolver.class.getClassLoader().getResourceAsStream("auction-level");
			type = new TypeToken<LinkedHashMap<String, Map<String, List<String>>>>() {}.getType();
			Map<String, Map<String, List<String>>> auctionLevelMap = gson.fromJson(AES256Cipher.AES_Decode(readFileAsString(is)) , type);
			levelKindMap.put(Rule.RuleKind.AUCTION, auctionLevelMap);
			
			// homepage
			is = NewResolver.class.getClassLoader().getResourceAsStream("homepage-level");
			type = new TypeToken<LinkedHashMap<String, Map<String, List<String>>>>() {}.getType();
			Map<String, Map<String, List<String>>> homepageLevelMap = gson.fromJson(AES256Cipher.AES_Decode(readFileAsString(is)), type);
			// The homepage-level resource is stored under the WEB kind, not under a kind named
			// after homepages.
			levelKindMap.put(Rule.RuleKind.WEB, homepageLevelMap);
			
			is = NewResolver.class.getClassLoader().getResourceAsStream("xml-level");
			type = new TypeToken<LinkedHashMap<String, Map<String, List<String>>>>() {}.getType();
			Map<String, Map<String, List<String>>> xmlLevelMap = gson.fromJson(AES256Cipher.AES_Decode(readFileAsString(is)), type);
			levelKindMap.put(Rule.RuleKind.XML, xmlLevelMap);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		
	}
	
	public static Map<String, Rule> getRuleMap() {
		return ruleMap;
	}
	public static void setRuleMap(Map<String, Rule> ruleMap) {
		CoreInfo.ruleMap = ruleMap;
	}
	public static Map<Rule.RuleKind, Map<String, Map<String, List<String>>>> getLevelKindMap() {
		return levelKindMap;
	}

	public static void setLevelKindMap(Map<Rule.RuleKind, Map<String, Map<String, List<String>>>> levelKindMap) {
		CoreInfo.levelKindMap = levelKindMap;
	}
	public static Map<String, ParcelCompany> getParcelMap() {
		return parcelMap;
	}
	public static void setParcelMap(Map<String, ParcelCompany> parcelMap) {
		CoreInfo.parcelMap = parcelMap;
	}

	public static Map<String, ShopCompany> getShopMap() {
		return shopMap;
	}

	public static void setShopMap(Map<String, ShopCompany> shopMap) {
		CoreInfo.shopMap = shopMap;
	}

	/**
	 * Reads with the platform default charset and closes the reader, which also closes the given
	 * stream. An empty stream returns an empty string.
	 */
	public static String readFileAsString(InputStream is) throws IOException {

		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		String str = null;
		String results = "";
		while((str = in.readLine()) != null){
		    results = results + str;
		}
		in.close();
		return results;
	}
	
	/**
	 * Returns null for an unknown code. getParcelName and getParcelBackground call methods on this
	 * result, so an unknown code makes them throw NullPointerException.
	 */
	public static ParcelCompany getParcel(String code)
	{
		return parcelMap.get(code);
	}
	
	public static ShopCompany getShop(String code)
	{
		return shopMap.get(code);
	}
	
	/**
	 * Flattens the sub-names of companies whose use flag is true, in map order. For example, two
	 * used companies with sub-names [a, b] and [c] give [a, b, c].
	 */
	public static List<String> getParcelSubNames() 
	{
		List<String> names = new ArrayList<String>();
		for (Entry<String, ParcelCompany> entry : parcelMap.entrySet()) 
		{
			if (entry.getValue().getUse())
			{
				for (String s: entry.getValue().getSubNames())
					names.add(s);
			}
		}
		return names;
	}

	/**
	 * Gives one homepage URL per used company, in the same order as getParcelNames.
	 */
	public static List<String> getParcelHomepages() {
		List<String> homepages = new ArrayList<String>();
		for (Entry<String, ParcelCompany> entry : parcelMap.entrySet()) 
		{
			if (entry.getValue().getUse())
			{
				homepages.add(entry.getValue().getHomepageUrl());
			}
		}
		return homepages;
	}
	
	public static List<String> getParcelNames() 
	{
		List<String> names = new ArrayList<String>();
		for (Entry<String, ParcelCompany> entry : parcelMap.entrySet()) 
		{
			if (entry.getValue().getUse())
				names.add(entry.getValue().getName());
		}
		return names;
	}

	/**
	 * Unlike getParcelNames, this also includes companies whose use flag is false.
	 */
	public static List<String> getParcelNamesAll() 
	{
		List<String> names = new ArrayList<String>();
		for (Entry<String, ParcelCompany> entry : parcelMap.entrySet()) 
		{
			names.add(entry.getValue().getName());
		}
		return names;
	}
	
	public static String getParcelName(String code)
	{
		return parcelMap.get(code).getName();
	}

	/**
	 * Scans every entry without stopping early, so when several names match, the last one in map
	 * order wins. No match returns an empty string.
	 */
	public static String getParcelCode(String companyName) {
		String strCode = "";
		for (Entry<String, ParcelCompany> entry : parcelMap.entrySet()) 
		{
			if (MixedStringUtils.equals(companyName, entry.getValue().getName()))
			{
				strCode = entry.getKey();
			}
		}

		return strCode;
	}
	/**
	 * Follows the same rule as getParcelCode: the last matching shop wins, and an empty string
	 * means no match.
	 */
	public static String getShopCode(String companyName) {
		String strCode = "";
		for (Entry<String, ShopCompany> entry : shopMap.entrySet()) 
		{
			if (MixedStringUtils.equals(companyName, entry.getValue().getName()))
			{
				strCode = entry.getKey();
			}
		}

		return strCode;
	}
	/**
	 * Returns null when the logo file name is empty or reading fails. An unknown code throws
	 * NullPointerException at the map lookup.
	 */
	public static byte[] getParcelLogo(String code) {
		byte[] banner_image = null;

		String fileName = parcelMap.get(code).getLogoFile();
		if (!MixedStringUtils.isEmpty(fileName))
		{
			InputStream is = NewResolver.class.getClassLoader().getResourceAsStream(parcelMap.get(code).getLogoFile());
			try {
				// A logo name with no matching resource gives a null stream, and streamToByte
				// then throws NullPointerException, which the IOException handler does not catch.
				banner_image = streamToByte(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return banner_image;
	}

	public static byte[] getShopLogo(String code) {
		byte[] banner_image = null;
		
		
		String fileName = shopMap.get(code).getLogoFile();
		if (!MixedStringUtils.isEmpty(fileName))
		{
			InputStream is = NewResolver.class.getClassLoader().getResourceAsStream(shopMap.get(code).getLogoFile());
			try {
				// Same null-stream behaviour as getParcelLogo when no resource matches the file
				// name.
				banner_image = streamToByte(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return banner_image;
	}
	
	public static String getParcelBackground(String code)
	{
		return getParcel(code).getBackGroundColor();
	}
	public static String getShopBackground(String code)
	{
		return getShop(code).getBackGroundColor();
	}
	/**
	 * Copies in 8192-byte chunks until read returns -1. For example, a 20000-byte stream arrives
	 * as 8192, 8192 and 3616 bytes. The caller must close the input.
	 */
	public static byte[] streamToByte(InputStream input) throws IOException { 
		byte[] buffer = new byte[8192]; 
		int bytesRead; 
		ByteArrayOutputStream output = new ByteArrayOutputStream(); 
	    while ((bytesRead = input.read(buffer)) != -1) 
	    { 
	    	output.write(buffer, 0, bytesRead); 
	    }
	    return output.toByteArray(); 
	}	

}
