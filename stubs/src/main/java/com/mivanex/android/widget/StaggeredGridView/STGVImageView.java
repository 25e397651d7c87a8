// Stand-in for com.mivanex.android.widget.StaggeredGridView.STGVImageView, which no registry serves: an
// ImageView whose height follows its width in the ratio mHeight/mWidth that the grid's adapters set.
package com.mivanex.android.widget.StaggeredGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class STGVImageView extends ImageView {

	public int mWidth;
	public int mHeight;

	public STGVImageView(Context context) {
		super(context);
	}

	public STGVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mWidth > 0 && mHeight > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, width * mHeight / mWidth);
		}
	}
}
