package pl.garvafen.instafetchpro.am.webview;

/**
 * Hears what the user does with the article web view's text.
 */
public interface WebViewListener {

	/**
	 * Called on the UI thread with the text that was copied while the text selection mode was on.
	 */
	void onTextSelected(CharSequence text);
}
