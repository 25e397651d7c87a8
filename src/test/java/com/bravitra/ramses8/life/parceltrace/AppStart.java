package com.bravitra.ramses8.life.parceltrace;

import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitra.ramses8.life.parceltrace.standin.StandInServer;

/**
 * The start: runs the app as a phone would, under Robolectric. It starts the stand-in server, lets Robolectric
 * create the Application from the manifest, starts the MAIN/LAUNCHER activity and prints the visible views with
 * their ids and texts. -Dtype=id:text,... types text into views and -Dclick=id,... clicks views, in that order;
 * the screen that is then in front is printed again. Not a test: surefire's includes do not match it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		// Running through JUnitCore lets the Robolectric runner build the Android environment and
		// the Application; a plain main would have neither.
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code is 1 if the run had any failure, so scripts can check it.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServer.start();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		grantInstallPermissions(app);
		// This is null when the manifest has no MAIN/LAUNCHER activity, and the next line then
		// fails.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = front(Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get());
		print(screen);

		String typed = System.getProperty("type", "");
		// "".split(",") gives one empty entry, so an empty property must give no entries instead.
		for (String entry : typed.isEmpty() ? new String[0] : typed.split(",")) {
			// The limit of 2 lets the text contain colons. An entry without a colon throws. Text
			// can never contain a comma.
			String[] idAndText = entry.split(":", 2);
			((TextView) find(screen, idAndText[0])).setText(idAndText[1]);
		}
		String clicks = System.getProperty("click", "");
		if (!clicks.isEmpty()) {
			for (String id : clicks.split(",")) {
				find(screen, id).performClick();
				// Idling runs what the click posted before the next click, so later clicks see its
				// effects.
				ShadowLooper.idleMainLooper();
			}
			// The screen is printed again only after clicks; typing alone prints nothing more.
			print(front(screen));
		}
	}

	/** Install-time permissions of the manifest, all granted at install as for an app of target SDK 19. */
	public static void grantInstallPermissions(Application app) throws PackageManager.NameNotFoundException {
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// This is null when the manifest requests no permissions.
		if (info.requestedPermissions != null) {
			shadowOf(app).grantPermissions(info.requestedPermissions);
		}
	}

	/** Follows the screens that the given one started, to the one in front. */
	private static Activity front(Activity activity) {
		Intent next;
		// getNextStartedActivity consumes the intent, so each screen is followed once. The loop
		// goes on while the newest screen started another. An intent without a component fails
		// here.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			try {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return activity;
	}

	private static View find(Activity screen, String idName) {
		// An unknown name gives 0.
		int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog is searched first, so its view wins over one in the activity with the
		// same id.
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		return view != null ? view : screen.findViewById(id);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		print(screen.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	private static void print(View view, String indent) {
		// Invisible and gone views are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids with a nonzero top byte are resource ids, such as 0x7f0a0012 >>> 24 = 0x7f.
		// Other positive ids have no entry name and would make the lookup throw.
		String id = view.getId() > 0 && (view.getId() >>> 24) != 0 ? "@" + view.getResources().getResourceEntryName(view.getId()) : "";
		// Views with neither a resource id nor text are not printed, but their children still are.
		if (!id.isEmpty() || view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id
					+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
