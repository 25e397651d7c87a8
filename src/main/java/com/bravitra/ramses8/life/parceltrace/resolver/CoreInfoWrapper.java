package com.bravitra.ramses8.life.parceltrace.resolver;

import android.content.Context;

import com.melmero.commons.resolver.model.ParcelCompany;
import com.melmero.commons.resolver.model.ShopCompany;
import com.bravitra.ramses8.life.parceltrace.ParcelTrace;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Loads com.melmero.resolver.CoreInfo from the app file named by the RESOLVER_FILENAME preference
 * and calls its static methods through reflection.
 */
public class CoreInfoWrapper {

	/**
	 * CoreInfo 클래스가 성공적으로 로딩되었다면 resolverCoreInfo 값이 non null이 되어있는 상태 이다.
	 */
	static Class<?> resolverCoreInfo;
	private volatile static CoreInfoWrapper coreInfo;

	/**
	 * true always builds a new instance and loads again, replacing the shared one without locking.
	 * Otherwise an existing instance retries the load while the class is still null.
	 */
	public static CoreInfoWrapper getInstance(boolean newInstance) {
		if (newInstance == true) {
			coreInfo = new CoreInfoWrapper();
			return coreInfo;
		}
		if (coreInfo == null) {
			synchronized (CoreInfoWrapper.class) {
				if (coreInfo == null) {
					coreInfo = new CoreInfoWrapper();
				}
			}
		} else if (resolverCoreInfo == null) {
			loadCoreInfoClass();
		}
		return coreInfo;
	}

	private CoreInfoWrapper()
	{
		loadCoreInfoClass();
	}

	static void loadCoreInfoClass() {
		Context context = ParcelTrace.getContext();

		String filename =  ((ParcelTrace) context).getPreferences().getString("RESOLVER_FILENAME", "");

		String srcFile = context.getFileStreamPath(filename).getAbsolutePath();

		final File optimizedDexOutputPath = context.getDir("outdex", Context.MODE_PRIVATE);

		// Optimized dex goes to the app-private "outdex" directory. The app's own loader is the
		// parent, so model classes such as ParcelCompany resolve to the app's copies.
		DexClassLoader loader = new DexClassLoader(srcFile, optimizedDexOutputPath.getAbsolutePath(), null,
				context.getClassLoader());

		try {
			// A missing class leaves resolverCoreInfo null; invoke then catches the resulting
			// NullPointerException and returns null.
			resolverCoreInfo = loader.loadClass("com.melmero.resolver.CoreInfo");
		} catch (ClassNotFoundException e) {
		}
	}

	/** Calls the static CoreInfo method by name; null when the class or its data did not load. */
	private Object invoke(String name, String arg) {
		try {
			Method m = resolverCoreInfo.getMethod(name, String.class);
			return m.invoke(null, arg);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public ParcelCompany getParcel(String code) {
		return (ParcelCompany) invoke("getParcel", code);
	}

	public ShopCompany getShop(String code) {
		return (ShopCompany) invoke("getShop", code);
	}

	public String getParcelCode(String companyName) {
		return (String) invoke("getParcelCode", companyName);
	}
}
