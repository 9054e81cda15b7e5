/*
 * Supplies the SVOX engine, strings and market query to the shared voice install screen, and
 * builds a market details intent with a referrer for a chosen voice.
 */
package pl.garvafen.instafetchpro.ui;

import android.content.Intent;
import android.net.Uri;

import pl.garvafen.instafetchpro.util.AppConstants;

public class InstallSvoxVoicesSettings extends InstallSpecificVoicesSettings {

	public InstallSvoxVoicesSettings() {
		super(
			"InstallSvoxVoicesSettings",
			AppConstants.INSTALL_SVOX_VOICES_SETTINGS,
			TtsEngine.SVOX,
			R.string.tts_svox_voices_info,
			R.string.btn_search_market_for_svox,
			"SVOX");
	}

	@Override
	protected final Intent createDownloadIntent(final VoiceInfo voiceInfo) {
		if ("Amazon".equals("AndroidMarket")) {
			return IntentLauncher.createMarketSearchIntent(this, "SVOX " + voiceInfo.getName());
		} else {
			// The referrer value is percent-encoded, so its inner = and & stay inside the one
			// referrer parameter instead of starting new ones.
			final String url = "market://details?id=com.svox.classic.langpack."
				+ voiceInfo.getPackageName() + "&referrer=utm_source%3DInstaFetch%26utm_medium%3Dandroid%26utm_campaign%3DInstaFetch";
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
	}
}
