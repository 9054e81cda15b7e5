package pl.garvafen.instafetchpro.app.services;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.NetworkUtils;
import pl.garvafen.http.HttpClient;
import pl.garvafen.transcoding.AppInfo;

/**
 * Fetches an article through the web transcoder, respecting the connectivity and Wi-Fi-only
 * settings.
 */
public final class ArticleFetcher {
	
	private final Context context;
	private final HttpClient webClient;
	private final AppInfo webTranscoder;
	
	
	public ArticleFetcher(Context context, HttpClient webClient, AppInfo webTranscoder) {
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		}
		if (webClient == null) {
			throw new IllegalArgumentException("Argument webClient can't be null.");
		}
		if (webTranscoder == null) {
			throw new IllegalArgumentException("Argument webTranscoder can't be null.");
		}
		
		this.context = context;
		this.webClient = webClient;
		this.webTranscoder = webTranscoder;
	}

	/**
	 * Fetches article content using the provided web client.
	 * 
	 * @param articleUrl article url.
	 * 
	 * @return result with the fetched article content or <code>null</code> if the article content couldn't be fetched because of:
	 * <ul>
	 * <li>There is no active network connection.</li>
	 * <li>There is no active WiFi connection and WiFi-only caching mode is enabled in the settings.</li> 
	 * </ul>
	 * 
	 * @throws IOException if a network error occurred.
	 */
	public final FetchContentResult fetchArticle(String articleUrl) throws IOException {
		if (articleUrl == null || articleUrl.length() == 0) {
			throw new IllegalArgumentException("Argument url can't be null nor empty.");
		}
		
		FetchContentResult fetchContentResult;
		
		// Is there an active network connection?
		if (!NetworkUtils.isNetworkConnected(this.context)
				|| (
						// Is Wi-Fi-only caching mode turned on?
						Preferences.isWifiOnlyModeEnabled(this.context)
						// Is Wi-Fi connection available?
						&& !NetworkUtils.isWifiConnected(this.context))) {
			// There is no active network connection OR Wi-Fi connection should have been used but is not available.
			fetchContentResult = null;
		} else {
			// There is an active network connection AND (Wi-Fi caching is turned off OR Wi-Fi is available).
			
			HashMap<String, String> transcodingHeaders = new HashMap<String, String>();
			
			String articleContent = 
					this.webTranscoder.transcode(
							this.webClient, 
						articleUrl, 
						transcodingHeaders);
			// Title and language headers may be absent, which gives null values in the result.
			String articleTitle = transcodingHeaders.get("X-InstaFetch-Title");
			String detectedLanguage = transcodingHeaders.get("X-InstaFetch-DetectedLanguage");
			// Only the exact value "1" forbids storing; a missing header or any other value allows
			// it.
			boolean canBeStored = !"1".equals(transcodingHeaders.get("X-InstaFetch-NoStore"));
			fetchContentResult = new FetchContentResult(
					articleContent,
					articleTitle,
					detectedLanguage,
					canBeStored);
		}
		
		return fetchContentResult;
	}
}
