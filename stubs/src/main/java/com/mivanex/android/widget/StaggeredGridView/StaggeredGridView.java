// Stand-in for the grid widget com.mivanex.android.widget.StaggeredGridView, which no registry serves: the
// members the app calls, handing the grid's work on to the served etsy StaggeredGridView.
package com.mivanex.android.widget.StaggeredGridView;

import java.lang.reflect.Field;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public class StaggeredGridView extends com.etsy.android.grid.StaggeredGridView {

	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	private View footerView;

	public StaggeredGridView(Context context) {
		super(context);
	}

	public void setFooterView(View view) {
		footerView = view;
		addFooterView(view);
	}

	public void removeFooterView() {
		if (footerView != null) {
			removeFooterView(footerView);
			footerView = null;
		}
	}

	public void setHeaderView(View view) {
		addHeaderView(view);
	}

	/** The etsy grid takes its item margin only from layout attributes, so the field is set here. */
	public void setItemMargin(int margin) {
		try {
			Field field = com.etsy.android.grid.StaggeredGridView.class.getDeclaredField("mItemMargin");
			field.setAccessible(true);
			field.setInt(this, margin);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		requestLayout();
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(StaggeredGridView.this, view, position, id);
			}
		});
	}
}
