/*
 * Stand-in for the licence verification library: there is no licence server behind it, so every
 * check is refused.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks the licence. No server can confirm one, so the callback always gets dontAllow(), posted
 * to the main thread as a real answer would arrive.
 */
public class LicenseChecker {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Ignores all three arguments, which the library's checker uses to query the licensing
	 * service.
	 */
	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow();
			}
		});
	}

	/** A check still pending gets no answer after this. */
	public synchronized void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
