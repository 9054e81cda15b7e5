/*
 * Plays a text as speech one sentence at a time. Call initialize first and wait for onTtsReady.
 * Then load a text and wait for onPlaybackReady. After that, play, pause and seekTo move through
 * the sentences by index. stop ends the speaker's life.
 */
package pl.garvafen.instafetchpro.am.speech;

import java.util.Locale;

/**
 * Reads a text aloud sentence by sentence.
 */
public interface ArticleSpeaker {

	/** Sets the receiver of the events; null for none. */
	void setListener(ArticleSpeakerListener listener);

	/** Starts the speech engine; the listener then hears onTtsUnavailable or onTtsReady. */
	void initialize();

	/**
	 * Splits the text into sentences and goes to the first one. A null locale speaks the default
	 * speech language.
	 */
	void load(String text, Locale locale);

	/** Speaks from the current sentence on. */
	void play();

	/** Stops speaking and keeps the position. */
	void pause();

	/** Stops speaking and releases the engine; the speaker can't be used afterwards. */
	void stop();

	/** Goes to the given sentence, speaking on from there if it is speaking. */
	void seekTo(int sentenceIndex);

	/**
	 * True while sentences are being spoken, false after pause, stop or the end of the text.
	 */
	boolean isSpeaking();

	/** The index of the current sentence; the count after the last one was spoken. */
	int getCurrentPosition();

	String getCurrentSentence();

	/** The given sentence, or null outside the sentences. */
	String getSentence(int sentenceIndex);

	/**
	 * The number of sentences of the loaded text, 0 before any load.
	 */
	int getSentencesCount();

	/** The engine's support of the locale, as TextToSpeech.isLanguageAvailable answers it. */
	int checkAvailability(Locale locale);

	/** Tells if the engine has started. */
	boolean isReady();

	void setSpeechRate(float speechRate);

	void setPitch(float pitch);

	void setLanguage(Locale locale);
}
