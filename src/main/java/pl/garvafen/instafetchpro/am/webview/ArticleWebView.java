/*
 * Builds and shows an article page that follows the reading settings. initialize stores the page
 * size and reads the paged setting, and must come first. buildPage wraps the content's body in a
 * styled document. In paged mode, CSS columns one page wide lay the text out sideways, and the
 * page methods turn the horizontal scroll into page numbers. startSelection listens to the
 * clipboard until the next copy, then hands that text to the listener.
 */
package pl.garvafen.instafetchpro.am.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.garvafen.instafetchpro.prefs.FontFamilies;
import pl.garvafen.instafetchpro.prefs.Preferences;

/**
 * The web view that shows an article. buildPage lays the article out with the reading settings;
 * in paged mode the text flows into columns one screen wide, and the pages are stepped through by
 * scrolling sideways. In the text selection mode the text that the user copies goes to the
 * WebViewListener.
 */
public class ArticleWebView extends WebView implements ClipboardManager.OnPrimaryClipChangedListener {

	/**
	 * Greedy and DOTALL: it captures everything between the first body tag and the last closing
	 * body tag, across lines.
	 */
	private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private WebViewListener listener;
	private int pageWidth;
	private int pageHeight;
	/**
	 * Read only in initialize, so a change to the paged-reading setting applies after initialize
	 * runs again.
	 */
	private boolean pagedMode;
	private boolean selectionMode;

	public ArticleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before the article is shown.
	 *
	 * @param width the width of a page in screen pixels.
	 * @param height the height of a page in screen pixels.
	 */
	public void initialize(WebViewListener listener, int width, int height) {
		this.listener = listener;
		this.pageWidth = width;
		this.pageHeight = height;
		this.pagedMode = Preferences.isPagedReadingEnabled(getContext());
		// With images off, network images are not loaded, and buildPage also hides every img
		// element.
		getSettings().setBlockNetworkImage(!Preferences.isDisplayImagesEnabled(getContext()));
	}

	/**
	 * The page that shows the article with the current reading settings: font family and size,
	 * theme colours, whether images show, and in paged mode columns one page wide.
	 *
	 * @param content the article's HTML, a whole document or only its body.
	 * @param scale the view's default scale. The page is shown at 100%, where a CSS pixel is a screen
	 *            pixel, so the font size is multiplied by it.
	 */
	public String buildPage(String content, float scale) {
		Context context = getContext();
		Matcher body = BODY.matcher(content);
		// Example: scale 2 gives a 24px margin, used as padding on all sides.
		int margin = Math.round(12 * scale);

		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><style>");
		page.append(FontFamilies.getFont(Preferences.getFontFamily(context)).toCss());
		page.append("body{font-size:").append(Math.round(Preferences.getFontSize(context) * scale))
				.append("px;margin:0;padding:").append(margin).append("px;");
		page.append(Preferences.isDarkTheme(context) ? "color:#ddd;background:#000}a{color:#8ab4f8}" : "color:#000;background:#fff}");
		page.append(Preferences.isDisplayImagesEnabled(context) ? "img{max-width:100%;height:auto}" : "img{display:none}");
		if (this.pagedMode) {
			// Columns one page wide, each page one column plus the margins on both sides.
			int column = this.pageWidth - 2 * margin;
			// Example: for a 720x1280 page with a 24px margin, the 1232px body height plus padding
			// fills the screen. Each 672px column plus a 48px gap spans exactly 720px, so page n
			// starts at scrollX n*720.
			page.append("body{height:").append(this.pageHeight - 2 * margin).append("px;-webkit-column-width:").append(column)
					.append("px;column-width:").append(column).append("px;-webkit-column-gap:").append(2 * margin)
					.append("px;column-gap:").append(2 * margin).append("px}");
		}
		// Content without a body tag is embedded whole.
		page.append("</style></head><body>").append(body.find() ? body.group(1) : content).append("</body></html>");
		return page.toString();
	}

	public boolean isPagedMode() {
		return this.pagedMode;
	}

	/**
	 * @return the 0-based page that is shown, in paged mode.
	 */
	public int getCurrentPage() {
		// Rounds to the nearest page: with pageWidth 720, scrollX 1000 gives (1000+360)/720 = 1.
		// Before initialize the width is 0 and page 0 is returned.
		return this.pageWidth > 0 ? (getScrollX() + this.pageWidth / 2) / this.pageWidth : 0;
	}

	/**
	 * Shows the given page; the web view stops at the last one.
	 */
	public void goToPage(int page) {
		// Negative page numbers are clamped to 0.
		scrollTo(Math.max(page, 0) * this.pageWidth, 0);
	}

	public void nextPage() {
		goToPage(getCurrentPage() + 1);
	}

	public void previousPage() {
		goToPage(getCurrentPage() - 1);
	}

	public boolean isSelectionMode() {
		return this.selectionMode;
	}

	/**
	 * Turns the text selection mode on: the next text that the user copies goes to the listener.
	 */
	public void startSelection() {
		this.selectionMode = true;
		clipboard().addPrimaryClipChangedListener(this);
	}

	public void clearSelection() {
		this.selectionMode = false;
		clipboard().removePrimaryClipChangedListener(this);
	}

	@Override
	public void onPrimaryClipChanged() {
		ClipData clip = clipboard().getPrimaryClip();
		// Cleared first, so only the first copy after startSelection reaches the listener, and the
		// clipboard listener is removed before the listener runs.
		clearSelection();
		if (clip != null && clip.getItemCount() > 0 && this.listener != null) {
			// coerceToText also turns a clip that holds a URI or an intent into text.
			this.listener.onTextSelected(clip.getItemAt(0).coerceToText(getContext()));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the clipboard listener so that no clip change reaches a view that has left its
		// window.
		clearSelection();
		super.onDetachedFromWindow();
	}

	private ClipboardManager clipboard() {
		return (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
