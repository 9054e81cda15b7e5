/*
 * Describes one installable text-to-speech voice. The map holds the two display texts a list
 * adapter reads, and the fields hold what the sample URL and the package lookup need. The
 * constructor turns the locale name into a localized language name and joins the voice's name and
 * gender, so both texts exist before the row is bound. The play flag is the only value that
 * changes afterwards.
 */
package pl.garvafen.instafetchpro.ui;

import java.util.HashMap;
import java.util.Locale;

import pl.garvafen.instafetchpro.util.AppConstants;

/**
 * A voice that can be installed for a text-to-speech engine. As a map it holds the row texts of the
 * voices list: "nameAndGender" and "language".
 */
public class VoiceInfo extends HashMap<String, Object> {
	private final int id;
	private final TtsEngine engine;
	private final String name;
	private final String packageName;
	/**
	 * Starts false, so every row's play button starts on. It is changed only through
	 * toggleIsPlayingDisabled.
	 */
	private boolean playingDisabled;

	/**
	 * @param locale the voice's language as a locale name, such as "en_US"
	 * @param packageName the name of the voice's package after the engine's prefix
	 */
	VoiceInfo(int id, TtsEngine engine, String locale, String name, String gender, String packageName) {
		this.id = id;
		this.engine = engine;
		this.name = name;
		this.packageName = packageName;
		// "en_US" splits into ["en", "US"] and gives that locale's display name. A code with no
		// "_", such as "en", keeps an empty country.
		String[] parts = locale.split("_");
		put("language", new Locale(parts[0], parts.length > 1 ? parts[1] : "").getDisplayName());
		put("nameAndGender", name + " (" + gender + ")");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLanguage() {
		return (String) get("language");
	}

	public String getNameAndGender() {
		return (String) get("nameAndGender");
	}

	public String getPackageName() {
		return packageName;
	}

	/** The voice's sample, served from the vendor's site. */
	public String getSampleMp3Url() {
		// The engine's name is lowercased with Locale.US so the path does not change with the
		// device language. An engine named IVONA with package eng.usa.salli gives
		// .../voice_samples/ivona/eng.usa.salli.mp3.
		return AppConstants.vendorUrl() + "/voice_samples/" + engine.name().toLowerCase(Locale.US) + "/" + packageName + ".mp3";
	}

	/** True while the voice's sample plays, when its play button is off. */
	public boolean isPlayingDisabled() {
		return playingDisabled;
	}

	public void toggleIsPlayingDisabled(boolean disabled) {
		playingDisabled = disabled;
	}
}
