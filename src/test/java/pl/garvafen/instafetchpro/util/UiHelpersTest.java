package pl.garvafen.instafetchpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

	/** Runs the task on the shared pool, waits for it, then lets the UI thread run what it posted. */
	private static void onPool(Runnable task) throws Exception {
		ServiceLocator.getThreadPool().submit(task).get(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dialogsAndFeedbackPostedFromThePoolReachTheScreen() throws Exception {
		final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		final Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		final TextView empty = new TextView(screen);
		empty.setId(android.R.id.empty);
		screen.setContentView(empty);
		final AlertDialog mine = new AlertDialog.Builder(screen).setMessage("a").create();
		final AlertDialog others = new AlertDialog.Builder(other).setMessage("b").create();

		onPool(new Runnable() {
			public void run() {
				DialogManager.showDialog(screen, AppConstants.VIEW_FOLDER, mine, false, null);
				DialogManager.registerDialog(other, AppConstants.VIEW_FOLDER, others);
				ActivityUtils.showFeedbackText(screen, "Loading");
				ActivityUtils.finishActivity(screen);
			}
		});
		assertTrue(mine.isShowing());
		assertEquals("Loading", empty.getText().toString());
		assertTrue(screen.isFinishing());

		// Only the destroyed screen's dialogs are closed.
		DialogManager.dismissDialogs(screen, AppConstants.VIEW_FOLDER);
		assertFalse(mine.isShowing());
		assertTrue(others.isShowing());
	}

	@Test
	public void errorsReachTheLogFile() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(ErrorLogger.getLogs(context));

		ErrorLogger.log(context, "Error while syncing.", new IllegalStateException("disk full"));
		ErrorLogger.log(context, "Second error.", null);

		String logs = ErrorLogger.getLogs(context);
		assertTrue(logs.contains("Error while syncing.") && logs.contains("disk full"));
		assertTrue(logs.contains("Second error."));
	}
}
