/*
 * Loads a resolver class from the same preference-named dex file as FunnelWrapper and forwards
 * tracking lookups to its static resolve and resolveLegacy methods by reflection. getInstance
 * keeps one wrapper; building it, or a retry while resolverNewResolver is still null, runs the
 * load. A reflection failure is printed and the lookup returns null.
 */
package com.bravitra.ramses8.life.parceltrace.resolver;

import android.content.Context;

import com.melmero.commons.resolver.model.TrackingInfo;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NewResolverWrapper {


	/**
	 * NewResolver 클래스가 성공적으로 로딩되었다면 resolverNewResolver 값이 non null이 되어있는 상태 이다.
	 */
	static Class<?> resolverNewResolver;
	/**
	 * Volatile so the double-checked creation publishes a fully built wrapper to other threads.
	 */
	private volatile static NewResolverWrapper resolver;
	
	/**
	 * Passing true rebuilds the wrapper without taking the lock and reloads the class; passing
	 * false reuses the existing wrapper and retries a load that earlier found no class.
	 */
	public static NewResolverWrapper getInstance(boolean newInstance) {
		if (newInstance == true) {
	        resolver = new NewResolverWrapper();
	        return resolver;
	    }
	    if (resolver == null) {
	        // The lock is the CoreInfoWrapper class object, the same one FunnelWrapper uses, so
	        // the first creations of the two wrappers are serialized against each other.
	        synchronized (CoreInfoWrapper.class) {
	        	if (resolver == null) {
	               	resolver = new NewResolverWrapper();
	        	}
	        }
	    } else if (resolverNewResolver == null) {
	        loadNewResolverClass();
	    }
		return resolver;
	}
	
	private NewResolverWrapper()
	{
		loadNewResolverClass();
	}
	
	static void loadNewResolverClass() {
		Context context = ParcelTrace.getContext();
		
		String filename =  ((ParcelTrace) context).getPreferences().getString("RESOLVER_FILENAME", "");
		
		String srcFile = context.getFileStreamPath(filename).getAbsolutePath();
		
		final File optimizedDexOutputPath = context.getDir("outdex", Context.MODE_PRIVATE);
		
		// Each load builds a new DexClassLoader over the file currently named in preferences, so a
		// reload picks up a changed file name.
		DexClassLoader loader = new DexClassLoader(srcFile, optimizedDexOutputPath.getAbsolutePath(), null, 
        		context.getClassLoader());
        
		try {
			// If the class is absent the exception is swallowed and any class loaded earlier stays
			// in place.
			resolverNewResolver = loader.loadClass("com.melmero.resolver.NewResolver");
			
		} catch (ClassNotFoundException e) {
		}
        
	}
	
	/**
	 * 새로운 트래킹정보 확인
	 * 
	 * @param parcelCompany			택배사 코드
	 * @param strInvoice			운송장번호
	 * @param shoppingCompany       쇼핑몰 코드
	 * @return						TrackingInfo 인스턴스
	 */
	public TrackingInfo resolve(String parcelCompany, String strInvoice, String shoppingCompany)
	{
		// The three-argument form passes an empty goods number.
		return resolve(parcelCompany, strInvoice, shoppingCompany, "");
	}
	
	/**
	 * 새로운 트래킹정보 확인
	 * 
	 * @param parcelCompany			택배사 코드
	 * @param strInvoice			운송장번호
	 * @param shoppingCompany       쇼핑몰 코드
	 * @param goodsNumber           상품번호
	 * @return						TrackingInfo 인스턴스
	 */
	public TrackingInfo resolve(String parcelCompany, String strInvoice, 
			String shoppingCompany, String goodsNumber)
	{	
		TrackingInfo ret = null;	
		try {
			Method m = resolverNewResolver.getMethod("resolve", String.class, String.class, String.class, String.class);
			// A null receiver means the loaded resolve must be static.
			ret = (TrackingInfo) m.invoke(ret, parcelCompany, strInvoice, shoppingCompany, goodsNumber);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * 레거시 데이터로 트래킹정보 확인
	 * 
	 * @param moblieStatusCode
	 * @param moblieCompanyCode
	 * @return
	 */
	public TrackingInfo resolveLegacy(String moblieStatusCode, String moblieCompanyCode) {
		TrackingInfo ret = null;
		
		try {
			Method m = resolverNewResolver.getMethod("resolveLegacy", String.class, String.class);
			ret = (TrackingInfo) m.invoke(ret, moblieStatusCode, moblieCompanyCode);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
}
