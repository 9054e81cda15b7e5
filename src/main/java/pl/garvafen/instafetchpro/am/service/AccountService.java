/*
 * Signs a new user up on the bookmarking service through HttpClient form posts. The first post
 * creates the user by name, and its first answer line decides the result. The second post sets the
 * password and is skipped when there is no password. Network errors count only in the first step.
 */
package pl.garvafen.instafetchpro.am.service;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.util.AppConstants;

/**
 * Creates accounts on the bookmarking service in two steps: the user is created without a password,
 * then the password is set. The service answers "OK", "TAKEN" for a user name in use, or another
 * word for any other refusal.
 */
public class AccountService {

	private final HttpClient httpClient;

	public AccountService(HttpClient httpClient) {
		if (httpClient == null) {
			throw new IllegalArgumentException("Argument httpClient can't be null.");
		}
		this.httpClient = httpClient;
	}

	/**
	 * @throws IOException if the user couldn't be created because of a network error. A network
	 *             error while setting the password gives PartialSuccess_CouldntSetPassword.
	 */
	public AccountCreationResult createAccount(String username, String password) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("username", username);
		// status keeps only the first line, so an answer of "OK\nmore" counts as "OK".
		String created = status(this.httpClient.postForm(AppConstants.instapaperUrl() + "/api/account", fields));
		if (created == null) {
			// postForm returning null is reported as a network error, the same as an IOException.
			throw new IOException("The request to the bookmarking service wasn't sent.");
		}
		if ("TAKEN".equals(created)) {
			return AccountCreationResult.Failed_UsernameTaken;
		}
		if (!"OK".equals(created)) {
			return AccountCreationResult.Failed_UnknownServiceError;
		}
		// With a null or empty password, the account is complete after the first step.
		if (password == null || password.length() == 0) {
			return AccountCreationResult.Success;
		}
		// The same map is posted again, so the password request also carries the user name. The
		// old password is empty because the user was just created without one.
		fields.put("password", "");
		fields.put("newPassword", password);
		try {
			if ("OK".equals(status(this.httpClient.postForm(AppConstants.instapaperUrl() + "/api/password", fields)))) {
				return AccountCreationResult.Success;
			}
		} catch (IOException e) {
			// The account exists; only its password is missing.
		}
		// Reached when the service does not answer "OK" to the password step, or when that step
		// throws an IOException.
		return AccountCreationResult.PartialSuccess_CouldntSetPassword;
	}

	private static String status(String response) {
		return response == null ? null : response.split("\n")[0];
	}
}
