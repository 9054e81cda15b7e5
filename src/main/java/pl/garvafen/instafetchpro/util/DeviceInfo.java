/*
 * Answers fixed build-flavour questions and recognises particular devices from the Build
 * constants, which are read on every call. The Nook checks share isBarnesAndNoble, which accepts
 * either the manufacturer or the brand. isSpecialDevice combines two of those checks.
 */
package pl.garvafen.instafetchpro.util;

import android.content.Context;
import android.os.Build;

/**
 * The build flavour and the devices that need special treatment, told from android.os.Build.
 */
public final class DeviceInfo {
	private DeviceInfo() {
	}

	/** This build is the store build, not the BlackBerry PlayBook one. */
	public static boolean isBlackBerryBuild() {
		// Constant false, so every caller that branches on it takes the non-BlackBerry path.
		return false;
	}

	public static boolean isHomepageButtonEnabled() {
		return true;
	}

	public static boolean isKindleFire() {
		// The manufacturer test ignores case, but the model prefixes do not: an Amazon device
		// whose model starts otherwise gives false.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
			&& (Build.MODEL.startsWith("Kindle Fire") || Build.MODEL.startsWith("KF"));
	}

	public static boolean isSonyPrsT() {
		return Build.MODEL.startsWith("PRS-T");
	}

	public static boolean isNookSimpleTouch() {
		return isBarnesAndNoble() && "NOOK".equals(Build.MODEL);
	}

	public static boolean isNookColor() {
		// Either of the two model names counts as a Nook Color.
		return isBarnesAndNoble() && ("NookColor".equals(Build.MODEL) || "BNRV200".equals(Build.MODEL));
	}

	public static boolean isNookBlaze() {
		return isBarnesAndNoble() && "blaze".equals(Build.DEVICE);
	}

	/** Devices whose status bar stays on screen in full screen mode. */
	public static boolean isSpecialDevice(Context context) {
		// The context is not used; the answer comes from Build alone.
		return isNookColor() || isNookBlaze();
	}

	/** Maker, model and Android version, as sent with reports. */
	public static String getDeviceSummary() {
		// The API level follows the release name in brackets.
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
			+ " (API " + Build.VERSION.SDK_INT + ")";
	}

	/**
	 * Switches off debug logging at start. This build logs no debug output, so nothing is left to
	 * switch; the collected error log stays and can be sent.
	 */
	public static void disableLogging() {
	}

	private static boolean isBarnesAndNoble() {
		// Either test is enough, so a device branded nook counts whatever its manufacturer.
		return "BarnesAndNoble".equalsIgnoreCase(Build.MANUFACTURER) || "nook".equalsIgnoreCase(Build.BRAND);
	}
}
