// Stand-in for appcompat-v7's ActionBar, which no registry serves: it drives the platform action bar.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * Every call goes straight to the activity's platform action bar, whereas appcompat's own
 * ActionBar is an abstract class.
 */
public class ActionBar {

	private final Activity mActivity;

	ActionBar(Activity activity) {
		mActivity = activity;
	}

	public void setBackgroundDrawable(Drawable d) {
		mActivity.getActionBar().setBackgroundDrawable(d);
	}

	public void hide() {
		mActivity.getActionBar().hide();
	}

	public void show() {
		mActivity.getActionBar().show();
	}

	public void setTitle(CharSequence title) {
		mActivity.getActionBar().setTitle(title);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		mActivity.getActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
	}
}
