/*
 * Speaks the bookmarking service's line-based protocol over form posts. call makes a single
 * exchange: it posts fields to /api/<operation>, reads the status line and splits the remaining
 * lines into tab-separated records. openSession and add are built on call and are shared with
 * InstapaperService, which passes session fields instead of credentials. The public login and
 * addUrl send the user name and password directly.
 */
package pl.garvafen.instafetchpro.am.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.util.AppConstants;

/**
 * Client of the bookmarking service that takes the credentials on every call. The service answers
 * each form post with a status line, "OK", "INVALID" for refused credentials or session, or another
 * word for a refused operation, followed by one tab-separated record a line.
 */
public class InstapaperClient {

	private final HttpClient httpClient;

	public InstapaperClient(HttpClient httpClient) {
		if (httpClient == null) {
			throw new IllegalArgumentException("Argument httpClient can't be null.");
		}
		this.httpClient = httpClient;
	}

	/**
	 * @return <code>false</code> when the service refuses the user name and password.
	 */
	public boolean login(String username, String password) throws IOException {
		// Opens a session only to test the credentials; the session id is dropped.
		return openSession(username, password) != null;
	}

	/**
	 * Adds a bookmark. <code>untitledTitle</code> stands in when neither the caller nor the service
	 * has a title.
	 *
	 * @return the new bookmark's id and title, or <code>null</code> when the service refused it.
	 */
	public InstapaperArticleInfo addUrl(String username, String password, String url, String title, String untitledTitle)
			throws IOException, ApiException {
		// The credentials travel with this request, so no session has to be open.
		return add(credentials(username, password), url, title, untitledTitle);
	}

	/**
	 * @return the id of a new session, or <code>null</code> when the credentials are refused.
	 */
	final String openSession(String username, String password) throws IOException {
		try {
			List<String[]> records = call("login", credentials(username, password));
			// The session id is the first field of the first record after "OK". A refusal other
			// than INVALID also gives null here.
			return records == null ? null : records.get(0)[0];
		} catch (InvalidCredentialsException e) {
			return null;
		}
	}

	final InstapaperArticleInfo add(Map<String, String> fields, String url, String title, String untitledTitle)
			throws IOException, InvalidCredentialsException {
		// The fields map is changed in place, so each caller passes a fresh map.
		fields.put("url", url);
		// The untitled label stands for no title: the service then takes the page's own.
		if (title != null && !title.equals(untitledTitle)) {
			fields.put("title", title);
		}
		List<String[]> records = call("add", fields);
		if (records == null) {
			return null;
		}
		String[] record = records.get(0);
		// A record is the id, a tab, then the title. An empty title falls back to untitledTitle,
		// so "42\t" gives id 42 with the untitled label. The -1 split limit in call keeps that
		// empty field, which is why record[1] exists.
		return new InstapaperArticleInfo(record[0], record[1].length() > 0 ? record[1] : untitledTitle);
	}

	/**
	 * Posts the fields to the operation.
	 *
	 * @return the records of the answer, or <code>null</code> when the service refused the operation.
	 * @throws InvalidCredentialsException when the service refused the credentials or the session.
	 */
	final List<String[]> call(String operation, Map<String, String> fields) throws IOException, InvalidCredentialsException {
		// With operation "add", the form goes to the base from AppConstants.instapaperUrl()
		// followed by /api/add.
		String response = this.httpClient.postForm(AppConstants.instapaperUrl() + "/api/" + operation, fields);
		if (response == null) {
			throw new IOException("The request to the bookmarking service wasn't sent.");
		}
		// The answer "OK\n7\tTitle" gives the lines ["OK", "7\tTitle"] and one record ["7",
		// "Title"]. Trailing empty lines are dropped by split.
		String[] lines = response.split("\n");
		// INVALID is checked before OK so that refused credentials throw instead of reading as a
		// refused operation.
		if ("INVALID".equals(lines[0])) {
			throw new InvalidCredentialsException();
		}
		if (!"OK".equals(lines[0])) {
			return null;
		}
		List<String[]> records = new ArrayList<String[]>();
		for (int i = 1; i < lines.length; i++) {
			// Limit -1 keeps empty trailing fields, so a record always has one more field than it
			// has tabs.
			records.add(lines[i].split("\t", -1));
		}
		return records;
	}

	private static Map<String, String> credentials(String username, String password) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("username", username);
		// A null password is sent as an empty string; String.valueOf in the client would otherwise
		// send the text "null".
		fields.put("password", password == null ? "" : password);
		return fields;
	}
}
