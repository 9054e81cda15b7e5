package pl.garvafen.instafetchpro.am.speech;

/**
 * The sentence splitter of the listening settings' sample speaker; it needs no context.
 */
public class SpeechCallback extends SentencesExtractor {

	public SpeechCallback() {
	}
}
