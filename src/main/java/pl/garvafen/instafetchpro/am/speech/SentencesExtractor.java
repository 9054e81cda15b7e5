/*
 * Cuts text into sentences with the platform's BreakIterator for the given locale.
 */
package pl.garvafen.instafetchpro.am.speech;

import android.content.Context;

import java.io.IOException;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits a plain text into its sentences. The split depends only on the text and the locale, so
 * a saved sentence index points at the same sentence later.
 */
public class SentencesExtractor {

	public SentencesExtractor(Context context) throws IOException {
	}

	public SentencesExtractor() {
	}

	/** The trimmed, non-empty sentences of the text, in order; none for a null text. */
	public List<String> extract(String text, Locale locale) {
		List<String> sentences = new ArrayList<String>();
		if (text == null) {
			return sentences;
		}
		// A null locale uses the device's default locale.
		BreakIterator iterator = BreakIterator.getSentenceInstance(locale != null ? locale : Locale.getDefault());
		iterator.setText(text);
		// Example: "Hi. Bye." gives the boundaries 0, 4 and 8, which yield "Hi." and "Bye.".
		// Pieces made only of whitespace are dropped, and an empty text yields none.
		for (int start = iterator.first(), end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
			String sentence = text.substring(start, end).trim();
			if (sentence.length() > 0) {
				sentences.add(sentence);
			}
		}
		return sentences;
	}
}
