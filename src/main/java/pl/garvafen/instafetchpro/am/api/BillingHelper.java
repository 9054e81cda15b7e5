/*
 * Posts article urls and the user's name as a form to the likes endpoint and reports whether the
 * service accepted them. Both public methods build the url text and share send, which makes the
 * single request and reads the answer.
 */
package pl.garvafen.instafetchpro.am.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.util.AppConstants;

/**
 * Client of the likes service (not billing, despite the name): records the articles a user likes.
 * The service answers "OK" to a recorded like.
 */
public class BillingHelper {

	private final HttpClient httpClient;

	public BillingHelper(HttpClient httpClient) {
		if (httpClient == null) {
			throw new IllegalArgumentException("Argument httpClient can't be null.");
		}
		this.httpClient = httpClient;
	}

	public boolean like(String articleUrl, String instapaperUserName) throws IOException {
		return send(articleUrl, instapaperUserName);
	}

	/**
	 * Sends the urls of the given articles in one request.
	 */
	public boolean sendLikedArticles(List articles, String instapaperUserName) throws IOException {
		StringBuilder urls = new StringBuilder();
		// Each url is followed by a newline, so three articles send "u1\nu2\nu3\n" and an empty
		// list sends an empty urls field. Every element must be an Article, or the cast throws
		// ClassCastException.
		for (Object article : articles) {
			urls.append(((Article) article).getUrl()).append('\n');
		}
		return send(urls.toString(), instapaperUserName);
	}

	private boolean send(String urls, String instapaperUserName) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("urls", urls);
		fields.put("user", instapaperUserName);
		String response = this.httpClient.postForm(AppConstants.likesUrl() + "/like", fields);
		// The body is trimmed before comparison, so "OK\n" counts as accepted. A null body counts
		// as refused rather than as an error, while network failures still throw IOException.
		return response != null && "OK".equals(response.trim());
	}
}
