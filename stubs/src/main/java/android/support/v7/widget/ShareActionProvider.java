// Stand-in for appcompat-v7's ShareActionProvider, which no registry serves; the app's subclass supplies its
// own submenu, so it adds no share targets of its own.
package android.support.v7.widget;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class ShareActionProvider extends ActionProvider {

	public ShareActionProvider(Context context) {
		super(context);
	}

	@Override
	public View onCreateActionView() {
		// Null here; appcompat's builds its share-target chooser view.
		return null;
	}
}
