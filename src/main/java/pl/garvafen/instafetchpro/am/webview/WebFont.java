/*
 * Describes a font as CSS for the article page. A generic family becomes just a body rule. A
 * bundled family also gets one @font-face rule per style file found in the assets.
 */
package pl.garvafen.instafetchpro.am.webview;

import java.util.Locale;

/**
 * A font family for the article page: either a generic CSS family, or a family whose files ship in
 * the app's assets (fonts/) and are declared with @font-face.
 */
public final class WebFont {

	private static final String FONTS_URL = "file:///android_asset/fonts/";

	private final String family;
	/**
	 * Regular, bold, italic and bold italic; a style without a file is null. Null for a generic
	 * family.
	 */
	private final String[] files;

	private WebFont(String family, String[] files) {
		this.family = family;
		this.files = files;
	}

	/**
	 * @param name a generic CSS family in any case, e.g. "Serif" or "Sans-Serif".
	 */
	public static WebFont generic(String name) {
		// Lowercased and left unquoted, because CSS generic families are keywords; a quoted name
		// would be taken as a font name.
		return new WebFont(name.toLowerCase(Locale.US), null);
	}

	public static WebFont withFiles(String family, String regular, String bold, String italic, String boldItalic) {
		// Quoted so that family names with spaces stay one CSS value.
		return new WebFont("'" + family + "'", new String[] { regular, bold, italic, boldItalic });
	}

	/**
	 * The CSS that declares this font's files and sets it as the body's font.
	 */
	String toCss() {
		StringBuilder css = new StringBuilder();
		for (int i = 0; files != null && i < files.length; ++i) {
			if (files[i] != null) {
				css.append("@font-face{font-family:").append(family).append(";src:url('").append(FONTS_URL)
						.append(files[i]).append("');font-weight:").append(i % 2 == 1 ? "bold" : "normal")
						.append(";font-style:").append(i >= 2 ? "italic" : "normal").append("}");
			}
		}
		return css.append("body{font-family:").append(family).append("}").toString();
	}
}
