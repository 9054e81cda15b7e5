// Stand-in (stubs/server): the web transcoder's readable-text extraction, not the real transcoder.
package stubserver;

import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Safelist;

/**
 * STAND-IN for the web transcoder's work: fetches a page and returns its readable part as HTML,
 * with its title and a language guessed from stop words. jsoup fetches, parses and cleans.
 */
final class Transcoder {

	private static final String[][] STOP_WORDS = {
			{ "en", "the", "and", "of", "to", "is", "in", "that", "it", "was", "for", "with", "on", "are" },
			{ "pl", "i", "w", "nie", "się", "na", "że", "jest", "do", "z", "jak", "po", "od" },
			{ "de", "der", "die", "und", "das", "ist", "nicht", "zu", "den", "mit", "sich", "ein", "auf" },
			{ "fr", "le", "la", "les", "et", "est", "des", "une", "que", "pas", "pour", "dans", "qui" },
			{ "es", "el", "los", "que", "y", "en", "es", "por", "una", "para", "las", "del", "con" } };

	private Transcoder() {
	}

	/** @return the page's title, or "" when it can't be fetched. */
	static String titleOf(String url) {
		try {
			return Jsoup.connect(url).get().title();
		} catch (IOException | IllegalArgumentException e) {
			return "";
		}
	}

	/**
	 * Sets the X-InstaFetch-Title (URL-encoded), -DetectedLanguage and, for a page that couldn't be
	 * fetched, -NoStore headers.
	 */
	static String transcode(String url, Headers headers) {
		Document page;
		try {
			page = Jsoup.connect(url).get();
		} catch (IOException | IllegalArgumentException e) {
			headers.set("X-InstaFetch-NoStore", "1");
			return "<html><body><p>" + Entities.escape("The page " + url + " couldn't be fetched: " + e) + "</p></body></html>";
		}
		page.select("script, style, noscript, nav, header, footer, aside, form").remove();
		// The readable part is the element whose own paragraphs hold the most text.
		Element main = page.body();
		int best = 0;
		for (Element candidate : page.body().select("*")) {
			int score = 0;
			for (Element child : candidate.children()) {
				score += child.is("p") ? child.text().length() : 0;
			}
			if (score > best) {
				best = score;
				main = candidate;
			}
		}
		String title = page.title();
		headers.set("X-InstaFetch-Title", URLEncoder.encode(title, StandardCharsets.UTF_8));
		String language = language(main.text());
		if (language != null) {
			headers.set("X-InstaFetch-DetectedLanguage", language);
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + Entities.escape(title) + "</title></head><body>"
				+ Jsoup.clean(main.html(), url, Safelist.relaxed()) + "</body></html>";
	}

	/** @return the language whose stop words occur most often, or null when none occurs. */
	private static String language(String text) {
		String found = null;
		int most = 0;
		String[] words = text.toLowerCase(Locale.ROOT).split("[^\\p{L}]+");
		for (String[] language : STOP_WORDS) {
			int count = 0;
			for (String word : words) {
				count += Arrays.asList(language).subList(1, language.length).contains(word) ? 1 : 0;
			}
			if (count > most) {
				most = count;
				found = language[0];
			}
		}
		return found;
	}
}
