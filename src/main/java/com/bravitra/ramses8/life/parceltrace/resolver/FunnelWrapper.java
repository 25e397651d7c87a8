/*
 * Loads a class from a dex file named in the app preferences and forwards SMS parsing, invoice
 * checks and memo parsing to its static methods by reflection. getInstance keeps one wrapper, and
 * building it or retrying a failed load fills the static resolverFunnel that each forwarding
 * method reads. Each reflection failure is printed and turned into a null or false result.
 */
package com.bravitra.ramses8.life.parceltrace.resolver;

import android.content.Context;

import com.melmero.commons.resolver.model.FunneledData;
import com.melmero.commons.resolver.model.RefineMemo;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FunnelWrapper {

	/**
	 * Funnel 클래스가 성공적으로 로딩되었다면 resolverFunnel 값이 non null이 되어있는 상태 이다.
	 */
	static Class<?> resolverFunnel;
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built wrapper to
	 * other threads.
	 */
	private volatile static FunnelWrapper funnel;
	
	/**
	 * With newInstance true the wrapper is rebuilt without locking, which reloads the class;
	 * otherwise an existing wrapper is reused and the load is retried only while resolverFunnel is
	 * still null.
	 */
	public static FunnelWrapper getInstance(boolean newInstance) {
		if (newInstance == true) {
	        funnel = new FunnelWrapper();
	        return funnel;
	    }
	    if (funnel == null) {
	        synchronized (CoreInfoWrapper.class) {	
	        	if (funnel == null) {
	            	funnel = new FunnelWrapper();
	            }
	        }
	    } else if (resolverFunnel == null) {
	        loadFunnelClass();
	    }
		return funnel;
	}
	
	private FunnelWrapper()
	{
		loadFunnelClass();
	}
	
	static void loadFunnelClass() {
		Context context = ParcelTrace.getContext();
		
		String filename =  ((ParcelTrace) context).getPreferences().getString("RESOLVER_FILENAME", "");
		
		String srcFile = context.getFileStreamPath(filename).getAbsolutePath();
		
		final File optimizedDexOutputPath = context.getDir("outdex", Context.MODE_PRIVATE);
                
        // The app's class loader is the parent, so types such as FunneledData resolve to the app's
        // own classes and the casts below hold.
        DexClassLoader loader = new DexClassLoader(srcFile, optimizedDexOutputPath.getAbsolutePath(), null, 
        		context.getClassLoader());
        
        try {			
            // A missing class is swallowed, leaving resolverFunnel unchanged: null after a first
            // failure, or the earlier class after a failed reload.
            resolverFunnel = loader.loadClass("com.melmero.resolver.Funnel");
            
        } catch (ClassNotFoundException e) {
        	
        }
	}
	
	public FunneledData getSmsParsing(String strMessage) {
		
		FunneledData ret = null;

		try {
			Method m = resolverFunnel.getMethod("getSmsParsing", String.class);
			// The receiver passed to invoke is null, so the loaded getSmsParsing must be static.
			ret = (FunneledData) m.invoke(ret, strMessage);
	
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

	
	public boolean isValidInvoice(String strParcelCompany, String strParcelNumber)
	{
		Boolean bRtn = false;
		
		try {
			Method m = resolverFunnel.getMethod("isValidInvoice", String.class, String.class);
			bRtn = (Boolean) m.invoke(bRtn, strParcelCompany, strParcelNumber);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return bRtn.booleanValue();
	}
	
	/**
	 * 이름 구문분석 전용 함수 
	 * @param name
	 * @return
	 */
	public RefineMemo getParcelMemo(String name) {
		RefineMemo ret = null;
		try {
			Method m = resolverFunnel.getMethod("getParcelMemo", String.class);
			ret = (RefineMemo) m.invoke(ret, name);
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
