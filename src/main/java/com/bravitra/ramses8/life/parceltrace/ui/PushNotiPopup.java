/*
 * Shows a pushed text as an AlertDialog over a title-less activity. The text is read from the
 * "message" extra in onResume, and the dialog's confirm button finishes the activity. A static
 * context holds the current instance for building the dialog and finishing from it, and onDestroy
 * releases it.
 */
package com.bravitra.ramses8.life.parceltrace.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.R;

public class PushNotiPopup extends ActionBarActivity implements View.OnClickListener {
	static Context context;
	Button btnConfirm;
	ImageView cartoonImage;
	TextView txtMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;

		setTitle(getString(R.string.push_popup));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Runs on each resume while the intent has extras; the "message" key is removed from the
		// intent after the dialog is shown.
		if (intent.getExtras() != null) {
			String msg = intent.getExtras().getString("message");

			Dialog dialog = new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
					((Activity) context).finish();
				}
			}).create();
			dialog.show();
			getIntent().removeExtra("message");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only when it still points to this instance, so a newer instance's
		// reference outlives this one's destruction.
		if (context == this)
			context = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			finish();
			break;
		}
	}
}
