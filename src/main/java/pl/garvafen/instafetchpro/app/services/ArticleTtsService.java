/*
 * Reads one article aloud through an ArticleSpeaker while clients bind to it. A client calls
 * initSpeaker first, then startArticle with the article text, then playAudio, pauseAudio, seekTo
 * or stopAudio; the methods that need the speaker throw an ApplicationException until initSpeaker
 * has run. Speaker and wake-lock access is serialized on one lock object, so the UI, the
 * phone-state listener and other threads cannot interleave. A partial wake lock is acquired when
 * playback starts and released on pause, stop or destroy, and a phone-state listener pauses
 * playback during calls.
 */
package pl.garvafen.instafetchpro.app.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import pl.garvafen.common.ApplicationException;
import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.ui.R;
import pl.garvafen.instafetchpro.am.notifications.NotificationHelper;
import pl.garvafen.instafetchpro.am.speech.ArticleSpeaker;
import pl.garvafen.instafetchpro.am.speech.ArticleSpeakerListener;
import pl.garvafen.instafetchpro.am.speech.SentenceSpeaker;
import pl.garvafen.instafetchpro.am.speech.SentencesExtractor;
import pl.garvafen.instafetchpro.util.DeviceInfo;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.util.ThreadPool;

/**
 * Service responsible for playing the currently listened to article.
 */
public class ArticleTtsService extends Service {
	
	/**
	 * Opened when the user taps the playing notification. startArticle sets it, and playAudio
	 * requires it.
	 */
	private Intent listenArticleIntent;
	private String articleUrl;
	private String articleTitle;
	/**
	 * Set by startArticle. The getters read these fields without taking the lock.
	 */
	private String articleLanguage;
	private Date articleDate;
	/**
	 * Null until initSpeaker runs. Each later initSpeaker stops the current speaker and replaces
	 * it.
	 */
	private ArticleSpeaker articleSpeaker;
	private ThreadPool threadPool;
	/**
	 * Created once in onCreate. clearWakeLock sets it back to null on destroy, and the null checks
	 * make later acquire and release calls skip it.
	 */
	private PowerManager.WakeLock wakeLock;
	private final Object lock = new Object();
	private PhoneStateListener phoneStateListener;
	/**
	 * The same binder is returned to every onBind call for this service instance.
	 */
	private final Binder binder = new ArticleTtsBinder(this);

