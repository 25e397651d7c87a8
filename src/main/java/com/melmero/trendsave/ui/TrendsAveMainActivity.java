/*
 * Shows three tabs (brands, trends, favorites) in a TabHost whose own content areas are empty
 * views, while the real content is a fragment swapped into R.id.realtabcontent by onTabChanged.
 * initialiseTabHost registers a TabInfo per tab in mapTabInfo keyed by tag, shows the trends tab,
 * then wires the TabHost listener and the three image buttons, all of which go through
 * onTabChanged. mLastTab holds the tab on screen and is set during onCreate, before any back press
 * can be handled. Back presses are first offered to the trends fragment; on any other tab, back
 * returns to the trends tab.
 */
package com.melmero.trendsave.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveProduct;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class TrendsAveMainActivity extends BaseActivity implements
		TabHost.OnTabChangeListener {
	TabHost mTabHost;
	/**
	 * Keys are the tags "TabBrands", viewType and "TabFavorite"; onTabChanged looks tabs up here.
	 */
	HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();// TabHost
																			// tag
																			// info
																			// map
	TabInfo mLastTab = null;

	/**
	 * Tag of the trends tab, also handed to TrendsAveTabFragment so it can decide whether to
	 * preload its second page.
	 */
	public String viewType = "TabTA";
	public boolean bStart = false;
	boolean isChecked = false;

	boolean addedListViewFooter = false;

	int entryCnt = 0;

	public List<TrendsAveProduct> taProducts;

	ImageButton TrendsAve;
	ImageButton BrandsAve;
	ImageButton FavoriteAve;

	MenuItem menuItem;
	static View headerTrackingViewCover;
	int mFirstVisibleItem;

	public AlarmManager am;
	public PendingIntent sender;
	public TrendsAveManager trendsAveManager;
	int i;
	public static boolean isTAStart = false;
	public static boolean bClose = false;
	private boolean isActionBar = false;

	public String getViewType() {
		return viewType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActionBar = getIntent().getBooleanExtra("actionbar", false);

		// Static so TrendsAveTabFragment can read it when a page is selected.
		isTAStart = getIntent().getBooleanExtra("isTA", false);
		if (isActionBar) {
			hideActionBar();
		}
		setContentView(R.layout.trendsave_main);

		initialiseTabHost(savedInstanceState);

		// Restores the tab whose tag was saved under "tab"; this runs after initialiseTabHost, so
		// the trends tab has already been shown once.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	public void initialiseTabHost(Bundle args) {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		TabInfo tabInfo;

		// Tabs are added in this order, which fixes their positions in the TabHost.
		TrendsAveMainActivity.addTab(
				this,
				mTabHost,
				this.mTabHost.newTabSpec("TabBrands").setIndicator("Tab 1"),
				(tabInfo = new TabInfo("TabBrands", FragmentBrandsAveList.class,
						args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		TrendsAveMainActivity.addTab(this, mTabHost,
				this.mTabHost.newTabSpec(viewType).setIndicator("Tab 2"),
				(tabInfo = new TabInfo(viewType,
						TrendsAveTabFragment.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		TrendsAveMainActivity.addTab(
				this,
				mTabHost,
				this.mTabHost.newTabSpec("TabFavorite")
						.setIndicator("Tab 3"),
				(tabInfo = new TabInfo("TabFavorite",
						FragmentFavoriteAve.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		// Start on the trends tab
		this.onTabChanged(viewType);
		// Registered only after the tabs are added and the trends tab is shown, so selection
		// changes the TabHost makes while tabs are being added don't reach onTabChanged.
		mTabHost.setOnTabChangedListener(this);

		setTab();
	}

	/**
	 * Per-tab record: tag, fragment class, creation arguments and the fragment instance currently
	 * used for the tab.
	 */
	private class TabInfo {
		private String tag;
		private Class clss;
		private Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class clazz, Bundle args) {
			this.tag = tag;
			this.clss = clazz;
			this.args = args;
		}
	}

	/**
	 * Returns true when the back press was consumed. On the trends tab the fragment decides; on
	 * another tab the press switches to trends and is always consumed.
	 */
	public boolean isWebViewBackPressed() {
		boolean retValue = false;
		if (TextUtils.equals(mLastTab.tag, viewType)) {
			retValue = ((TrendsAveTabFragment) mLastTab.fragment).backPressed();
		} else {
			// Back from another tab returns to the trends tab
			this.onTabChanged(viewType);
			retValue = true;
		}
		return retValue;
	}

	/**
	 * Supplies empty zero-size views because tab content is shown in R.id.realtabcontent, not in
	 * the TabHost's own content area.
	 */
	class TabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		/**
		 * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String)
		 */
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);

			return v;
		}

	}

	@Override
	public void onBackPressed() {
		if (!isWebViewBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Detaches any fragment the fragment manager already holds under the tag, and runs pending
	 * transactions so the detach has finished before the tab is added.
	 */
	public static void addTab(
			TrendsAveMainActivity activity,
			TabHost tabHost,
			TabHost.TabSpec tabSpec,
			TabInfo tabInfo) {

		// Attach a Tab view factory to the spec

		tabSpec.setContent(activity.new TabFactory(activity));
		String tag = tabSpec.getTag();

		// Check to see if we already have a fragment for this tab, probably
		// from a previously saved state. If so, deactivate it, because our
		// initial state is that a tab isn't shown.
		tabInfo.fragment = activity.getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			ft.detach(tabInfo.fragment);
			ft.commit();
			activity.getSupportFragmentManager()
					.executePendingTransactions();
		}
		tabHost.addTab(tabSpec);
	}

	/**
	 * The buttons call onTabChanged directly rather than selecting a TabHost tab, so they swap
	 * fragments and button states without changing the TabHost's current tab.
	 */
	public void setTab() {

		TrendsAve = (ImageButton) findViewById(R.id.trends);
		TrendsAve.setClickable(true);
		TrendsAve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onTabChanged(viewType);
			}
		});

		BrandsAve = (ImageButton) findViewById(R.id.brands);
		BrandsAve.setClickable(true);
		BrandsAve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onTabChanged("TabBrands");
			}
		});

		FavoriteAve = (ImageButton) findViewById(R.id.favorite);
		FavoriteAve.setClickable(true);
		FavoriteAve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onTabChanged("TabFavorite");
			}
		});

	}

	/**
	 * Does nothing if the tag is already showing. Otherwise it removes the old fragment and adds a
	 * newly instantiated one, so a tab's earlier fragment instance is not reused. The tag must be
	 * a key of mapTabInfo.
	 */
	public void onTabChanged(String tag) {
		TabInfo newTab = this.mapTabInfo.get(tag);
		if (mLastTab != newTab) {
			FragmentTransaction ft = this.getSupportFragmentManager()
					.beginTransaction();
			if (mLastTab != null) {
				if (mLastTab.fragment != null) {
					ft.remove(mLastTab.fragment);
				}
			}
			newTab.fragment = Fragment.instantiate(this,
					newTab.clss.getName(), newTab.args);
			// viewType is set before the fragment is attached, so it is available by the time the
			// fragment's onActivityCreated runs.
			if (newTab.fragment instanceof TrendsAveTabFragment) {
				((TrendsAveTabFragment) newTab.fragment).viewType = viewType;
			}
			if (newTab.fragment.isAdded()) {
				ft.show(newTab.fragment);
			} else {
				ft.add(R.id.realtabcontent, newTab.fragment, newTab.tag);
				ft.replace(R.id.realtabcontent, newTab.fragment);
			}
			// Only the button matching the new tab is marked selected; tags are compared ignoring
			// case.
			if (tag.equalsIgnoreCase("TabBrands")) {
				findViewById(R.id.brands).setSelected(true);
				findViewById(R.id.trends).setSelected(false);
				findViewById(R.id.favorite).setSelected(false);
			} else if (tag.equalsIgnoreCase(viewType)) {
				findViewById(R.id.brands).setSelected(false);
				findViewById(R.id.trends).setSelected(true);
				findViewById(R.id.favorite).setSelected(false);
			} else if (tag.equalsIgnoreCase("TabFavorite")) {
				findViewById(R.id.brands).setSelected(false);
				findViewById(R.id.trends).setSelected(false);
				findViewById(R.id.favorite).setSelected(true);
			}
			// Running pending transactions right after commit attaches the new fragment before
			// this method returns, so mLastTab.fragment is usable at once, e.g. by
			// isWebViewBackPressed.
			mLastTab = newTab;
			ft.commit();
			getSupportFragmentManager()
					.executePendingTransactions();

		}
	}

}
