/*
 * Hosts a screen with three tabs: a brand list, a main tab keyed by viewType, and a favourites
 * list. The tabs are switched by the TabHost or by three image buttons. initialiseTabHost
 * registers each tab's TabInfo in mapTabInfo and opens the viewType tab. onTabChanged then swaps
 * fragments inside R.id.realtabcontent and records the shown tab in mLastTab. Back goes first to
 * the main tab's fragment, and from any other tab it returns to the main tab.
 */
package com.melmero.trendsave.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PixelFormat;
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

public class CopyOfTrendsAveMainActivity extends BaseActivity implements TabHost.OnTabChangeListener {

	protected static final int DIALOG_ENTER_ITEM_TO_MEMO = 1035;
	protected static final int DIALOG_TA_AUTO_CLOSE = 1043;
	static final int HEADER_CNT = 2;

	ImageButton TrendsAve, BrandsAve, FavoriteAve;

	static CopyOfTrendsAveMainActivity fragment;
	static View headerTrackingViewCover;

	public List<TrendsAveProduct> taProducts;
	public AlarmManager am;
	public PendingIntent sender;
	public static boolean isTAStart = false;

	public static boolean bClose = false;
	public static boolean bVisible = false;

	
	MenuItem menuItem;
	TabHost mTabHost;
	/**
	 * Maps each tab tag to its TabInfo. onTabChanged looks tags up here, so any tag passed to it
	 * must have been registered by initialiseTabHost.
	 */
	HashMap<String, TabInfo> mapTabInfo = new HashMap<String, CopyOfTrendsAveMainActivity.TabInfo>();
	/**
	 * The tab now shown; it stays null until the first onTabChanged call.
	 */
	TabInfo mLastTab = null;
	int mFirstVisibleItem, i;

	/**
	 * Tag of the main tab. The back key and the trends button both lead to the tab with this tag.
	 */
	public String viewType = "TabTA";

	public boolean bStart = false;
	boolean isChecked = false;
	boolean addedListViewFooter = false;
	public TrendsAveManager trendsAveManager;

	int entryCnt = 0;


	private boolean isActionBar = false;

	
	public String getViewType() {
		return viewType;
	}

	public static CopyOfTrendsAveMainActivity newInstance(int nIdx, String strParcelCompany, String strParcelShoppingCompany, String strParcelNumber, String strParcelName, String strShippingComplete) {
		fragment = new CopyOfTrendsAveMainActivity();
		return fragment;
	}

