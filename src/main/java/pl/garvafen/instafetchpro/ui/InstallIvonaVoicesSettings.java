/*
 * Supplies the IVONA engine, strings and market query to the shared voice install screen, and
 * builds a market details intent for a chosen voice.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Intent;
import android.net.Uri;

import pl.garvafen.instafetchpro.util.AppConstants;

public class InstallIvonaVoicesSettings extends InstallSpecificVoicesSettings {

	public InstallIvonaVoicesSettings() {
		super(
			"InstallIvonaVoicesSettings",
			AppConstants.INSTALL_IVONA_VOICES_SETTINGS,
			TtsEngine.IVONA,
			R.string.tts_ivona_voices_info,
			R.string.btn_search_market_for_ivona,
			"IVONA");
	}

	@Override
	protected final Intent createDownloadIntent(final VoiceInfo voiceInfo) {
		if ("Amazon".equals("AndroidMarket")) {
			return IntentLauncher.createMarketSearchIntent(this, "IVONA " + voiceInfo.getName());
		} else {
			final String url = "market://details?id=com.ivona.tts.voicebeta." + voiceInfo.getPackageName();
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
	}
}
