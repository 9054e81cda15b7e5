/*
 * Stand-in for the licence verification library: there is no licence server behind it.
 */
package com.android.vending.licensing;

import android.content.Context;

/**
 * The policy that would cache the server's answers. With no server there is no answer to cache.
 */
public class ServerManagedPolicy {

	/**
	 * Ignores both arguments, which the library's policy uses to load its cached answers.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