	@Override
	public void onCreate() {
		DeviceInfo.disableLogging();
		
		// The pool is fetched only when it is not already set, and it is handed to every speaker
		// that initSpeaker creates.
		if (this.threadPool == null) {
			this.threadPool = ServiceLocator.getThreadPool();
		}

		// Guards against registering a second telephony listener for the same instance.
		if (this.phoneStateListener != null) {
			throw new CursorNullException("The phone state listener has already been created.");
		}
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		
		this.phoneStateListener = new PhoneStateListener() {
			// Records that this listener, not the user, paused playback. For example, if the user
			// pauses and then a call rings, isSpeaking is false, so the flag stays false and IDLE
			// does not resume playback.
			private boolean wasPausedByCall;

			@Override
			public final void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						// A call has finished.
						if (this.wasPausedByCall) {
							// Reset the pausedByCall flag.
							this.wasPausedByCall = false;
							
							// Resume playing audio if an audio was previously paused.
							if (!isSpeaking()) {
								// playAudio takes the wake lock again and posts the notification
								// again before the speaker plays.
								playAudio();
							}
						}
						break;
					// A ringing phone and an answered call both pause playback.
					case TelephonyManager.CALL_STATE_OFFHOOK:
					case TelephonyManager.CALL_STATE_RINGING:
						if (isSpeaking()) {
							// Pause audio when a phone call starts.
							pauseAudio();
							// The flag is set only when audio was actually playing at the moment
							// the call began.
							this.wasPausedByCall = true;
						}
						break;
				}
			}
		};
		// Register phone state listener.
		telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// The wake lock is created under the same lock that the play, pause and stop paths use to
		// read it. PARTIAL_WAKE_LOCK keeps the CPU running while the screen is off.
		synchronized (this.lock) {
			if (this.wakeLock == null) {
				PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
				this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ArticleTtsService");
			}
		}
		
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * The intent is ignored, so the null intent that START_STICKY can deliver after the system
	 * restarts the service is harmless.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Keeps the service running until it's explicitly stopped.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The finally block releases and clears the wake lock even if unregistering the listener
		// or stopping audio throws.
		try {
			
			// Unregister phone state listener.
			if (this.phoneStateListener != null) {
				TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
			
			// Stop article audio (just in case it is still playing).
			stopAudio();
		} finally {
			clearWakeLock();
		}
		
		super.onDestroy();
	}
	
    @Override
    public IBinder onBind(Intent intent) {
    	return this.binder;
    }
	
	/**
	 * Does nothing if initSpeaker has not run yet.
	 */
	public final void setSpeakerListener(ArticleSpeakerListener articleSpeakerListener) {
		synchronized (this.lock) {
			if (this.articleSpeaker != null) {
				this.articleSpeaker.setListener(articleSpeakerListener);
			}
		}
	}
	
	public final String getArticleUrl() {
		return this.articleUrl;
	}
	
	public final String getArticleTitle() {
		return this.articleTitle;
	}
	
	public final String getArticleLanguage() {
		return this.articleLanguage;
	}
	
	public final Date getArticleDate() {
		return this.articleDate;
	}
	
	/**
	 * Stops any existing speaker before building a new one, so two speakers never play at once.
	 * The listener is attached before initialize, so it is already in place for any callback that
	 * initialize triggers.
	 */
	public final void initSpeaker(ArticleSpeakerListener articleSpeakerListener) {
		if (articleSpeakerListener == null) {
			throw new IllegalArgumentException("Argument articleSpeakerListener can't be null.");
		}
		
		synchronized (this.lock) {
			if (this.articleSpeaker != null) {
				this.articleSpeaker.stop();
			}
			
			try {
				SentencesExtractor sentencesExtractor = new SentencesExtractor(this);
				this.articleSpeaker = new SentenceSpeaker(this, sentencesExtractor, this.threadPool);
			} catch (IOException ex) {
				// If extraction setup fails, articleSpeaker keeps pointing at the previous, now
				// stopped, speaker, or stays null.
				throw new CursorNullException("Couldn't create sentences extractor.", ex);
			}
			this.articleSpeaker.setListener(articleSpeakerListener);
			this.articleSpeaker.initialize();
		}
	}
	
	/**
	 * Only the intent, URL and title are checked. Language, date, locale and content are passed
	 * through as given. This method stores the article's metadata and loads the text but does not
	 * start playback.
	 */
	public final void startArticle(Intent listenArticleIntent, String articleUrl, String articleTitle, String articleLanguage, Date articleDate, Locale articleLocale, String articleContent) {
		if (listenArticleIntent == null) {
			throw new IllegalArgumentException("Argument listenArticleIntent can't be null.");
		}
		if (articleUrl == null || articleUrl.length() == 0) {
			throw new IllegalArgumentException("Argument articleUrl can't be null nor empty.");
		}
		if (articleTitle == null || articleTitle.length() == 0) {
			throw new IllegalArgumentException("Argument articleTitle can't be null nor empty.");
		}
		
		synchronized (this.lock) {
			if (this.articleSpeaker == null) {
				throw createSpeakerNotCreatedError();
			}
			
			this.articleUrl = articleUrl;
			this.articleTitle = articleTitle;
			this.articleLanguage = articleLanguage;
			this.articleDate = articleDate;
			this.listenArticleIntent = listenArticleIntent;
			this.articleSpeaker.load(articleContent, articleLocale);
		}
	}
	
	/**
	 * Plays the article paused previously or started using {@link #startArticle(Intent, String, String, String, Date, Locale, String)}.
	 */
	public final void playAudio() {
		synchronized (this.lock) {
			if (this.articleSpeaker == null) {
				throw createSpeakerNotCreatedError();
			}
			
			// Wake locks are reference-counted by default. Acquiring only when not held keeps a
			// single release in releaseWakeLock enough.
			if (this.wakeLock != null && !this.wakeLock.isHeld()) {
				this.wakeLock.acquire();
			}
			
			// Show notification informing the user about the fact that the audio is playing.
			String articleTitle = this.articleTitle;
			Intent listenArticleIntent = this.listenArticleIntent;
			// Both fields are set only by startArticle, so calling playAudio before it fails here.
			if (articleTitle == null || articleTitle.length() == 0) {
				throw new IllegalArgumentException("Argument articleTitle can't be null nor empty.");
			}
			if (listenArticleIntent == null) {
				throw new IllegalArgumentException("Argument listenArticleIntent can't be null.");
			}
			// Every "${articleTitle}" in the template is replaced by the title. For example, the
			// title "News" appears in place of the placeholder.
			Notification notification = new Notification(R.drawable.ic_audio_playback,
					getString(R.string.notify_ticker_playing_audio_template).replace("${articleTitle}", articleTitle),
					System.currentTimeMillis());
			notification.setLatestEventInfo(this,
					getString(R.string.notify_title_playing_audio),
					getString(R.string.notify_text_playing_audio_template).replace("${articleTitle}", articleTitle),
					PendingIntent.getActivity(this, 0, listenArticleIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			// The ongoing flag keeps the notification from being dismissed by the user. pauseAudio
			// leaves it in place, and only stopAudio cancels it.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			NotificationHelper.showPlayingAudioNotification(this, notification);
			
			this.articleSpeaker.play();
		}
	}
	
	/**
	 * Puts the playing audio on hold.
	 */
	public final void pauseAudio() {
		synchronized (this.lock) {
			if (this.articleSpeaker != null) {
				this.articleSpeaker.pause();
				this.releaseWakeLock();
			}
		}
	}
	
	/**
	 * Stops the playing audio.
	 */
	public final void stopAudio() {
		synchronized (this.lock) {
			// The notification is cancelled even when no speaker exists.
			NotificationHelper.cancelPlayingAudioNotification(this);
			if (this.articleSpeaker != null) {
				this.articleSpeaker.stop();
			}
			this.releaseWakeLock();
		}
	}
	
	/**
	 * Jumps to the given position in the article.
	 * 
	 * @param sentenceIndex Sentence to jump to.
	 */
	public final void seekTo(int sentenceIndex) {
		synchronized (this.lock) {
			if (this.articleSpeaker == null) {
				throw createSpeakerNotCreatedError();
			}
			this.articleSpeaker.seekTo(sentenceIndex);
		}
	}
	
	/**
	 * Tells if the service is currently speaking out an article.
	 * 
	 * @return true if the service is currently speaking out an article.
	 */
	public final boolean isSpeaking() {
		boolean isSpeaking = false;
		
		synchronized (this.lock) {
			isSpeaking = this.articleSpeaker != null && this.articleSpeaker.isSpeaking();
		}
		return isSpeaking;
	}
	
	/**
	 * Gets current position in the article.
	 * 
	 * @return current position in the article, or -1 if there is no speaker.
	 */
	public final int getCurrentPosition() {
		int currentPos = -1;
		
		synchronized (this.lock) {
			currentPos = this.articleSpeaker != null 
					? this.articleSpeaker.getCurrentPosition()
					: -1;
		}
		return currentPos;
	}
	
	/**
	 * Gets the current sentence.
	 * 
	 * @return the current sentence, or null if there is no speaker.
	 */
	public final String getCurrentSentence() {
		String currentSentence;
		
		synchronized (this.lock) {
			currentSentence = this.articleSpeaker != null
					? this.articleSpeaker.getCurrentSentence()
					: null;
		}
		return currentSentence;
	}
	
	/**
	 * Gets the specified sentence.
	 * 
	 * @param sentenceIndex sentence index.
	 * @return requested sentence.
	 */
	public final String getSentence(int sentenceIndex) {
		String sentence;
		
		synchronized (this.lock) {
			// Returns null when there is no speaker.
			sentence = this.articleSpeaker != null ? 
					this.articleSpeaker.getSentence(sentenceIndex) : 
					null;
		}
		return sentence;
	}
	
	/**
	 * Gets the total number of sentences in the currently loaded article.
	 * 
	 * @return total number of sentences in the currently loaded article.
	 */
	public final int getSentencesCount() {
		int sentencesCount = 0;
		
		synchronized (this.lock) {
			sentencesCount = this.articleSpeaker != null ? 
					this.articleSpeaker.getSentencesCount() :
					0;
		}
		return sentencesCount;
	}
	
	/**
	 * Releases the lock but keeps the WakeLock object, so a later playAudio can acquire it again,
	 * unlike clearWakeLock.
	 */
	public final void releaseWakeLock() {
		synchronized (this.lock) {
			if (this.wakeLock != null && this.wakeLock.isHeld()) {
				this.wakeLock.release();
			}
		}
	}
	
	/**
	 * Returned rather than thrown, so callers write "throw createSpeakerNotCreatedError()" and the
	 * compiler sees that the branch ends there.
	 */
	private static RuntimeException createSpeakerNotCreatedError() {
		return new ApplicationException("Article speaker has not been created yet.");
	}
	
	/**
	 * Called from onDestroy. Setting the field to null makes any later playAudio skip acquiring.
	 */
	private void clearWakeLock() {
		synchronized (this.lock) {
			if (this.wakeLock != null) {
				if (this.wakeLock.isHeld()) {
					this.wakeLock.release();
				}
				this.wakeLock = null;
			}
		}
	}
}
