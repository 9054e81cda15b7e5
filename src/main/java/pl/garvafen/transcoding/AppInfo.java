/*
 * Fetches the readable form of an article from the transcoder and passes its metadata back through
 * the caller's map. The request carries the article URL as a query parameter. The response headers
 * are read case-insensitively and copied out under fixed names. Only the title header is decoded
 * on the way out.
 */
package pl.garvafen.transcoding;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.util.AppConstants;

/**
 * Client of the web transcoder, which turns a web page into its readable HTML. The transcoder
 * answers with that HTML and the headers X-InstaFetch-Title (URL-encoded UTF-8),
 * X-InstaFetch-DetectedLanguage and X-InstaFetch-NoStore ("1" when the result mustn't be stored).
 */
public class AppInfo {

	private static final String TITLE = "X-InstaFetch-Title";
	/**
	 * These are the only headers copied out; any other response header is dropped.
	 */
	private static final String[] HEADERS = { TITLE, "X-InstaFetch-DetectedLanguage", "X-InstaFetch-NoStore" };

	/**
	 * @param headers receives the three headers under the names above, those the transcoder sent.
	 * @return the readable HTML, or <code>null</code> when the client didn't send the request.
	 */
	public String transcode(HttpClient webClient, String articleUrl, Map<String, String> headers) throws IOException {
		// Header names are case-insensitive on the wire.
		Map<String, String> response = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		// The article URL is percent-encoded so that its own query and fragment stay inside the
		// url parameter; webClient fills response with the reply headers.
		String html = webClient.get(AppConstants.transcoderUrl() + "/transcode?url=" + URLEncoder.encode(articleUrl, "UTF-8"), response);
		// Each header is stored under the spelling in HEADERS, whatever case the server used. A
		// header that is absent leaves any existing entry for that name in the caller's map
		// untouched.
		for (String name : HEADERS) {
			String value = response.get(name);
			if (value != null) {
				// Only the title is decoded from UTF-8 URL form; the language and no-store values
				// are passed on as sent.
				headers.put(name, TITLE.equals(name) ? URLDecoder.decode(value, "UTF-8") : value);
			}
		}
		return html;
	}
}
