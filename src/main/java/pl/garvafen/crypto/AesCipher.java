/*
 * Turns strings into Base64 ciphertext and back, building a fresh Cipher on each call from the
 * stored transformation and key. The constructor fixes the key and the Base64 flags once. encrypt
 * and decrypt share run and differ only in mode, with text as UTF-8 on both sides, so a decrypt
 * with the same key text, transformation and URL-safe setting returns the original string.
 */
package pl.garvafen.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short strings, such as a stored password, into Base64 text and decrypts them back. The
 * 128-bit AES key is derived from the given key text. Null stays null both ways.
 */
public final class AesCipher {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final String transformation;
	private final int base64Flags;
	private final SecretKeySpec key;

	/**
	 * @param transformation the javax.crypto transformation, such as "AES"
	 * @param urlSafe whether the Base64 text uses the URL-safe alphabet
	 * @param keyText the text the key is derived from
	 */
	public AesCipher(String transformation, boolean urlSafe, String keyText) {
		this.transformation = transformation;
		// NO_WRAP keeps the output on one line; encrypt and decrypt use the same flags, so text
		// encoded URL-safe is decoded URL-safe.
		this.base64Flags = Base64.NO_WRAP | (urlSafe ? Base64.URL_SAFE : 0);
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(UTF8));
			// SHA-256 gives 32 bytes and the first 16 become the 128-bit AES key, so the same key
			// text always yields the same key.
			this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, plainText.getBytes(UTF8)), base64Flags);
	}

	public String decrypt(String cipherText) {
		if (cipherText == null) {
			return null;
		}
		return new String(run(Cipher.DECRYPT_MODE, Base64.decode(cipherText, base64Flags)), UTF8);
	}

	private byte[] run(int mode, byte[] input) {
		try {
			// The Cipher is local to the call, so no cipher state is shared between calls on the
			// same instance.
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(mode, key);
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
