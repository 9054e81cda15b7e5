/*
 * Exercises the article player end to end. An article is stored through ServiceLocator's content
 * store, and the player is launched from a plain Activity through IntentLauncher, as the app
 * launches it. ArticleTtsService is created by hand and its binder registered for bindService, so
 * the player binds to an object the test can inspect. Each open must go in order: bind the
 * service, launch, answer the voice data check, fire the engine's onInit, then wait for the
 * controls. The static helpers await, answerVoiceCheck, engineAfter and spoken are also used by
 * ListeningSettingsTest.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.app.services.ArticleTtsService;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ServiceLocator;

/**
 * Listening to a stored article: the player opened as the app opens it, the service bound to it,
 * and Robolectric's TextToSpeech as the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenArticleTest {

	/**
	 * They are joined with spaces into one paragraph, and the player is expected to split them
	 * back, so indexes 0 to 2 in assertShows are positions in this array.
	 */
	private static final String[] SENTENCES = { "Bees dance to show the way.", "Flowers open at dawn.",
			"Honey keeps for years." };

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Reassigned on each openUntilVoiceCheck, so pause().stop().destroy() and service.get() act on
	 * the latest open.
	 */
	private ServiceController<ArticleTtsService> service;
	private ActivityController<ListenArticle> player;

	/** Idles the main looper until the condition holds; pool threads do part of the work. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds: the sleep gives pool threads time, and
		// the idle runs what they posted to the main thread. The final assert fails the test if
		// the condition never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Answers the screen's voice data check. A failed answer is given as on API 13, since later
	 * versions always pass the check.
	 */
	static void answerVoiceCheck(Activity screen, int result) {
		// Consumes the next started-for-result intent, so the voice check must be the first one
		// still pending.
		ShadowActivity.IntentForResult check = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		int sdk = Build.VERSION.SDK_INT;
		if (result != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
			// SDK_INT is changed only around the callback and put back in finally, so a failing
			// callback doesn't leave later code on the lowered level.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
		}
		try {
			shadowOf(screen).callOnActivityResult(check.requestCode, result, new Intent());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	/** The engine created after the given one. */
	static TextToSpeech engineAfter(TextToSpeech previous) throws InterruptedException {
		// The shadow remembers only the last instance created. Comparing by identity with the one
		// seen before waits for a new engine; passing null waits for the first one.
		await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != previous);
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	static List<String> spoken() {
		// Reads the latest engine only, so text spoken by engines from earlier opens in the same
		// test is not included.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	private Article store(String detectedLanguage) throws Exception {
		ArticleRepository articles = ServiceLocator.getContentStore(app);
		// The URL carries the language, so each call in one test stores a distinct article.
		Article article = new Article(1L, null, "http://bees.example/" + detectedLanguage, "Bees", ArticleStatus.HeaderOnly);
		article.setDetectedLanguage(detectedLanguage);
		// HTML content holding the three sentences, which the player is expected to split into
		// SENTENCES.
		article.setContent("<p>" + String.join(" ", SENTENCES) + "</p>");
		articles.addArticle(article, 1L);
		// Returns the copy read back from the store rather than the object that was built.
		return articles.getArticle(article.getId(), true);
	}

	/** Opens the player from a list screen as the app does. */
	private static ActivityController<ListenArticle> launch(Article article) {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// The intent IntentLauncher started from the list is what builds the player, so it gets
		// the extras the app sets.
		IntentLauncher.openArticleListen(list, new LocalArticleSource(article, list));
		return Robolectric.buildActivity(ListenArticle.class, shadowOf(list).getNextStartedActivity()).setup();
	}

	/** Opens the player with a fresh service bound, up to the voice data check. */
	private ListenArticle openUntilVoiceCheck(Article article) throws Exception {
		// With this off, unbinding the player doesn't call onServiceDisconnected, so a reopened
		// player can bind to the same still-running service.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		service = Robolectric.buildService(ArticleTtsService.class).create();
		// The binder is fetched once here, and every bindService to this component receives it,
		// including from reopened players.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ArticleTtsService.class),
				service.get().onBind(null));
		player = launch(article);
		ShadowActivity screen = shadowOf(player.get());
		// The check is started asynchronously, so this polls until the pending for-result intent
		// is the voice data check. Peeking leaves it in place for answerVoiceCheck to consume.
		await(() -> screen.peekNextStartedActivityForResult() != null && TextToSpeech.Engine.ACTION_CHECK_TTS_DATA
				.equals(screen.peekNextStartedActivityForResult().intent.getAction()));
		return player.get();
	}

	/** Opens the player and lets the voice data check pass and the engine start. */
	private ListenArticle open(Article article) throws Exception {
		// Captured before opening so that engineAfter waits for the engine this open creates, not
		// one left from an earlier open.
		TextToSpeech previous = ShadowTextToSpeech.getLastTextToSpeechInstance();
		ListenArticle screen = openUntilVoiceCheck(article);
		answerVoiceCheck(screen, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		// Success is delivered through the listener the engine was built with, which lets the
		// player finish its setup.
		shadowOf(engineAfter(previous)).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Ready means the play button is enabled and a sentence is shown.
		await(() -> screen.speakPauseButton.isEnabled() && screen.currentSentenceText.length() > 0);
		return screen;
	}

	private static void assertShows(ListenArticle screen, int sentence) {
		assertEquals(SENTENCES[sentence], screen.currentSentenceText.getText().toString());
		// The index label is one-based while the seek bar is zero-based: sentence 2 shows "3" with
		// progress 2.
		assertEquals("" + (sentence + 1), screen.currentSentenceIndexText.getText().toString());
		assertEquals(sentence, screen.sentencesSeekBar.getProgress());
	}

	private Notification playingNotification() {
		// Null once the notification posted with id 3 has been cancelled.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
	}

	@Test
	public void listenSpeaksTheFirstSentenceOfAnUntitledArticleAndTheControlsMoveThroughTheSentences() throws Exception {
		Article article = store(null);
		// With an empty title, the label falls back to the untitled string.
		ServiceLocator.getContentStore(app).setTitle(article, "");
		ListenArticle screen = open(article);
		assertShows(screen, 0);
		assertEquals("3", screen.sentencesCountText.getText().toString());
		assertEquals(app.getString(R.string.article_title_untitled), ((TextView) screen.findViewById(R.id.article_title_label)).getText().toString());
		// Without auto-start, opening speaks nothing.
		assertTrue(spoken().isEmpty());

		screen.speakPauseButton.performClick();
		assertEquals(List.of(SENTENCES[0]), spoken());
		assertEquals(R.drawable.ic_pause, shadowOf(screen.speakPauseButton.getDrawable()).getCreatedFromResId());
		// The service keeps its ongoing notification and a wake lock while it plays.
		assertTrue((playingNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		screen.nextSentenceButton.performClick();
		assertShows(screen, 1);
		screen.previousSentenceButton.performClick();
		assertShows(screen, 0);
		// On the first sentence, previous is disabled.
		assertFalse(screen.previousSentenceButton.isEnabled());

		// Dragging the seek bar pauses, shows the sentence under the thumb and speaks on from it.
		SeekBar.OnSeekBarChangeListener seek = shadowOf(screen.sentencesSeekBar).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(screen.sentencesSeekBar);
		screen.sentencesSeekBar.setProgress(2);
		seek.onProgressChanged(screen.sentencesSeekBar, 2, true);
		seek.onStopTrackingTouch(screen.sentencesSeekBar);
		assertShows(screen, 2);
		assertFalse(screen.nextSentenceButton.isEnabled());
		// Every utterance is recorded: 0 on play, 1 after next, 0 after previous, 2 after the
		// seek. Moving while playing speaks the new sentence at once.
		assertEquals(List.of(SENTENCES[0], SENTENCES[1], SENTENCES[0], SENTENCES[2]), spoken());

		screen.speakPauseButton.performClick();
		assertFalse(screen.ttsService.isSpeaking());
		// Touching the thumb without dragging it stays on the sentence.
		seek.onStartTrackingTouch(screen.sentencesSeekBar);
		seek.onStopTrackingTouch(screen.sentencesSeekBar);
		// The sleep and idle let any delayed seek handling run before checking that the sentence
		// is unchanged.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(screen, 2);
		// Pausing stops the engine, releases the wake lock and shows play again.
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(R.drawable.ic_play, shadowOf(screen.speakPauseButton.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void leavingAndReopeningResumesAtTheSavedSentence() throws Exception {
		Article article = store(null);
		ListenArticle screen = open(article);
		screen.nextSentenceButton.performClick();
		// Progress is saved per article. Awaiting each step keeps the read from running before the
		// write.
		await(() -> Integer.valueOf(1).equals(savedSentence(article)));
		screen.nextSentenceButton.performClick();
		await(() -> Integer.valueOf(2).equals(savedSentence(article)));

		// Leaving while paused lets the service stop itself and cancel its notification.
		player.pause().stop().destroy();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertNull(playingNotification());
		// The next open builds a fresh service, so this one is destroyed by hand.
		service.destroy();

		// With auto-start on, the reopened player speaks on from there by itself.
		Preferences.setAutoSpeechStartSpeechEnabled(app, true);
		screen = open(article);
		assertShows(screen, 2);
		// Only the new engine's text counts, so speech resumes at sentence 2.
		await(() -> List.of(SENTENCES[2]).equals(spoken()));
	}

	@Test
	public void leavingWhilePlayingKeepsTheServiceSpeakingAndReopeningShowsItsState() throws Exception {
		Article article = store(null);
		ListenArticle screen = open(article);
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		screen.speakPauseButton.performClick();
		player.pause().stop().destroy();
		// Leaving while playing leaves the service running.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());

		// The service goes on to the end; the reopened screen binds to it and shows its state.
		screen = launch(article).get();
		// All three sentences have been spoken by the same engine by the time the new screen is
		// up.
		assertEquals(List.of(SENTENCES), spoken());
		assertEquals("Bees", ((TextView) screen.findViewById(R.id.article_title_label)).getText().toString());
		assertEquals("3", screen.sentencesCountText.getText().toString());
		assertTrue(screen.speakPauseButton.isEnabled());
		assertEquals(R.drawable.ic_play, shadowOf(screen.speakPauseButton.getDrawable()).getCreatedFromResId());
		assertEquals(engine, ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	private Integer savedSentence(Article article) {
		try {
			// Checked exceptions are wrapped so the method can be used inside await's
			// BooleanSupplier.
			return ServiceLocator.getListeningProgressRepository(app).getListeningProgress(article.getId());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void listeningToTheEndMarksTheArticleReadAndStopsAtTheLastSentence() throws Exception {
		Article article = store(null);
		ListenArticle screen = open(article);
		screen.speakPauseButton.performClick();

		// The engine reports each utterance done; the speaker goes on with the next sentence.
		await(() -> !screen.ttsService.isSpeaking()
				&& shadowOf(screen.speakPauseButton.getDrawable()).getCreatedFromResId() == R.drawable.ic_play);
		assertEquals(List.of(SENTENCES), spoken());
		// Reaching the end marks the article read in the store and releases the wake lock.
		assertTrue(ServiceLocator.getContentStore(app).getArticle(article.getId(), true).getIsRead());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Previous from the end goes back to the sentence before the last one.
		screen.previousSentenceButton.performClick();
		assertShows(screen, 1);
	}

	@Test
	public void aCallPausesPlaybackAndItsEndResumesIt() throws Exception {
		ListenArticle screen = open(store(null));
		screen.speakPauseButton.performClick();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Ringing pauses at once, and going idle resumes by speaking sentence 0 again from its
		// start.
		assertFalse(screen.ttsService.isSpeaking());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(screen.ttsService.isSpeaking());
		assertEquals(List.of(SENTENCES[0], SENTENCES[0]), spoken());

		// A call while paused by the user doesn't start playback when it ends.
		screen.speakPauseButton.performClick();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(screen.ttsService.isSpeaking());
	}

	@Test
	public void aFailedVoiceDataCheckSendsTheUserToInstallVoiceData() throws Exception {
		// Stops before the check is answered.
		ListenArticle screen = openUntilVoiceCheck(store(null));
		answerVoiceCheck(screen, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(screen).getNextStartedActivity().getAction());
		// No engine is created when the check fails. A null last instance relies on Robolectric
		// resetting the shadow between tests.
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	@Test
	public void aDetectedLanguageIsSpokenWhenTheEngineHasItAndReportedWhenNot() throws Exception {
		// German is added to the shadow's languages, so de_DE matches it.
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		open(store("de_DE"));
		assertEquals(Locale.GERMANY, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());

		// fi is not available, so speech falls back to US English and a toast names the language.
		open(store("fi"));
		assertEquals(Locale.US, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("finnish"));

		// Without auto-detection the default language is spoken.
		Preferences.setAutoDetectSpeechLanguageEnabled(app, false);
		open(store("de"));
		assertEquals(Locale.US, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
	}
}
