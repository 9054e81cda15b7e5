package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.garvafen.instafetchpro.util.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class MessageHelperTest {

	@Test
	public void toastFromAPoolThreadIsShownAfterTheScreenFinishes() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		ServiceLocator.getThreadPool().submit(new Runnable() {
			public void run() {
				MessageHelper.showMessage(activity, R.string.msg_couldnt_sync_no_network);
				activity.finish();
			}
		}).get(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(activity.getString(R.string.msg_couldnt_sync_no_network), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}
}
