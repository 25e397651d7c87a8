/*
 * Builds the trends tab as a ViewPager with one sub-page per tab item, headed by a
 * PagerSlidingTabStrip. When the activity is created it reports any stored impression count to
 * analytics, clears queued view reports, builds the pages in setUpView and selects page 0. Each
 * page selection sends the queued view reports for that page and starts loading the selected page
 * and its neighbours. The static fields are shared with the static methods clickGoTA,
 * sendViewReport and getVisibleTab, so those only work after onActivityCreated, and ctx only until
 * onDetach. Impression counts are kept in SharedPreferences so a count not yet reported carries
 * over to the next creation.
 */
package com.melmero.trendsave.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.astuetz.PagerSlidingTabStrip;
import com.melmero.trendsave.R;
import com.melmero.trendsave.TrendsAveFunction;
import com.melmero.trendsave.TrendsAveManager;
import com.melmero.trendsave.TrendsAveTabItem;
import com.melmero.trendsave.TrendsAveViewReport;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("ConstantConditions")
public class TrendsAveTabFragment extends Fragment {

    ViewPagerAdapter mAdapter;
    ViewPager mViewPager;
    /**
     * After setUpView, holds exactly one entry per pager page in page order, so list indices and
     * page positions match.
     */
    private static List<TrendsAveTabItem> tabItems;
    private PagerSlidingTabStrip indicator;
    /**
     * Position of the selected page; also the key used to look up its queued view reports.
     */
    static int visibleTab;

    ImageButton TrendsAve;
    ImageButton BrandsAve;
    ImageButton FavoriteAve;

    /**
     * Set by TrendsAveMainActivity before the fragment is attached.
     */
    String viewType;
    /**
     * The hosting activity, used by the static methods; cleared in onDetach.
     */
    static Context ctx;

    private static ViewPager.OnPageChangeListener onPageChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ctx = getActivity();
        SharedPreferences prefImp = ctx.getSharedPreferences(
                TrendsAveManager.TA_IMPRESSION_COUNT, ctx.MODE_PRIVATE);
        // A count left over from an earlier session is reported as a single analytics event and
        // then reset to 0, so it is not reported twice.
        int impressionCnt = prefImp.getInt(TrendsAveManager.TA_IMPRESSION_COUNT, 0);
        if (impressionCnt > 0) {
            if (TrendsAveManager.isDebug()) {
                Log.d("", "아날리틱스 보고 (탭 트렌즈애뷰) : Main Impression");
            }
            TrendsAveManager.gAnalyticsFunctionEvent("TA function", "Main Impression", "Fashion", impressionCnt, ctx);
            prefImp.edit().putInt(TrendsAveManager.TA_IMPRESSION_COUNT, 0).commit();
        }

        // Reports queued under an earlier page layout are dropped, since page indices are about to
        // be rebuilt from 0.
        TrendsAveManager.trendsAveViewReports.clear();
        visibleTab = 0;

        // Falls back to TrendsAveFunction when the manager has no items.
        tabItems = TrendsAveManager.getTabItems();
        if (tabItems == null || tabItems.size() == 0) {
            tabItems = TrendsAveFunction.getTabItems(ctx);
        }

        indicator = (PagerSlidingTabStrip) getActivity().findViewById(R.id.indicator);

