/*
 * Wraps the default uncaught exception handler at application start. It also maps the saved theme
 * preference to a style for activities, which must call applyTheme before super.onCreate so their
 * views are styled.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.Application;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.prefs.Theme;
import pl.garvafen.instafetchpro.util.DeviceInfo;

public class InstaFetchApplication extends Application {

	@Override
	public void onCreate() {
		DeviceInfo.disableLogging();

		// The handler in place before this one is read first and passed into the new handler.
		final Thread.UncaughtExceptionHandler appExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new AppUncaughtExceptionHandler(this, this, appExceptionHandler));
	}

	public static void applyTheme(final Activity activity) {
		final Theme theme = Preferences.getTheme(activity);
		final int themeId;
		switch (theme) {
			case ClassicLight:
				themeId = R.style.Theme_ClassicLight;
				break;
			case ClassicDark:
				themeId = R.style.Theme_ClassicDark;
				break;
			case ModernLight:
				themeId = R.style.Theme_ModernLight;
				break;
			case ModernDark:
				themeId = R.style.Theme_ModernDark;
				break;
			default:
				// Any theme outside the four cases throws CursorNullException.
				throw new CursorNullException("Unknown theme: " + theme + ".");
		}

		activity.setTheme(themeId);
	}
}
