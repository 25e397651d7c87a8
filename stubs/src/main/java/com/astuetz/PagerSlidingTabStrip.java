// Stand-in for the tab strip com.astuetz.PagerSlidingTabStrip (its served 1.0.1 lacks CustomTabProvider):
// one tab per page of a ViewPager, titled by the adapter, the current one marked, a "new" badge where the
// adapter's CustomTabProvider says so; a tap selects the page and page changes reach the listener set here.
package com.astuetz;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

	public interface CustomTabProvider {
		boolean isNew(int position);
	}

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		// The strip's styling attributes in attrs are not read here, whereas the library's strip
		// takes its indicator, underline and tab colours from them.
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// Nothing scrolls here to keep the current tab in view, unlike the library's
				// strip, which follows the pager as it scrolls.
				if (delegatePageListener != null) delegatePageListener.onPageScrolled(position, offset, offsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				markSelected(position);
				if (delegatePageListener != null) delegatePageListener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegatePageListener != null) delegatePageListener.onPageScrollStateChanged(state);
			}
		});
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			boolean isNew = adapter instanceof CustomTabProvider && ((CustomTabProvider) adapter).isNew(i);
			tab.setText(isNew ? adapter.getPageTitle(i) + "N" : adapter.getPageTitle(i));
			tab.setPadding(24, 16, 24, 16);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		markSelected(pager.getCurrentItem());
	}

	private void markSelected(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.BLACK : Color.GRAY);
		}
	}
}