        // With no items at all, a placeholder "ad" item is added so the pager still has one page;
        // the strip is hidden.
        if (tabItems.size() == 0) {
            tabItems.add(new TrendsAveTabItem("0", "Fashion", "ad", 0, 0, "", ""));
            indicator.setVisibility(View.GONE);
        }
        setUpView();
        // A single page needs no tab strip.
        if (tabItems.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        indicator.setViewPager(this.mViewPager);
        indicator.notifyDataSetChanged();

        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                visibleTab = position;
                sendViewReport();

                // Loads the selected page and its neighbours. With 5 pages, selecting 2 loads 1, 2
                // and 3, and selecting 4 loads 3 and 4. Selecting 0 loads page 0, plus page 1 when
                // viewType is "TabTA" or isTAStart is set. An index past the end is ignored by
                // pageChanged.
                if (position == 0) {
                    pageChanged(position);
                    if (TextUtils.equals(viewType, "TabTA") || TrendsAveMainActivity.isTAStart)
                        pageChanged(1);
                } else if (position == tabItems.size() - 1) {
                    pageChanged(tabItems.size() - 2);
                    pageChanged(tabItems.size() - 1);
                } else {
                    pageChanged(position - 1);
                    pageChanged(position);
                    pageChanged(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // The strip passes page events on to this listener.
        indicator.setOnPageChangeListener(onPageChangeListener);

        mViewPager.setCurrentItem(0);
        // Called directly so the first page is loaded and reported even though the pager is
        // already on page 0.
        onPageChangeListener.onPageSelected(0);

    }

    /**
     * Reruns the page-0 selection logic without moving the pager; needs onActivityCreated to have
     * created the listener.
     */
    public static void clickGoTA() {
        onPageChangeListener.onPageSelected(0);
    }

    /**
     * This does nothing before the adapter exists or past its last page. Only web, shop list and trends pages have a
     * load action.
     */
    void pageChanged(int index) {
        if (mAdapter == null || index >= mAdapter.getCount()) return;
        // Returns the fragment stored in the adapter's list, not a new instance.
        Fragment fg = mAdapter.getItem(index);
        if (fg != null) {
            if (fg instanceof TabWebView) {
                ((TabWebView) fg).pageLoad();
            } else if (fg instanceof TabShopList) {
                ((TabShopList) fg).getTAShopList();
            } else if (fg instanceof TabTrendsAve) {
                ((TabTrendsAve) fg).getTAMainList();
            }
        }
    }

    /**
     * Example: if the visible page has 3 queued reports and is of type "ad" or "sl", the
     * impression count grows by 3 and is saved. Each report is then sent, and the entry is removed
     * so the same reports are not sent again. A report that fails with ParseException or
     * IOException is logged, and the loop goes on to the next one.
     */
    public static void sendViewReport() {
        if (TrendsAveManager.trendsAveViewReports.get(visibleTab) != null) {
            if (TextUtils.equals("ad", tabItems.get(visibleTab).getType())
                    || TextUtils.equals("sl", tabItems.get(visibleTab).getType())) {
                TrendsAveManager.addImpressionCnt(TrendsAveManager.trendsAveViewReports.get(visibleTab).size());
                SharedPreferences prefImp = ctx.getSharedPreferences(
                        TrendsAveManager.TA_IMPRESSION_COUNT, ctx.MODE_PRIVATE);
                prefImp.edit().putInt(TrendsAveManager.TA_IMPRESSION_COUNT, TrendsAveManager.getImpressionCnt()).commit();
            }
            for (TrendsAveViewReport viewReport : TrendsAveManager.trendsAveViewReports.get(visibleTab)) {
                try {
                    TrendsAveFunction.sendViewreport(viewReport.getSid(),
                            viewReport.getGd(), viewReport.getWh(), viewReport.getApt());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            TrendsAveManager.trendsAveViewReports.remove(Integer.valueOf(visibleTab));
        }
    }

    private void setUpView() {
        final List<Fragment> fragments = new Vector<Fragment>();
        // "ad", "sl" and "web" items get a page each. Any other item is removed from tabItems and
        // i is stepped back so the next item is not skipped; e.g. [ad, x, web] yields pages for ad
        // and web at indices 0 and 1.
        for (int i = 0; i < tabItems.size(); i++) {
            if (TextUtils.equals("ad", tabItems.get(i).getType())) {
                fragments.add(new TabTrendsAve(tabItems.get(i).getApt(), this.getTag(), i));
            } else if (TextUtils.equals("sl", tabItems.get(i).getType())) {
                fragments.add(new TabShopList(tabItems.get(i).getAdv_id(), this.getTag(), i, tabItems.get(i).getProfile()));
            } else if (TextUtils.equals("web", tabItems.get(i).getType())) {
                fragments.add(new TabWebView(tabItems.get(i).getUrl(), i));
            } else {
                tabItems.remove(i);
                --i;
            }

        }
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        // The limit equals the page count, so every page stays alive off screen; destroyItem is
        // also a no-op.
        mViewPager.setOffscreenPageLimit(tabItems.size());

        mViewPager.setAdapter(this.mAdapter);

        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);
    }

    public static int getVisibleTab() {
        return visibleTab;
    }

    /**
     * Returns true only when the visible page is a web page whose view can go back, after sending
     * it back one step.
     */
    public boolean backPressed() {
        boolean isBack = false;
        if (TextUtils.equals(tabItems.get(getVisibleTab()).getType(), "web")) {
            final TabWebView webFragment = (TabWebView) mAdapter.getItem(visibleTab);
            if (webFragment.canGoBack()) {
                webFragment.backPressed();
                isBack = true;
            }
        }
        return isBack;
    }

    /**
     * Besides the pages, supplies the strip with titles padded with a space on each side and a
     * per-page "new" flag.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        private List<Fragment> fragments;

        public ViewPagerAdapter(
                FragmentManager fm,
                List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive instead of being destroyed
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return String.format(" %s ", tabItems.get(position).getTt());
        }

        @Override
        public boolean isNew(int i) {
            // An item counts as new only when getIsNew() is exactly 1.
            return tabItems.get(i).getIsNew() == 1 ? true : false;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Flushes the in-memory impression count to analytics, then zeroes both the in-memory and
        // the stored count.
        if (TrendsAveManager.getImpressionCnt() > 0) {
            if (TrendsAveManager.isDebug()) {
                Log.d("", "아날리틱스 보고 (탭 트렌즈애뷰) : Main Impression");
            }
            TrendsAveManager.gAnalyticsFunctionEvent("TA function", "Main Impression", "Fashion", TrendsAveManager.getImpressionCnt(), ctx);
            TrendsAveManager.clearImpressionCnt();
            SharedPreferences prefImp = ctx.getSharedPreferences(
                    TrendsAveManager.TA_IMPRESSION_COUNT, ctx.MODE_PRIVATE);
            prefImp.edit().putInt(TrendsAveManager.TA_IMPRESSION_COUNT, 0).commit();
        }
        // The static methods that use ctx, such as sendViewReport for "ad" or "sl" pages, need it
        // to be non-null, so they must not run after this.
        ctx = null;
    }

}
