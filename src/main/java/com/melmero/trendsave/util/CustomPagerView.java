/*
 * Displays one pager image: inflates item_pager_image, shows its spinner and asks Picasso, through
 * PicassoHelper, to load the URL into a Target held in a field. When the bitmap arrives the
 * spinner hides, the bitmap is shown with a fade-in animation and kept in mBitMap. On detach the
 * bitmap reference and child views are released when a bitmap is held, and the request for that
 * target is cancelled.
 */
package com.melmero.trendsave.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.melmero.trendsave.R;

public class CustomPagerView extends FrameLayout {

    Context ctx;
    LayoutInflater mInflater;
    ImageView mImageView;
    ProgressBar mSpinner;
    Bitmap mBitMap;
    
    FrameLayout mFrameLayout;
    
    /**
     * Kept in a field because Picasso holds targets weakly and cancelRequest needs the same
     * instance.
     */
    Target target;

    public CustomPagerView(Context ctx, int position, String imgUrl) {
        super(ctx);
        
        this.ctx = ctx;
        
        mInflater = LayoutInflater.from(ctx);
        mFrameLayout = (FrameLayout)mInflater.inflate(R.layout.item_pager_image, null);
        
        addView(mFrameLayout);

        mImageView = (ImageView) mFrameLayout.findViewById(R.id.image);
        mImageView.setDrawingCacheEnabled(false);

        mSpinner = (ProgressBar) mFrameLayout.findViewById(R.id.loading);

        setPagerImage(position, imgUrl, mImageView, mSpinner);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Views and bitmap are released only when a bitmap arrived and is not recycled; otherwise
        // only the request is cancelled.
        if( mBitMap != null ) {
            if( !mBitMap.isRecycled() ) {
                // 비트맵 참조를 해제한다.
                try {
                    finalize();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                
                mImageView.destroyDrawingCache();

                mImageView = null;

                mFrameLayout.removeAllViews();
                mFrameLayout.removeAllViewsInLayout();

                // GC
                System.gc();
            }
        }
        
        // Runs whether or not a bitmap arrived, so a load still in flight does not deliver into
        // the detached view.
        PicassoHelper.with(ctx).cancelRequest(target);
    }
    
    protected void finalize() throws Throwable
    {
        try {
            mBitMap = null;
        } finally {
            super.finalize();
        }
    }
    
    /**
     * Each call replaces target, so onDetachedFromWindow can cancel only the most recent load.
     */
    public void setPagerImage(final int position, final String imageUri, final ImageView imageView, final ProgressBar spinner ) {
        
        spinner.setVisibility(View.VISIBLE);

        
        target = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
            
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                spinner.setVisibility(View.GONE);
                
                // Kept so onDetachedFromWindow can tell whether an image was delivered.
                mBitMap = bitmap;

                try {
                    imageView.setImageBitmap(mBitMap);
                } catch(Exception e) {}

                final Animation anim1 = AnimationUtils.loadAnimation(ctx, R.anim.trends_ave_fade_in);
                imageView.setAnimation(anim1);

                anim1.start();
            }

            // On failure the spinner stays visible and no image is set.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
        };

        PicassoHelper.with(ctx)
                .load(imageUri)
                .into(target);
    }
}