	public static CopyOfTrendsAveMainActivity getInstance(){
		return fragment;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putString("viewType", viewType);

		super.onSaveInstanceState(outState);
		
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the tabs are already built by the time viewType is restored
		// here.
		viewType = savedInstanceState.getString("viewType");
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		 // When the "actionbar" extra is true the bar is hidden; without the extra the bar stays
		 // visible.
		 isActionBar = getIntent().getBooleanExtra("actionbar", false);
		 if(isActionBar) hideActionBar();
		 
		setContentView(R.layout.trendsave_main);

		initialiseTabHost(savedInstanceState);

		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); // set the tab as per the saved state
		}
	}
	public void initialiseTabHost(Bundle args) {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		TabInfo tabInfo = null;
		// Each TabInfo is stored under the same tag as its TabSpec, which is how onTabChanged
		// later finds the fragment class for a tag.
		CopyOfTrendsAveMainActivity.addTab(this, this.mTabHost, this.mTabHost.newTabSpec("TabBrands").setIndicator("Tab 1"), (tabInfo = new TabInfo("TabBrands", FragmentBrandsAveList.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		CopyOfTrendsAveMainActivity.addTab(this, this.mTabHost, this.mTabHost.newTabSpec(viewType).setIndicator("Tab 2"), (tabInfo = new TabInfo(viewType, TrendsAveTabFragment.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		CopyOfTrendsAveMainActivity.addTab(this, this.mTabHost, this.mTabHost.newTabSpec("TabFavorite").setIndicator("Tab 3"), (tabInfo = new TabInfo("TabFavorite", FragmentFavoriteAve.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		// The main tab is shown before the listener is attached, so this first switch does not go
		// through the TabHost callback.
		onTabChanged(viewType);
		mTabHost.setOnTabChangedListener(this);

		setTab();
	}

	public boolean isWebViewBackPressed(){
		// Returns true when the main tab is showing and its fragment's backPressed returns false.
		// That is the same case in which onBackPressed falls through to the default back
		// behaviour.
		if(TextUtils.equals(this.mLastTab.tag, viewType ))
			return !((TrendsAveTabFragment) mLastTab.fragment).backPressed();
		else return false;
	}

	@Override
	public void onBackPressed() {
		// On the main tab the fragment handles back first, and the activity handles it normally
		// only if backPressed returns false. On any other tab, back switches to the main tab
		// instead of leaving.
		if(TextUtils.equals(this.mLastTab.tag, viewType )) {
			if(!((TrendsAveTabFragment) mLastTab.fragment).backPressed()) {
				super.onBackPressed();
			}
		} else { 
			onTabChanged(viewType);
		}
	}

	/**
	 * Supplies empty zero-size views as the TabHost's own tab content, because the real content is
	 * the fragment placed in R.id.realtabcontent.
	 */
	class TabFactory implements TabHost.TabContentFactory {

		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}

	}

	/**
	 * Maintains extrinsic info of a tab's construct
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
	 * Sets the spec's content to the empty factory. If the fragment manager already holds an
	 * attached fragment under this tag, it is detached and the transaction runs at once so it does
	 * not stay visible.
	 */
	public static void addTab(CopyOfTrendsAveMainActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		
		tabSpec.setContent(activity.new TabFactory(activity));
		String tag = tabSpec.getTag();

		tabInfo.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.detach(tabInfo.fragment);
			ft.commit();			
			activity.getSupportFragmentManager().executePendingTransactions();
		}
	}

	public void setTab() {

		// The three buttons call onTabChanged directly with their tags, so they switch fragments
		// without changing the TabHost's current tab.
		TrendsAve = (ImageButton) findViewById(R.id.trends);
		TrendsAve.setClickable(true);
		TrendsAve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { onTabChanged(viewType);}
		});
		BrandsAve = (ImageButton) findViewById(R.id.brands);
		BrandsAve.setClickable(true);
		BrandsAve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { onTabChanged("TabBrands");}
		});
		FavoriteAve = (ImageButton) findViewById(R.id.favorite);
		FavoriteAve.setClickable(true);
		FavoriteAve.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { onTabChanged("TabFavorite");}
		});		
	}

	@Override
	public void onTabChanged(String tag) {
		TabInfo newTab = this.mapTabInfo.get(tag);
		// Selecting the tab that is already shown does nothing.
		if (this.mLastTab != newTab) {
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			if (this.mLastTab != null) {
				if (this.mLastTab.fragment != null) {
					ft.remove(this.mLastTab.fragment);
				}
			}
			// A new fragment is built from the class name on every switch, with the TabInfo's
			// arguments, and the previous fragment is removed. A tab therefore does not keep its
			// fragment state when it is left and revisited.
			newTab.fragment = Fragment.instantiate(this, newTab.clss.getName(), newTab.args);

			// The main tab's fragment receives the activity's viewType before it is added.
			if(newTab.fragment instanceof TrendsAveTabFragment) {
				((TrendsAveTabFragment)newTab.fragment).viewType = this.viewType;	
			}
			if (newTab.fragment.isAdded()) {
				ft.show(newTab.fragment);
			} else {
				ft.add(R.id.realtabcontent, newTab.fragment, newTab.tag);
				ft.replace(R.id.realtabcontent, newTab.fragment);
			}
			// Marks exactly one of the three buttons as selected to match the tab. The trends
			// button is matched through viewType, and the brands tag is checked first.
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
			this.mLastTab = newTab;
			ft.commit();
			// Runs the commit right away, so the new fragment is attached before a later back
			// press reads mLastTab.fragment.
			this.getSupportFragmentManager().executePendingTransactions();
		}
	}
	

}
