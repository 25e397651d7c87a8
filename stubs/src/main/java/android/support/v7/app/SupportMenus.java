// Part of the appcompat-v7 stand-in: menus whose items are SupportMenuItems, and an inflater that reads
// app:actionProviderClass. A support ActionProvider set on an item also drives the platform item, so that
// its submenu opens as appcompat's does.
package android.support.v7.app;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

final class SupportMenus {

	private static final WeakHashMap<MenuItem, SupportMenuItem> ITEMS = new WeakHashMap<MenuItem, SupportMenuItem>();

	private SupportMenus() {
	}

	static Menu wrap(final Menu menu) {
		if (Proxy.isProxyClass(menu.getClass())) {
			return menu;
		}
		return (Menu) Proxy.newProxyInstance(Menu.class.getClassLoader(), new Class<?>[] { Menu.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Object result = call(menu, method, args);
						return result instanceof MenuItem ? item((MenuItem) result) : result;
					}
				});
	}

	static synchronized SupportMenuItem item(final MenuItem item) {
		if (item instanceof SupportMenuItem) {
			return (SupportMenuItem) item;
		}
		SupportMenuItem wrapper = ITEMS.get(item);
		if (wrapper == null) {
			wrapper = (SupportMenuItem) Proxy.newProxyInstance(SupportMenuItem.class.getClassLoader(),
					new Class<?>[] { SupportMenuItem.class }, new InvocationHandler() {
						private ActionProvider provider;

						@Override
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							if (method.getName().equals("getSupportActionProvider")) {
								return provider;
							}
							if (method.getName().equals("setSupportActionProvider")) {
								provider = (ActionProvider) args[0];
								item.setActionProvider(new PlatformProvider(provider));
								return proxy;
							}
							// The expand listener is dropped: the item hands itself back without
							// keeping the listener, whereas appcompat's wrapped items pass it on,
							// so that collapsible action views report expanding and collapsing.
							if (method.getName().equals("setSupportOnActionExpandListener")) {
								return proxy;
							}
							Object result = call(item, method, args);
							return result == item ? proxy : result;
						}
					});
			ITEMS.put(item, wrapper);
		}
		return wrapper;
	}

	private static Object call(Object target, Method method, Object[] args) throws Throwable {
		if (!method.getDeclaringClass().isInstance(target)) {
			// a MenuItem method that SupportMenuItem declares again: call the platform item's own
			method = MenuItem.class.getMethod(method.getName(), method.getParameterTypes());
		}
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/**
	 * Visibility is not passed through, so a support provider's isVisible and
	 * overridesItemVisibility have no effect here, whereas appcompat's bridge on Jelly Bean and
	 * later forwards them to the platform provider.
	 */
	private static final class PlatformProvider extends android.view.ActionProvider {
		private final ActionProvider mProvider;

		PlatformProvider(ActionProvider provider) {
			super(provider.getContext());
			mProvider = provider;
		}

		@Override
		public View onCreateActionView() {
			return mProvider.onCreateActionView();
		}

		@Override
		public boolean onPerformDefaultAction() {
			return mProvider.onPerformDefaultAction();
		}

		@Override
		public boolean hasSubMenu() {
			return mProvider.hasSubMenu();
		}

		@Override
		public void onPrepareSubMenu(SubMenu subMenu) {
			mProvider.onPrepareSubMenu(subMenu);
		}
	}

	static final class Inflater extends MenuInflater {
		private final Context mContext;

		Inflater(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		public void inflate(int menuRes, Menu menu) {
			super.inflate(menuRes, menu);
			XmlResourceParser parser = mContext.getResources().getXml(menuRes);
			try {
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event != XmlPullParser.START_TAG || !parser.getName().equals("item")) {
						continue;
					}
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if (parser.getAttributeName(i).equals("actionProviderClass")) {
							int id = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0);
							ActionProvider provider = (ActionProvider) Class.forName(parser.getAttributeValue(i))
									.getConstructor(Context.class).newInstance(mContext);
							MenuItemCompat.setActionProvider(item(menu.findItem(id)), provider);
						}
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("Cannot inflate the action providers of menu " + menuRes, e);
			} finally {
				parser.close();
			}
		}
	}
}
