/*
 * Stand-in for the licence verification library: there is no licence server behind it.
 */
package com.android.vending.licensing;

/**
 * Receives the result of a licence check, on the main thread.
 */
public interface LicenseCheckerCallback {

	void allow();

	void dontAllow();

	/**
	 * Never called here, because the enum lacks the library's constants.
	 */
	void applicationError(ApplicationErrorCode errorCode);

	/**
	 * Why a check could not be made. This stand-in never reports one.
	 */
	enum ApplicationErrorCode {
	}
}
