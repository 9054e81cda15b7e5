/*
 * Stand-in for the licence verification library: there is no licence server behind it.
 */
package com.android.vending.licensing;

/**
 * Obfuscates the stored licence response. Nothing is stored here, so it keeps nothing.
 */
public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
