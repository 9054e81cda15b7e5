/*
 * Lists the voices of one text-to-speech engine and lets the user play a sample or open a download
 * page for each, from row buttons or a context menu. A subclass supplies the engine, the info and
 * button strings, the market query and createDownloadIntent. Sample playback keeps one
 * MediaPlayer, with its button and voice, in shared fields guarded by lock. playSample resets the
 * previous sample and starts async preparation, the registered listeners react when it is prepared
 * or done, and onPause resets and releases everything.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.NetworkUtils;

public abstract class InstallSpecificVoicesSettings extends Activity {

	/**
	 * Monitor taken in playSample and releasePlayer, so swapping the player and releasing it each
	 * happen as one step.
	 */
	final Object lock = new Object();
	private final String activityName;
	private final Integer activityId;
	private final TtsEngine voiceEngine;
	private final int infoTextResId;
	private final int searchButtonResId;
	private final String marketQuery;
	private String infoText;
	private String searchButtonText;
	private VoicesListView voicesListView;

	/**
	 * Button and voice of the sample last started; clearPlayingState sets both to null.
	 */
	Button playingButton;
	VoiceInfo playingVoice;
	MediaPlayer mediaPlayer;

	/**
	 * activityName, activityId and marketQuery are checked here, so a subclass missing one fails
	 * as soon as it is built.
	 */
	public InstallSpecificVoicesSettings(final String activityName, final Integer activityId, final TtsEngine voiceEngine, final int infoTextResId, final int searchButtonResId, final String marketQuery) {
		if (activityName == null || activityName.length() == 0) {
			throw new IllegalArgumentException("Argument activityName can't be null nor empty.");
		}

		if (activityId == null) {
			throw new IllegalArgumentException("Argument activityId can't be null.");
		}

		if (marketQuery == null || marketQuery.length() == 0) {
			throw new IllegalArgumentException("Argument marketQuery can't be null nor empty.");
		}

		this.activityName = activityName;
		this.activityId = activityId;
		this.voiceEngine = voiceEngine;
		this.infoTextResId = infoTextResId;
		this.searchButtonResId = searchButtonResId;
		this.marketQuery = marketQuery;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		InstaFetchApplication.applyTheme(this);

		super.onCreate(savedInstanceState);

		// Requested before setContentView, as Android requires, so playSample can show the
		// indeterminate progress spinner while a sample loads.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		if (infoText == null) {
			infoText = getString(infoTextResId);
		}

		if (searchButtonText == null) {
			searchButtonText = getString(searchButtonResId);
		}

		setContentView(R.layout.install_specific_voices_settings);

		final TextView voicesInfoTextView = (TextView) findViewById(R.id.tts_voices_info_text_view);
		voicesInfoTextView.setText(infoTextResId);
		voicesInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());

		voicesListView = (VoicesListView) findViewById(R.id.voices_list_view);
		// The list is told which engine's voices to show before listeners are attached.
		voicesListView.setVoiceEngine(voiceEngine);

		registerForContextMenu(voicesListView);
		voicesListView.setOnItemClickListener(new InstallVoicesItemClickListener(this));

		final Button searchMarketButton = (Button) findViewById(R.id.btn_search_market);

		searchMarketButton.setText(searchButtonResId);
	}

	@Override
	public void onDestroy() {
		DialogManager.dismissDialogs(this, activityId);

		super.onDestroy();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onPause() {
		super.onPause();

		// Leaving the screen puts the sample's button and voice back to their idle state and
		// releases the player, so no sample keeps playing in the background.
		setButtonPlaying(playingButton, true);
		playingButton = null;
		setVoicePlaying(playingVoice, true);
		releasePlayer();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenuInfo menuInfo) {
		final AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

		final int selectedVoiceIndex = info.position;
		// A negative position means no row was hit, so no menu is built.
		if (selectedVoiceIndex < 0) {
			return;
		}

		final VoiceInfo voiceInfo = (VoiceInfo) voicesListView.getItemAtPosition(selectedVoiceIndex);
		menu.setHeaderTitle(voiceInfo.getLanguage() + " - " + voiceInfo.getNameAndGender());
		// Item ids 1 and 2 must match the cases in onContextItemSelected, which throws on any
		// other id.
		menu.add(Menu.NONE, 1, 1, R.string.ctx_menu_play_voice_sample);
		menu.add(Menu.NONE, 2, 2, R.string.ctx_menu_download_voice);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		final int selectedVoiceIndex = info.position;

		if (selectedVoiceIndex < 0) {
			return false;
		}

		final VoiceInfo voiceInfo = (VoiceInfo) voicesListView.getItemAtPosition(selectedVoiceIndex);

		switch (item.getItemId()) {
			case 1:
				// The play button is looked up in the pressed row, so its state changes just as
				// after a direct tap.
				final Button playButton = (Button) info.targetView.findViewById(R.id.btn_play_voice_sample);
				playSample(voiceInfo, playButton);
				return true;
			case 2:
				downloadVoice(voiceInfo);
				return true;
		}

		throw new CursorNullException("Unknown menu item id: " + item.getItemId() + ".");
	}

	public void onPlayVoiceSampleButtonClick(final View view) {
		final Button playButton = (Button) view;
		// The button's tag must hold the row position as an Integer; any other tag fails the cast.
		final int selectedVoiceIndex = (Integer) playButton.getTag();
		final VoiceInfo voiceInfo = (VoiceInfo) voicesListView.getItemAtPosition(selectedVoiceIndex);
		playSample(voiceInfo, playButton);
	}

	public void onDownloadVoiceButtonClick(final View view) {
		final Button downloadButton = (Button) view;
		final int selectedVoiceIndex = (Integer) downloadButton.getTag();
		final VoiceInfo voiceInfo = (VoiceInfo) voicesListView.getItemAtPosition(selectedVoiceIndex);
		downloadVoice(voiceInfo);
	}

	public void onSearchMarketButtonClick(final View view) {
		try {
			final String query = marketQuery;
			if (this == null) {
				throw new IllegalArgumentException("Argument context can't be null.");
			}
			if (query == null || query.length() == 0) {
				throw new IllegalArgumentException("Argument query can't be null nor empty.");
			}
			startActivity(IntentLauncher.createMarketSearchIntent(this, query));
		} catch (final ActivityNotFoundException e) {
			// Without an app to handle the market search, a message is shown instead.
			MessageHelper.showMessage(this, R.string.msg_couldnt_search_market_no_market);
		}
	}

	private void playSample(final VoiceInfo voiceInfo, final Button playSampleButton) {
		// When offline, no player is created and a message is shown.
		if (!NetworkUtils.isNetworkConnected(this)) {
			MessageHelper.showMessage(this, R.string.msg_couldnt_play_voice_sample_no_network);
			return;
		}

		try {
			final String voiceSampleUrl = voiceInfo.getSampleMp3Url();
			synchronized (lock) {
				// Any previous sample is reset first: setButtonPlaying gets true for its button,
				// its voice is marked playable again, and its player is released before a new one
				// replaces it.
				setButtonPlaying(playingButton, true);
				playingButton = null;
				setVoicePlaying(playingVoice, true);
				releasePlayer();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(voiceSampleUrl);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(new VoicePreparedListener(this, this));
				mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this, playSampleButton, voiceInfo));
				// The new button gets false and the voice is marked as playing before preparation
				// starts; this is how the rows tell which sample is busy.
				setButtonPlaying(playSampleButton, false);
				playingButton = playSampleButton;
				setVoicePlaying(voiceInfo, false);
				playingVoice = voiceInfo;
				ActivityUtils.setProgressVisible(this, true);
				// prepareAsync returns at once, and the prepared listener set above is called once
				// the stream is ready.
				mediaPlayer.prepareAsync();
			}
		} catch (final IOException e) {
			// A data source that can't be set is logged and reported; by then the previous sample
			// has already been stopped.
			ErrorLogger.log(this, "IO error while playing voice sample.", e);
			MessageHelper.showMessage(this, R.string.msg_couldnt_play_voice_sample_io_error);
		}
	}

	private void downloadVoice(final VoiceInfo voiceInfo) {
		// A null voice throws before any intent is made.
		if (voiceInfo == null) {
			throw new IllegalArgumentException("Argument voiceInfo can't be null.");
		}

		try {
			// The intent comes from the subclass; if no activity can handle it, a message is
			// shown.
			startActivity(createDownloadIntent(voiceInfo));
		} catch (final ActivityNotFoundException e) {
			MessageHelper.showMessage(this, R.string.msg_couldnt_download_voice_no_market);
		}
	}

	protected abstract Intent createDownloadIntent(VoiceInfo voiceInfo);

	final void releasePlayer() {
		synchronized (lock) {
			// This only releases the player; the field keeps the released player until
			// clearPlayingState sets it to null.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}
	}

	/**
	 * Forgets the sample that was playing, once its player is released.
	 */
	final void clearPlayingState() {
		playingButton = null;
		playingVoice = null;
		mediaPlayer = null;
	}

	/**
	 * Redraws the rows, so each play button shows its voice's state again.
	 */
	final void refreshButtons() {
		voicesListView.invalidateViews();
	}

	void setButtonPlaying(final Button button, final boolean playing) {
		if (button != null) {
			// The change is posted with runOnUiThread, so callers need not be on the UI thread; a
			// null button does nothing.
			runOnUiThread(new ButtonEnableRunnable(this, button, playing));
		}
	}

	static void setVoicePlaying(final VoiceInfo voiceInfo, final boolean playing) {
		if (voiceInfo != null) {
			// The flag is inverted on its way in: playing true clears the voice's playing-disabled
			// state, and false sets it.
			voiceInfo.toggleIsPlayingDisabled(!playing);
		}
	}
}
