/*
 * Converts HTML to plain text with Android's Html parser.
 */
package pl.garvafen.instafetchpro.am.util;

import android.text.Html;

/**
 * Turns article content, which is HTML, into plain text for sharing and for speech.
 */
public final class TextFormatter {
	private TextFormatter() {
	}

	/** The text of the HTML, without markup or image placeholders. */
	public static String htmlToPlainText(String html) {
		// Html.fromHtml puts U+FFFC where each image was. trim drops the whitespace that block
		// tags leave at either end.
		return Html.fromHtml(html).toString().replace("\uFFFC", "").trim();
	}
}
