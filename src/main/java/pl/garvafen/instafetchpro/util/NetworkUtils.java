/*
 * Answers two connectivity questions from the active NetworkInfo, which both methods fetch through
 * one helper.
 */
package pl.garvafen.instafetchpro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state, read from the ConnectivityManager.
 */
public final class NetworkUtils {
	private NetworkUtils() {
	}

	/** True when any network is connected. */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// With no active network the info is null and the answer is false.
		return info != null && info.isConnected();
	}

	/** True only when the connected network is Wi-Fi. */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A connected mobile network gives false here.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Read fresh on every call, so the results follow the current connection.
		return manager.getActiveNetworkInfo();
	}
}
