/*
 * Drives TextToSpeech through a list of sentences. load splits the text and resets the position.
 * play speaks the current sentence, and each completed utterance moves the position forward and
 * speaks the next sentence until the end. All speech state is guarded by lock because the engine
 * calls back on its own threads. initialize must come before load, play or the setters, since they
 * use the engine it creates.
 */
package pl.garvafen.instafetchpro.am.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.ui.ListeningSettings;
import pl.garvafen.instafetchpro.util.ThreadPool;
import pl.garvafen.language.LanguageUtils;

/**
 * Speaks a text through the platform's TextToSpeech, one utterance per sentence. Its listener's
 * events run one at a time and in order on the thread pool, outside the speaker's lock.
 */
public class SentenceSpeaker implements ArticleSpeaker, TextToSpeech.OnInitListener,
		TextToSpeech.OnUtteranceCompletedListener {

	/**
	 * Event codes queued by post and mapped to listener methods by deliver; DONE is also deliver's
	 * default branch.
	 */
	private static final int UNAVAILABLE = 0;
	private static final int READY = 1;
	private static final int LOADED = 2;
	private static final int SENTENCE_CHANGED = 3;
	private static final int DONE = 4;

	private final Context context;
	private final SentencesExtractor sentencesExtractor;
	private final ThreadPool threadPool;
	private final Object lock = new Object();
	/**
	 * Volatile so that post, which runs on engine and caller threads, sees the latest listener
	 * without taking the lock.
	 */
	private volatile ArticleSpeakerListener listener;
	private TextToSpeech tts;
	private boolean ready;
	private List<String> sentences = new ArrayList<String>();
	/**
	 * The current sentence index. It equals sentences.size() after the last sentence has been
	 * spoken.
	 */
	private int position;
	private boolean speaking;
	/** The id of the utterance being spoken; the end of any other one is ignored. */
	private String utteranceId;
	/**
	 * A counter that gives every utterance a new id, so the end of a flushed utterance never
	 * matches the current one.
	 */
	private int utterancesCount;
	/** Events waiting for the listener, and whether a pool thread is handing them on. */
	private final LinkedList<Runnable> events = new LinkedList<Runnable>();
	private boolean handingOn;

	public SentenceSpeaker(Context context, SentencesExtractor sentencesExtractor, ThreadPool threadPool) {
		this.context = context;
		this.sentencesExtractor = sentencesExtractor;
		this.threadPool = threadPool;
	}

	@Override
	public void setListener(ArticleSpeakerListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize() {
		synchronized (this.lock) {
			this.tts = new TextToSpeech(this.context, this);
			this.tts.setOnUtteranceCompletedListener(this);
		}
	}

	/** The engine has started: it gets the default language, speed and pitch of the settings. */
	@Override
	public void onInit(int status) {
		boolean ready;
		synchronized (this.lock) {
			// If stop() ran before the engine reported, tts is null, so the speaker stays not
			// ready and UNAVAILABLE is posted.
			ready = status == TextToSpeech.SUCCESS && this.tts != null;
			this.ready = ready;
			if (ready) {
				this.tts.setLanguage(LanguageUtils.toLocale(Preferences.getTtsLanguage(this.context)));
				this.tts.setSpeechRate(ListeningSettings.speedFromProgress(Preferences.getTtsSpeed(this.context)));
				this.tts.setPitch(ListeningSettings.pitchFromProgress(Preferences.getTtsPitch(this.context)));
			}
		}
		post(ready ? READY : UNAVAILABLE, false);
	}

	/**
	 * With language auto-detection on, a given locale is spoken if the engine has it; otherwise
	 * the language set before stays and the listener hears of the fallback.
	 */
	@Override
	public void load(String text, Locale locale) {
		boolean languageFallback = false;
		synchronized (this.lock) {
			// Stopping first clears the utterance id, so an utterance end from the old text cannot
			// move the new position.
			stopSpeaking();
			if (locale != null && Preferences.isAutoDetectSpeechLanguageEnabled(this.context)) {
				// Any answer below LANG_AVAILABLE, such as missing data or an unsupported
				// language, is a fallback. LANG_AVAILABLE and better answers switch the language.
				languageFallback = this.tts.isLanguageAvailable(locale) < TextToSpeech.LANG_AVAILABLE;
				if (!languageFallback) {
					this.tts.setLanguage(locale);
				}
			}
			this.sentences = this.sentencesExtractor.extract(text, locale);
			this.position = 0;
		}
		post(LOADED, languageFallback);
	}

	/** Speaks from the current sentence on; from the first one again after the end. */
	@Override
	public void play() {
		boolean restarted;
		boolean speaking;
		synchronized (this.lock) {
			// Example: with three sentences and the position at 3 after the end, play restarts at
			// 0 and posts SENTENCE_CHANGED.
			restarted = this.position >= this.sentences.size();
			if (restarted) {
				this.position = 0;
			}
			// An empty text speaks nothing: speaking stays false and DONE is posted at once.
			speaking = !this.sentences.isEmpty();
			this.speaking = speaking;
			if (speaking) {
				// When already speaking, this restarts the current sentence from its beginning
				// under a new id.
				speakCurrentSentence();
			}
		}
		if (!speaking) {
			post(DONE, false);
		} else if (restarted) {
			post(SENTENCE_CHANGED, false);
		}
	}

	@Override
	public void pause() {
		synchronized (this.lock) {
			stopSpeaking();
		}
	}

	@Override
	public void stop() {
		synchronized (this.lock) {
			if (this.tts != null) {
				// Only the first call does the work; later calls find tts null and return.
				stopSpeaking();
				this.tts.shutdown();
				this.tts = null;
				this.ready = false;
			}
		}
	}

	@Override
	public void seekTo(int sentenceIndex) {
		synchronized (this.lock) {
			this.position = sentenceIndex;
			if (this.speaking) {
				speakCurrentSentence();
			}
		}
		// Posted even when not speaking, so the listener can show the sentence that was sought.
		post(SENTENCE_CHANGED, false);
	}

	/**
	 * The engine has spoken an utterance: the next sentence follows, or the text is done and the
	 * position stays past the last sentence.
	 */
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		int event;
		synchronized (this.lock) {
			// Ends of utterances that were stopped, flushed or replaced are ignored, as is
			// anything that arrives after pause.
			if (!this.speaking || !utteranceId.equals(this.utteranceId)) {
				return;
			}
			// Example: with 3 sentences, the end of sentence 2 moves the position to 3, speaking
			// turns false and DONE is posted.
			this.position++;
			this.speaking = this.position < this.sentences.size();
			if (this.speaking) {
				speakCurrentSentence();
				event = SENTENCE_CHANGED;
			} else {
				this.utteranceId = null;
				event = DONE;
			}
		}
		post(event, false);
	}

	@Override
	public boolean isSpeaking() {
		synchronized (this.lock) {
			return this.speaking;
		}
	}

	@Override
	public int getCurrentPosition() {
		synchronized (this.lock) {
			return this.position;
		}
	}

	@Override
	public String getCurrentSentence() {
		synchronized (this.lock) {
			// getSentence takes the same lock again, which Java monitors allow. A position past
			// the end gives null.
			return getSentence(this.position);
		}
	}

	@Override
	public String getSentence(int sentenceIndex) {
		synchronized (this.lock) {
			return sentenceIndex >= 0 && sentenceIndex < this.sentences.size() ? this.sentences.get(sentenceIndex) : null;
		}
	}

	@Override
	public int getSentencesCount() {
		synchronized (this.lock) {
			return this.sentences.size();
		}
	}

	@Override
	public int checkAvailability(Locale locale) {
		synchronized (this.lock) {
			return this.tts.isLanguageAvailable(locale);
		}
	}

	@Override
	public boolean isReady() {
		synchronized (this.lock) {
			return this.ready;
		}
	}

	@Override
	public void setSpeechRate(float speechRate) {
		synchronized (this.lock) {
			this.tts.setSpeechRate(speechRate);
		}
	}

	@Override
	public void setPitch(float pitch) {
		synchronized (this.lock) {
			this.tts.setPitch(pitch);
		}
	}

	@Override
	public void setLanguage(Locale locale) {
		synchronized (this.lock) {
			this.tts.setLanguage(locale);
		}
	}

	/** Called under the lock. */
	private void speakCurrentSentence() {
		this.utteranceId = String.valueOf(++this.utterancesCount);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, this.utteranceId);
		// QUEUE_FLUSH drops anything the engine still has queued, so only this sentence is spoken.
		this.tts.speak(this.sentences.get(this.position), TextToSpeech.QUEUE_FLUSH, params);
	}

	/** Called under the lock. */
	private void stopSpeaking() {
		if (this.speaking) {
			this.speaking = false;
			this.utteranceId = null;
			// The id is cleared before tts.stop, so any completion caused by the stop is ignored.
			this.tts.stop();
		}
	}

	private void post(final int event, final boolean languageFallback) {
		// The listener is read once. With no listener, the event is dropped instead of queued.
		final ArticleSpeakerListener listener = this.listener;
		if (listener == null) {
			return;
		}
		synchronized (this.events) {
			this.events.add(new Runnable() {
				public void run() {
					deliver(listener, event, languageFallback);
				}
			});
			// A pool task is already draining the queue and will pick up this event. A second task
			// could deliver events out of order.
			if (this.handingOn) {
				return;
			}
			this.handingOn = true;
		}
		this.threadPool.execute(new Runnable() {
			public void run() {
				handOn();
			}
		});
	}

	/** Delivers the queued events in order, on one pool thread at a time. */
	private void handOn() {
		while (true) {
			Runnable next;
			synchronized (this.events) {
				next = this.events.poll();
				// The flag turns false in the same locked step that finds the queue empty. So a
				// concurrent post either sees the flag and its event is taken by this loop, or
				// sees false and starts a new task.
				this.handingOn = next != null;
			}
			if (next == null) {
				return;
			}
			// Runs outside the events lock, so posts from other threads never wait for the
			// listener.
			next.run();
		}
	}

	private static void deliver(ArticleSpeakerListener listener, int event, boolean languageFallback) {
		switch (event) {
			case UNAVAILABLE:
				listener.onTtsUnavailable();
				break;
			case READY:
				listener.onTtsReady();
				break;
			case LOADED:
				listener.onPlaybackReady(languageFallback);
				break;
			case SENTENCE_CHANGED:
				listener.onSentenceChanged();
				break;
			default:
				listener.onTextDone();
		}
	}
}
