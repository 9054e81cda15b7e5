/*
 * Checks that the password is kept scrambled in shared preferences but read back in plain text,
 * and that setting null removes it.
 */
package pl.garvafen.instafetchpro.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void passwordIsStoredEncryptedAndReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		// A password that was never set reads back as null.
		assertNull(Preferences.getInstapaperPassword(context));

		Preferences.setInstapaperPassword(context, "s3cret pass");
		// The raw value is read straight from the "UserPreferences" file, bypassing Preferences,
		// to see what is actually stored.
		String stored = context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE)
			.getString("InstapaperPassword", null);
		assertNotEquals("s3cret pass", stored);
		assertEquals("s3cret pass", Preferences.getInstapaperPassword(context));

		// Setting null clears the password rather than storing a value.
		Preferences.setInstapaperPassword(context, null);
		assertNull(Preferences.getInstapaperPassword(context));
	}
}
