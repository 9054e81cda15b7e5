/*
 * Drives the voice-install screens under Robolectric. The engine chooser's buttons are clicked by
 * position, and the activity each one starts is checked. Then one engine's voice list is exercised
 * through its sample, download and store search. It relies on SettingsTest's open, idle and
 * started helpers, so the main looper is drained after setup, and started intents are read from
 * the activity's shadow queue in the order they were launched.
 */
package pl.garvafen.instafetchpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.garvafen.instafetchpro.ui.SettingsTest.idle;
import static pl.garvafen.instafetchpro.ui.SettingsTest.open;
import static pl.garvafen.instafetchpro.ui.SettingsTest.started;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Install voices: the engine choice, then an engine's voices with their sample, download and store
 * search.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallVoicesSettingsTest {

	@Test
	public void theEngineChoiceOpensTheVoiceScreensOrTheSystemSettings() {
		InstallVoicesSettings install = open(InstallVoicesSettings.class);
		// The first child of the content frame holds the buttons, and children 1 to 3 are clicked
		// as the three choices in order.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) install.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(1).performClick();
		assertEquals(InstallIvonaVoicesSettings.class.getName(), started(install));
		buttons.getChildAt(2).performClick();
		Intent svox = shadowOf(install).getNextStartedActivity();
		assertEquals(InstallSvoxVoicesSettings.class.getName(), svox.getComponent().getClassName());
		// The started voice screen is also built and set up, so its creation runs under the test
		// and a crash there fails it.
		Robolectric.buildActivity(InstallSvoxVoicesSettings.class, svox).setup();
		buttons.getChildAt(3).performClick();
		assertEquals("com.android.settings.TextToSpeechSettings", started(install));
	}

	@Test
	public void aVoiceIsSampledDownloadedAndSearchedFor() {
		InstallIvonaVoicesSettings ivona = open(InstallIvonaVoicesSettings.class);
		VoicesListView voices = (VoicesListView) ivona.findViewById(R.id.voices_list_view);
		assertEquals(5, voices.getCount());
		VoiceInfo first = (VoiceInfo) voices.getItemAtPosition(0);
		VoiceInfo second = (VoiceInfo) voices.getItemAtPosition(1);
		// The order by language is checked on the first two entries only.
		assertTrue(first.getLanguage().compareTo(second.getLanguage()) < 0);
		View row = voices.getChildAt(0);

		row.findViewById(R.id.btn_download_voice).performClick();
		// The download intent's data string is the store address for the voice, built from the
		// first voice's package name.
		assertEquals("market://details?id=com.ivona.tts.voicebeta." + first.getPackageName(), started(ivona));

		// The sample streams while its play button is off, and the button comes back at its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getSampleMp3Url()),
			new ShadowMediaPlayer.MediaInfo(1000, 0));
		View play = row.findViewById(R.id.btn_play_voice_sample);
		play.performClick();
		// Idling runs the player's prepare and start callbacks posted to the main looper before
		// its state and the button are read.
		idle();
		assertFalse(play.isEnabled());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ivona.mediaPlayer).getState());
		shadowOf(ivona.mediaPlayer).invokeCompletionListener();
		idle();
		// The button is looked up again from the list's first row rather than reusing play, so the
		// check holds even if the row was rebound.
		assertTrue(voices.getChildAt(0).findViewById(R.id.btn_play_voice_sample).isEnabled());

		ivona.findViewById(R.id.btn_search_market).performClick();
		assertEquals("market://search?q=IVONA", started(ivona));
	}
}
