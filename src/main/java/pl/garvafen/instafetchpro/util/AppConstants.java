/*
 * Holds the fixed values the app shares: boxed dialog keys, help and contact strings, a byte salt
 * and service base URLs. DialogManager compares keys with equals, so a key matches whichever
 * Integer instance of the same value is passed. Each URL method reads a system property on every
 * call and falls back to a built-in default, so setting the property redirects that service
 * without a rebuild. Other code appends paths to these bases, as the voice sample and install ping
 * URLs do.
 */
package pl.garvafen.instafetchpro.util;

/**
 * Constants of the app: the dialog key of each screen (DialogManager keeps a screen's dialogs
 * under it, so the keys are pairwise distinct), contact and help addresses, the licence
 * obfuscator salt, and the base URLs of the remote services.
 */
public final class AppConstants {
	/**
	 * Key of WelcomeScreen's progress dialogs, used for both the login and the upgrade progress.
	 */
	public static final Integer boxedInt1 = Integer.valueOf(1);
	/**
	 * Key of the account-creation result dialog.
	 */
	public static final Integer WELCOME_SCREEN = Integer.valueOf(3);
	public static final Integer LISTENING_SETTINGS = Integer.valueOf(5);
	public static final Integer INSTALL_IVONA_VOICES_SETTINGS = Integer.valueOf(7);
	public static final Integer INSTALL_SVOX_VOICES_SETTINGS = Integer.valueOf(8);
	public static final Integer SYNCING_SETTINGS = Integer.valueOf(9);
	public static final Integer MISC_SETTINGS = Integer.valueOf(10);
	public static final Integer INFO_SETTINGS = Integer.valueOf(12);
	public static final Integer FEATURE_HIGHLIGHTS = Integer.valueOf(15);
	public static final Integer UNSPECIFIED = Integer.valueOf(0);
	public static final Integer INSTALL_VOICES_SETTINGS = Integer.valueOf(6);
	public static final Integer INTEGRATION_SETTINGS = Integer.valueOf(11);
	public static final Integer SETTINGS_ID = Integer.valueOf(13);
	public static final Integer READING_SETTINGS_ID = Integer.valueOf(14);
	public static final Integer INSTAPAPER_SETTINGS = Integer.valueOf(16);
	public static final Integer VIEW_FOLDER = Integer.valueOf(17);
	public static final Integer VIEW_ARTICLE = Integer.valueOf(18);
	public static final Integer VIEW_ARTICLES_LIKED_BY_FRIENDS = Integer.valueOf(19);
	public static final Integer LISTEN_ARTICLE = Integer.valueOf(20);
	public static final Integer SEARCH_ARTICLES_ID = Integer.valueOf(21);
	/** Key of dialogs opened over another screen's dialogs; never dismissed by a screen. */
	public static final Integer genericDialogId = Integer.valueOf(22);

	public static final String helpUrl = "http://www.readlater.example/help/";
	public static final String contactEmail = "support@readlater.example";
	/**
	 * Built from contactEmail when the class loads, so the two always agree.
	 */
	public static final String contactMailto = "mailto:" + contactEmail;

	/** Salt of the licence response obfuscator; kept stable so that cached responses stay readable. */
	public static final byte[] encodedBytes = {
		-46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89 };

	private AppConstants() {
	}

	/** Base URL of the Instapaper API (property instafetch.instapaper.url). */
	public static String instapaperUrl() {
		// Not cached: a property set later takes effect on the next call, and an unset property
		// gives the default.
		return System.getProperty("instafetch.instapaper.url", "https://www.instapaper.com");
	}

	/** Base URL of the web transcoder (property instafetch.transcoder.url). */
	public static String transcoderUrl() {
		return System.getProperty("instafetch.transcoder.url", "http://transcoder.instafetch.com");
	}

	/** Base URL of the liked-articles service (property instafetch.likes.url). */
	public static String likesUrl() {
		return System.getProperty("instafetch.likes.url", "http://www.metareads.com");
	}

	/** Base URL of the vendor's server (property instafetch.vendor.url). */
	public static String vendorUrl() {
		// Base of the voice sample and install ping URLs.
		return System.getProperty("instafetch.vendor.url", "http://www.vendor.example");
	}
}
