package com.melmero.trendsave.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The one Picasso that TrendsAve's screens load their images with, kept on the application context.
 */
public class PicassoHelper {

	private static Picasso picasso;

	/**
	 * Synchronized so concurrent first calls build only one instance. The application context
	 * keeps the singleton from holding an Activity.
	 */
	public static synchronized Picasso with(Context ctx) {
		if (picasso == null) {
			picasso = new Picasso.Builder(ctx.getApplicationContext()).build();
		}
		return picasso;
	}
}
