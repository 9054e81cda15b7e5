/*
 * Runs the app's launch sequence in a simulated device and reports the screen that ends up
 * showing. Activities are built one after another until one stays open. Background work is then
 * given time to finish, and the final window is drawn to a PNG. Its visible texts, and those of
 * any dialog on top, are then walked and printed.
 */
package pl.garvafen.instafetchpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start: does the host's part as Android would. It starts the stand-in server and points the
 * app's service URLs at it, launches the manifest's MAIN/LAUNCHER activity, follows an activity
 * that finishes at once to the one it started, saves what is shown to target/start.png and prints
 * the visible texts. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		// The server is started and the app pointed at it before any activity exists, so the first
		// network calls already go to it.
		StubServer server = StubServer.start();
		server.pointAppAtThis();
		try {
			Application application = RuntimeEnvironment.getApplication();
			// The intent comes from the manifest's launcher entry, the same one a home screen
			// would use.
			Intent next = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
			Activity activity = null;
			// The loop keeps going while there is a queued intent and no activity yet, or the last
			// one is finishing. A splash-style activity that forwards and finishes is therefore
			// followed to its target.
			while (next != null && (activity == null || activity.isFinishing())) {
				System.out.println("Starting " + next.getComponent().getClassName());
				// The intent is passed to the controller so that its extras and action reach the
				// new activity.
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
				activity = controller.get();
				// As on a device, an activity that finishes in onCreate is not started.
				if (!activity.isFinishing()) {
					// These lifecycle steps follow the order a device uses, and they end with the
					// window attached and drawable.
					controller.start().postCreate(null).resume().visible();
				}
				// Taking the next started activity removes it from the queue. When nothing was
				// started it returns null, which ends the loop.
				next = shadowOf(application).getNextStartedActivity();
			}
			// The screen's background work (pool threads) gets a second to post its results.
			for (int i = 0; i < 50; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}

			View root = activity.getWindow().getDecorView();
			// The bitmap has the decor view's laid-out size, which follows from the w360dp-h640dp
			// qualifiers.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Shown: " + activity.getClass().getName() + " (screenshot: target/start.png)");
			printTexts(root);
			// Only the most recent dialog is checked, and only if it is still showing.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog over it:");
				printTexts(dialog.getWindow().getDecorView());
			}
		} finally {
			// The server is stopped even when the launch or the drawing throws.
			server.stop();
		}
	}

	/**
	 * The tree is walked depth-first, and a subtree that isn't shown is skipped whole. A TextView
	 * includes subclasses such as buttons and edit fields. An empty one prints its hint instead,
	 * and one with neither text nor hint prints nothing.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			if (textView.getText().length() > 0) {
				System.out.println("  " + textView.getText());
			} else if (textView.getHint() != null) {
				System.out.println("  (hint) " + textView.getHint());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
