// Stand-in for appcompat-v7's ActionBarActivity, which no registry serves: a FragmentActivity whose action bar
// is the platform's, and whose options menus hand the providers that menu resources declare with
// app:actionProviderClass back through MenuItemCompat.getActionProvider, as appcompat does.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;

public class ActionBarActivity extends FragmentActivity {

	private ActionBar mActionBar;

	public ActionBar getSupportActionBar() {
		if (mActionBar == null) {
			mActionBar = new ActionBar(this);
		}
		return mActionBar;
	}

	@Override
	public MenuInflater getMenuInflater() {
		return new SupportMenus.Inflater(this);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId,
				featureId == Window.FEATURE_OPTIONS_PANEL ? SupportMenus.wrap(menu) : menu);
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return super.onPreparePanel(featureId, view,
				featureId == Window.FEATURE_OPTIONS_PANEL ? SupportMenus.wrap(menu) : menu);
	}
}
