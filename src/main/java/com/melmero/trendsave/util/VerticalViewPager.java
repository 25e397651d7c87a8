package com.melmero.trendsave.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages stack and swipe top to bottom: each page is moved from beside its neighbour to
 * below it, and touches are handed on with their axes swapped.
 */
public class VerticalViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// X cancels the pager's sideways offset and Y shifts the page one full height per
				// position, so position 1 sits directly below.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			}
		});
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** It scrolls up and down only, so a pager around it takes the sideways swipes. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return super.canScrollHorizontally(direction);
	}

	private MotionEvent swapXY(MotionEvent ev) {
		// Each coordinate is rescaled onto the other axis. On a 1080×1920 view, (108, 960) becomes
		// (540, 192): 50% across and 10% down.
		float x = ev.getX() / getWidth() * getHeight();
		float y = ev.getY() / getHeight() * getWidth();
		ev.setLocation(y, x);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// The event is swapped back because the same event goes on to the children.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
