/*
 * Checks the listening settings screen under Robolectric. open registers US English and German
 * with the shadow engine, builds the screen and answers its voice data check through
 * ListenArticleTest's helper. The test then fires onInit itself and waits for the sample button.
 * Sliders are driven through the screen's own seek bar listener methods, and Preferences change
 * only on stop. The spoken sample's rate and pitch are read back from the engine's params.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.SeekBar;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import pl.garvafen.instafetchpro.prefs.Preferences;

/**
 * Settings > Listening with Robolectric's TextToSpeech as the engine, which offers US English and
 * German.
 */
@RunWith(RobolectricTestRunner.class)
public class ListeningSettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the screen and answers its voice data check. */
	private ListeningSettings open(int checkResult) {
		// Registered before the screen is built, so its language list can offer both.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		ListeningSettings screen = Robolectric.buildActivity(ListeningSettings.class).setup().get();
		ListenArticleTest.answerVoiceCheck(screen, checkResult);
		return screen;
	}

	private static void drag(ListeningSettings screen, SeekBar slider, int progress) {
		// Only start and progress are called. onStopTrackingTouch is left to the caller, so a test
		// can check that nothing is saved mid-drag.
		screen.onStartTrackingTouch(slider);
		slider.setProgress(progress);
		screen.onProgressChanged(slider, progress, true);
	}

	@Test
	public void slidersLanguageSampleAndTogglesChangeTheSpeechAndAreSaved() throws Exception {
		ListeningSettings screen = open(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		// Waits for the first engine created in this test.
		TextToSpeech engine = ListenArticleTest.engineAfter(null);
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		ListenArticleTest.await(() -> screen.sampleButton.isEnabled());
		assertEquals(2, screen.languageSpinner.getCount());
		assertEquals("English (US)", screen.languageSpinner.getSelectedItem().toString());
		assertEquals(50, screen.speedSeekBar.getProgress());

		// Speed and pitch are saved when the finger lifts.
		drag(screen, screen.speedSeekBar, 80);
		// Still 50: the dragged 80 is not saved until the finger lifts.
		assertEquals(50, Preferences.getTtsSpeed(app));
		screen.onStopTrackingTouch(screen.speedSeekBar);
		drag(screen, screen.pitchSeekBar, 30);
		screen.onStopTrackingTouch(screen.pitchSeekBar);
		assertEquals(80, Preferences.getTtsSpeed(app));
		assertEquals(30, Preferences.getTtsPitch(app));

		screen.languageSpinner.setSelection(1);
		// The selection is handled asynchronously, so this waits until the preference holds de_DE.
		ListenArticleTest.await(() -> "de_DE".equals(Preferences.getTtsLanguage(app)));

		// The sample is spoken in the chosen language at the saved speed and pitch.
		screen.sampleButton.performClick();
		// The sliders are disabled while the sample plays, and the button's re-enabling marks its
		// end.
		assertFalse(screen.speedSeekBar.isEnabled());
		ListenArticleTest.await(() -> screen.sampleButton.isEnabled());
		assertEquals(ListeningSettings.descriptions.get("de_DE"), shadowOf(engine).getLastSpokenText());
		assertEquals(Locale.GERMANY, shadowOf(engine).getCurrentLanguage());
		// TextToSpeech's private Bundle is expected to hold each value as the factor times 100, so
		// a factor of 1.0 gives 100.
		Bundle params = ReflectionHelpers.getField(engine, "mParams");
		assertEquals((int) (ListeningSettings.speedFromProgress(80) * 100), params.getInt("rate"));
		assertEquals((int) (ListeningSettings.pitchFromProgress(30) * 100), params.getInt("pitch"));

		screen.resetButton.performClick();
		// Reset puts both values back to 50, in Preferences and on the sliders.
		assertEquals(50, Preferences.getTtsSpeed(app));
		assertEquals(50, Preferences.getTtsPitch(app));
		assertEquals(50, screen.pitchSeekBar.getProgress());
		// The middle of the sliders is the engine's normal speed and pitch.
		screen.sampleButton.performClick();
		ListenArticleTest.await(() -> screen.sampleButton.isEnabled());
		params = ReflectionHelpers.getField(engine, "mParams");
		assertEquals(100, params.getInt("rate"));
		assertEquals(100, params.getInt("pitch"));

		// The check boxes flip whatever is stored, so the current value is read first.
		boolean autoDetect = Preferences.isAutoDetectSpeechLanguageEnabled(app);
		screen.autoDetectCheckBox.performClick();
		assertEquals(!autoDetect, Preferences.isAutoDetectSpeechLanguageEnabled(app));
		boolean autoStart = Preferences.isAutoSpeechStartSpeechEnabled(app);
		screen.autoStartCheckBox.performClick();
		assertEquals(!autoStart, Preferences.isAutoSpeechStartSpeechEnabled(app));
	}

	@Test
	public void aFailedVoiceDataCheckSendsTheUserToInstallVoiceData() {
		ListeningSettings screen = open(TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(screen).getNextStartedActivity().getAction());
		// The failed check leaves no engine created.
		assertTrue(ShadowTextToSpeech.getLastTextToSpeechInstance() == null);
	}
}
