/*
 * Shows one article in a custom web view, taking its source from a static pending field that the
 * launching code sets before starting the activity. onCreate copies that source, registers for
 * change and preference callbacks, and posts a runnable to the article layout; the static helpers
 * size and configure the web view, lazily create the repository, thread pool and ArticleActions,
 * and hand a load task to the pool. Options menu items, identified by fixed numeric ids, turn into
 * ArticleActions or IntentLauncher calls, and key events page or scroll the web view. onPause
 * saves the reading position, as a page index or a scroll fraction, in the repository.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import pl.garvafen.common.ActivityLaunchException;
import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.error.ChangeTracker;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.error.RepositoryException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.SyncStateListener;
import pl.garvafen.instafetchpro.prefs.PreferenceListener;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.AppConstants;
import pl.garvafen.instafetchpro.util.DeviceInfo;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ErrorLogger;
import pl.garvafen.instafetchpro.util.ServiceLocator;
import pl.garvafen.instafetchpro.util.ThreadPool;
import pl.garvafen.instafetchpro.am.util.WindowUtils;
import pl.garvafen.instafetchpro.am.webview.ArticleWebView;
import pl.garvafen.instafetchpro.am.webview.WebViewListener;
import pl.garvafen.util.FloatUtils;

public class ViewArticle extends Activity implements View.OnCreateContextMenuListener, SyncStateListener,
		PreferenceListener, WebViewListener {

	/**
	 * Static handoff between the launching code and onCreate: setPendingSource writes it and
	 * onCreate reads it. Nothing here clears it, so it keeps the last source set; while it is
	 * null, onCreate finishes the activity at once.
	 */
	private static ArticleSource pendingSource;

	// Attributes
	ArticleSource articleSource;
	ThreadPool threadPool;

	/**
	 * Web view scale read in setUpWebView, replaced by 1.0 when FloatUtils reports the read value
	 * as invalid.
	 */
	float scale;
	/**
	 * Reset to 0 (and lastPage to -1) by refreshArticle each time the article is displayed again.
	 */
	int currentPage;
	int lastPage;
	/**
	 * True only between onResume and onPause.
	 */
	boolean resumed;
	ArticleActions articleActions;
	ArticleWebView webView;
	Handler handler = new Handler();

	
	/**
	 * Cached so key handling does not read preferences on every event; onPreferenceChanged
	 * refreshes it.
	 */
	private boolean volumeScrollingEnabled;

	/**
	 * Created lazily in loadArticle, so it can still be null when onPause runs, which is why
	 * onPause checks it.
	 */
	ArticleRepository repository;

	// Finds the article web view and prepares it for displaying the article
	static void setUpWebView(ViewArticle article) {
		ProgressBar progressBar = (ProgressBar) article.findViewById(R.id.article_bottom_progress_bar);
		article.webView = (ArticleWebView) article.findViewById(R.id.article_web_view);

		// The web view is initialised with the full display width and the height left after bars
		// are removed, so the layout must belong to a window with a display.
		int width = article.getDisplayWidth();
		int height = article.getAvailableHeight();
		article.webView.initialize(article, width, height);

		article.scale = article.webView.getScale();
		if (FloatUtils.isInvalid(article.scale)) {
			article.scale = 1.0F;
		}
		// WebView takes the initial scale as a percentage, so 100 means no zoom.
		article.webView.setInitialScale(100);

		if (Preferences.isDarkTheme(article)) {
			article.webView.setBackgroundColor(Color.BLACK);
		}

		// Registering is what makes a long press on the web view reach onCreateContextMenu below.
		article.registerForContextMenu(article.webView);
		article.webView.setWebChromeClient(new ArticleLoadListener(article, progressBar, article));
		article.webView.setWebViewClient(new ArticleEventListener(article, article));
	}

	/**
	 * articleSource must already be set, because it is read below. Dependencies are created only
	 * when missing, so repeated calls reuse the same repository, executor and article actions.
	 */
	static void loadArticle(ViewArticle article, Intent intent) {
		// A missing intent is rejected before any dependency is created.
		if (intent == null) {
			throw new IllegalArgumentException("Argument intent can't be null.");
		}

		// Dependencies
		if (article.repository == null) {
			article.repository = ServiceLocator.getContentStore(article);
		}

		if (article.threadPool == null) {
			article.threadPool = ServiceLocator.getThreadPool();
		}

		if (article.articleActions == null) {
			article.articleActions = new ArticleActions(article, AppConstants.VIEW_ARTICLE, article.repository, article.threadPool);
		}

		// Nothing is loaded synchronously here; the load work is handed to the shared pool.
		article.threadPool.execute(new ViewArticleLoadTask(article, article));
	}

	static void displayContent(ViewArticle article, String html) {
		// With a null base URL, relative links in the HTML have no base to resolve against, and
		// the history entry for the page is recorded as about:blank.
		article.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
	}

	/**
	 * No-op without a stored article; an already-read article is not written again, and repository
	 * errors are logged rather than thrown. The repository must already exist, so call this only
	 * after loadArticle.
	 */
	static void markCurrentArticleRead(ViewArticle article) {
		if (article.articleSource != null && article.articleSource.hasStoredArticle()) {
			try {
				Article current = article.articleSource.getArticle();
				if (!current.getIsRead()) {
					article.repository.setIsRead(current, true);
				}
			} catch (RepositoryException e) {
				ErrorLogger.log(article, "Repository error while marking current article read.", e);
			}
		}
	}

	// Resets the page counters and displays the current article again on the UI thread
	static void refreshArticle(ViewArticle article) {
		// Does nothing until setUpWebView has set the web view and the source has a stored
		// article.
		if (article.webView != null && article.articleSource != null && article.articleSource.hasStoredArticle()) {
			Article current = article.articleSource.getArticle();
			ArticleDisplayRunnable runnable = new ArticleDisplayRunnable(article, current);
			article.currentPage = 0;
			article.lastPage = -1;
			// runOnUiThread runs the runnable immediately when already on the UI thread; otherwise
			// it posts it to the UI thread.
			article.runOnUiThread(runnable);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the window and its views are built
		// with it.
		InstaFetchApplication.applyTheme(this);
		super.onCreate(savedInstanceState);

		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Window features must be requested before setContentView, which is why the fullscreen
		// check and no-title request come first as well.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		
		boolean isFullScreenReadingEnabled = Preferences.isFullScreenReadingEnabled(this);
		if (isFullScreenReadingEnabled) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ActivityUtils.setFullscreen(this, true);
		}
		
		setContentView(R.layout.view_article);

		if (pendingSource == null) {
			// Restoring a destroyed activity is not supported
			// Close and go back to the calling activity
			this.finish();
		} else {
			// Listeners are registered only in this branch, while onDestroy removes them whether
			// or not they were added.
			this.articleSource = pendingSource;
			ChangeTracker.getInstance().addListener(this);
			Preferences.addListener(this);

			volumeScrollingEnabled = Preferences.isVolumeScrollingEnabled(this);
			
			View articleView = this.findViewById(R.id.layout_view_article);
			// Posting to the article layout defers the web view work until after onCreate returns
			// and the layout is in its window, so the size-dependent setup does not run inside
			// onCreate.
			articleView.post(new LayoutReadyRunnable(this));
		}
	}

	@Override
	public void onDestroy() {
		if (this.webView != null) {
			// Loading is stopped before listeners are removed and dialogs dismissed, so page
			// callbacks stop during teardown.
			this.webView.stopLoading();
		}

		ChangeTracker.getInstance().removeListener(this);
		Preferences.removeListener(this);
		DialogManager.dismissDialogs(this, AppConstants.VIEW_ARTICLE);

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

		if (this.webView != null) {
			// Store the current article position so it can be restored later
			if (this.webView != null && articleSource != null && articleSource.hasStoredArticle() && repository != null) {
				try {
					Article article = articleSource.getArticle();

					if (this.webView.isPagedMode()) {
						int currentPage = this.webView.getCurrentPage();
						this.repository.setViewPageIndex(article, currentPage);
					} else {
						int height = this.webView.getContentHeight();
						// A zero content height, such as before anything is loaded, skips the save
						// instead of dividing by zero.
						if (height > 0) {
							int scrollY = this.webView.getScrollY();
							float scrollPercent = (float) scrollY / (float) height;

							this.repository.setViewScrollY(article, scrollPercent);
						}
					}
				} catch (RepositoryException e) {
					ErrorLogger.log(this, "Couldn't set article's view position in the repository.", e);
				}
			}
		}

		this.resumed = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.resumed = true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Mark read or unread, archive and delete exist only for stored articles; otherwise only
		// the add item (id 13) appears. The third argument of add is the sort order, not the id.
		if (this.articleSource.hasStoredArticle()) {
			menu.add(Menu.NONE, 3, 70, R.string.menu_mark_unread).setIcon(R.drawable.ic_menu_mark_unread);

			// Create archive and delete menu options
			menu.add(Menu.NONE, 4, 40, R.string.menu_archive).setIcon(R.drawable.ic_menu_archive);
			menu.add(Menu.NONE, 5, 50, R.string.menu_delete).setIcon(android.R.drawable.ic_menu_delete);
		} else {
			// The article is not in favorites, add option to add the article to InstaFetch
			menu.add(Menu.NONE, 13, 5, R.string.menu_add_to_instafetch).setIcon(R.drawable.ic_menu_add_to_instafetch);
		}

		menu.add(Menu.NONE, 6, 60, R.string.menu_open_in_browser).setIcon(android.R.drawable.ic_menu_view);

		String evernoteEmail = Preferences.getEvernoteEmail(this);
		// Disabled, not hidden, when no Evernote email is set or it is empty.
		menu.add(Menu.NONE, 9, 100, R.string.menu_add_to_evernote)
				.setIcon(R.drawable.ic_menu_add_to_evernote)
				.setEnabled((evernoteEmail != null) && (evernoteEmail.length() > 0));

		// Create text selection option
		menu.add(Menu.NONE, 10, 80, R.string.menu_enter_text_selection_mode).setIcon(R.drawable.ic_menu_copy);
		menu.add(Menu.NONE, 11, 90, R.string.menu_share_article_text).setIcon(android.R.drawable.ic_menu_upload);

		menu.add(Menu.NONE, 7, 20, R.string.menu_share).setIcon(android.R.drawable.ic_menu_share);

		// Star and listen items also require a stored article, and listen is skipped on one device
		// type reported by DeviceInfo.
		if (this.articleSource.hasStoredArticle()) {
			menu.add(Menu.NONE, 8, 30, R.string.menu_star).setIcon(R.drawable.ic_menu_star);

			if (!DeviceInfo.isBlackBerryBuild()) {
				menu.add(Menu.NONE, 12, 10, R.string.menu_listen).setIcon(R.drawable.ic_menu_listen);
			}
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false when there is no source keeps the menu from being shown.
		boolean result = false;
		super.onPrepareOptionsMenu(menu);

		if (this.articleSource != null) {
			if (this.articleSource.hasStoredArticle()) {
				Article article = this.articleSource.getArticle();
				// findItem(3), (4), (5) and (8) can be used directly because onCreateOptionsMenu
				// adds those ids under the same stored-article condition.
				MenuItem item = menu.findItem(3);

				if (article.getIsRead()) {
					item.setIcon(R.drawable.ic_menu_mark_unread);
					item.setTitle(R.string.menu_mark_unread);
				} else {
					item.setIcon(R.drawable.ic_menu_mark_read);
					item.setTitle(R.string.menu_mark_read);
				}

				MenuItem archiveItem = menu.findItem(4);
				MenuItem deleteItem = menu.findItem(5);

				boolean isArchiveQueued = article.getIsMarkedForArchival();
				boolean isArchived = article.isArchived();

				boolean isDeletionQueued = article.getIsMarkedForDeletion();
				boolean isDeleted = article.getIsDeleted();

				// Archive needs all four flags to be clear, whereas delete ignores the archive
				// flags, so an archived article can still be deleted.
				archiveItem.setEnabled(!isArchiveQueued && !isArchived && !isDeletionQueued && !isDeleted);
				deleteItem.setEnabled(!isDeletionQueued && !isDeleted);

				item = menu.findItem(8);

				boolean isStarred = article.getIsStarred();
				boolean starQueued = article.getIsMarkedForStarring();
				boolean unstarQueued = article.getIsMarkedForUnstarring();

				// Shows unstar when the article is starred or queued for starring and no unstar is
				// queued; e.g. starred with an unstar queued shows star.
				if ((isStarred || starQueued) && !unstarQueued) {
					item.setIcon(R.drawable.ic_menu_unstar);
					item.setTitle(R.string.menu_unstar);
				} else {
					item.setIcon(R.drawable.ic_menu_star);
					item.setTitle(R.string.menu_star);
				}
			}

			MenuItem item = menu.findItem(10);

			// With an action bar the menu is prepared before the web view is set up.
			if (this.webView != null && this.webView.isSelectionMode()) {
				item.setTitle(R.string.menu_cancel_text_selection_mode).setIcon(R.drawable.ic_menu_cancel_copy);
			} else {
				item.setTitle(R.string.menu_enter_text_selection_mode).setIcon(R.drawable.ic_menu_copy);
			}

			// Fullscreen is left while the menu is open and restored in onOptionsMenuClosed; both
			// checks use the same condition so the two calls stay paired.
			boolean isFullScreenReadingEnabled = Preferences.isFullScreenReadingEnabled(this);
			if (isFullScreenReadingEnabled && (!DeviceInfo.isKindleFire())) {
				ActivityUtils.setFullscreen(this, false);
			}

			result = true;
		}
		return result;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		boolean isFullScreenReadingEnabled = Preferences.isFullScreenReadingEnabled(this);
		if (isFullScreenReadingEnabled && (!DeviceInfo.isKindleFire())) {
			ActivityUtils.setFullscreen(this, true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// false tells the framework the item was not handled when there is no source.
		boolean result = true;

		if (this.articleSource == null) {
			result = false;
		} else {
			switch (item.getItemId()) {
				case 3:
					// The action is decided from the article's current read flag, which matches
					// the title set in onPrepareOptionsMenu.
					if (this.articleSource != null && this.articleSource.hasStoredArticle()) {
						Article article = this.articleSource.getArticle();
						if (article.getIsRead()) {
							this.articleActions.markArticleUnread(article);
						} else {
							this.articleActions.markArticleRead(article);
						}
					}
					break;

				case 4:
					if (this.articleSource != null && this.articleSource.hasStoredArticle()) {
						Article article = this.articleSource.getArticle();
						// Archive and delete both take an ArchiveCompleteRunnable as the
						// completion callback.
						this.articleActions.archiveArticle(article, new ArchiveCompleteRunnable(this));
					}
					break;

				case 5:
					if (this.articleSource != null && this.articleSource.hasStoredArticle()) {
						Article article = this.articleSource.getArticle();
						this.articleActions.deleteArticleWithConfirmation(article, new ArchiveCompleteRunnable(this));
					}
					break;

				case 6:
					if (this.articleSource != null) {
						try {
							// When no activity can open the URL, a generic message is shown
							// instead of the exception propagating.
							IntentLauncher.openUrl(this, this.articleSource.getUrl());
						} catch (ActivityLaunchException e) {
							MessageHelper.showMessage(this, R.string.msg_generic_activity_not_found_error);
						}
					}
					break;

				case 7:
					if (this.articleSource != null) {
						IntentLauncher.shareArticleUrl(this, this.articleSource.getUrl(), this.articleSource.getTitle());
					}
					break;

				case 8:
					if (this.articleSource != null && this.articleSource.hasStoredArticle()) {
						Article article = this.articleSource.getArticle();

						boolean isStarred = article.getIsStarred();
						boolean starQueued = article.getIsMarkedForStarring();
						boolean unstarQueued = article.getIsMarkedForUnstarring();

						// Same condition as in onPrepareOptionsMenu, so the action always matches
						// the label the user saw.
						if ((isStarred || starQueued) && !unstarQueued) {
							this.articleActions.unstarArticle(article);
						} else {
							this.articleActions.starArticle(article);
						}
					}
					break;

				case 9:
					if (this.articleSource != null) {
						IntentLauncher.addArticleToEvernote(this, this.articleSource.getUrl(), this.articleSource.getTitle(),
								this.articleSource.getLoadedText());
					}
					break;

				case 10:
					if (this.articleSource != null) {
						// Toggles selection: clears it when selection mode is active, otherwise
						// shows a hint and starts selection.
						if (this.webView.isSelectionMode()) {
							if (this.articleSource != null) {
								this.webView.clearSelection();
							}
						} else {
							if (this.articleSource != null) {
								MessageHelper.showMessage(this, R.string.msg_text_selection_mode_activated);
								this.webView.startSelection();
							}
						}
					}
					break;

				case 11:
					if (this.articleSource != null) {
						IntentLauncher.shareArticleText(this, this.articleSource.getUrl(), this.articleSource.getTitle(),
								this.articleSource.getLoadedText());
					}
					break;
					
				case 12:
					if (this.articleSource != null) {
						Integer operation = AppConstants.VIEW_ARTICLE;
						IntentLauncher.openArticleListen(this, this.articleSource);
					}
					break;

				case 13:
					if (this.articleSource != null) {
						IntentLauncher.shareLink(this, this.articleSource.getUrl(), this.articleSource.getTitle());
					}
					break;

				default:
					throw new CursorNullException("Unknown menu item id.");
			}
		}

		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The cast relies on the web view being the only view registered for context menus, which
		// setUpWebView does.
		WebView view = (WebView) v;
		WebView.HitTestResult result = view.getHitTestResult();
		if (result != null) {
			switch (result.getType()) {
				case WebView.HitTestResult.SRC_ANCHOR_TYPE: {
					String url = result.getExtra();
					// Only link hits with a non-empty URL get items; every other hit type leaves
					// the menu empty, so nothing is shown.
					if ((url != null) && (url.length() != 0)) {
						// The existing items and header are removed before adding the three link
						// actions (ids 1 to 3) under a header showing the URL.
						menu.clear();
						menu.clearHeader();
						menu.setHeaderTitle(url);

						MenuItem item = menu.add(Menu.NONE, 1, 0, R.string.ctx_menu_save_to_instafetch);
						item.setOnMenuItemClickListener(new SaveLinkClickListener(this, this, url));

						item = menu.add(Menu.NONE, 2, 1, R.string.ctx_menu_open_in_browser);
						item.setOnMenuItemClickListener(new OpenLinkClickListener(this, this, url));

						item = menu.add(Menu.NONE, 3, 2, R.string.ctx_menu_share);
						item.setOnMenuItemClickListener(new ShareLinkClickListener(this, this, url));
					}
					break;
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;

		// Only down and up events are intercepted; any other action goes straight to the
		// framework.
		int keyAction = event.getAction();
		if ((keyAction == KeyEvent.ACTION_DOWN) || (keyAction == KeyEvent.ACTION_UP)) {
			boolean nextPage = false;
			boolean previousPage = false;
			// A recognised key has both its down and up events consumed, but only the down event
			// moves, so each press pages once.
			boolean unhandledEvent = true;

			// On one device type the page keys are matched by scan code instead of key code.
			if (DeviceInfo.isSonyPrsT()) {
				int scanCode = event.getScanCode();
				if (scanCode == 106) {
					unhandledEvent = false;
					if (keyAction == KeyEvent.ACTION_DOWN) {
						nextPage = true;
					}
				} else if (scanCode == 105) {
					unhandledEvent = false;
					if (keyAction == KeyEvent.ACTION_DOWN) {
						previousPage = true;
					}
				}
			} else {
				int keyCode = event.getKeyCode();
				// With volume scrolling off, volume keys go to the framework unchanged so they
				// still adjust the volume.
				if (((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) && (!this.volumeScrollingEnabled)) {
					return super.dispatchKeyEvent(event);
				}

				switch (keyCode) {
					case KeyEvent.KEYCODE_VOLUME_DOWN:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						unhandledEvent = false;

						if (keyAction == KeyEvent.ACTION_DOWN) {
							nextPage = true;
						}
						break;

					case KeyEvent.KEYCODE_VOLUME_UP:
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_LEFT:
						unhandledEvent = false;

						if (keyAction == KeyEvent.ACTION_DOWN) {
							previousPage = true;
						}
						break;

					// Extra paging keys, handled only when the e-ink improvements are enabled
					case KeyEvent.KEYCODE_PAGE_UP:
					case 94:
						// The preference is read on every event for these keys; when it is off
						// they fall through to the framework.
						if (Preferences.isEInkImprovementsEnabled(this)) {
							unhandledEvent = false;
							if (keyAction == KeyEvent.ACTION_DOWN) {
								previousPage = true;
							}
						}
						break;

					case KeyEvent.KEYCODE_PAGE_DOWN:
					case 95:
						if (Preferences.isEInkImprovementsEnabled(this)) {
							unhandledEvent = false;
							if (keyAction == KeyEvent.ACTION_DOWN) {
								nextPage = true;
							}
						}
						break;
				}
			}

			if (nextPage) {
				if (this.webView.isPagedMode()) {
					this.webView.nextPage();
				} else {
					float scrollX = this.webView.getScrollX();
					float scrollY = this.webView.getScrollY();

					float height = this.webView.getContentHeight();
					float windowHeight = this.webView.getHeight();

					// Try to preserve some content when scrolling through the article using the key input
					float scrollOffset = ((float) 95 / (float) 100) * windowHeight;
					float newScrollY = scrollY + scrollOffset;
					float maxScrollY = height - windowHeight;
					if (newScrollY > maxScrollY) {
						newScrollY = maxScrollY;
						scrollOffset = newScrollY - scrollY;
					}

					// A non-positive offset means the view is already at or past the bottom, so
					// nothing scrolls.
					if (scrollOffset > 0) {
						newScrollY = scrollY + scrollOffset;
						this.webView.scrollTo((int) scrollX, (int) newScrollY);
					}
				}
			} else if (previousPage) {
				if (this.webView.isPagedMode()) {
					this.webView.previousPage();
				} else {
					float scrollX = this.webView.getScrollX();
					float scrollY = this.webView.getScrollY();
					float windowHeight = this.webView.getHeight();

					// Try to preserve some content when scrolling through the article using the key input
					float scrollOffset = ((float) 95 / (float) 100) * windowHeight;
					float newScrollY = scrollY - scrollOffset;
					float minScrollY = 0;
					if (newScrollY < minScrollY) {
						newScrollY = minScrollY;
						scrollOffset = scrollY - newScrollY;
					}

					if (scrollOffset > 0) {
						newScrollY = scrollY - scrollOffset;
						this.webView.scrollTo((int) scrollX, (int) newScrollY);
					}
				}
			}

			// Pass keys that weren't handled here on to the framework
			if (unhandledEvent) {
				// Keys not recognised above, including paging keys whose preference is off, keep
				// their default behaviour.
				result = super.dispatchKeyEvent(event);
			} else {
				result = true;
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	/**
	 * Must be called before the activity is started; onCreate finishes immediately if it was never
	 * set.
	 */
	static void setPendingSource(ArticleSource source) {
		pendingSource = source;
	}

	@Override
	public final void onFolderChanged(String source, long folderId) {
	}

	@Override
	public final void onArticleChanged(String source, long articleId, long folderId) {
		if (this.resumed) {
		}
	}

	@Override
	public final void onTextSelected(CharSequence text) {

		// Null or empty selections and a missing source are ignored.
		if ((text != null) && (text.length() != 0) && (this.articleSource != null)) {
			IntentLauncher.shareSelectedText(this, this.articleSource.getUrl(), this.articleSource.getTitle(), text);
		}
	}
	
	@Override
	public final void onPreferenceChanged(String key) {
		// Only the volume scrolling key is acted on; other preference changes have no effect here.
		if ("IsVolumeScrollingEnabled".equals(key)) {
			volumeScrollingEnabled = Preferences.isVolumeScrollingEnabled(this);
		}
	}

	final int getDisplayWidth() {
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		int width = display.getWidth();
		return width;
	}

	/**
	 * Starts from the full display height and subtracts system bars depending on the fullscreen
	 * preference and the device.
	 */
	final int getAvailableHeight() {
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		Window window = this.getWindow();

		int height = display.getHeight();

		boolean isFullScreenReadingEnabled = Preferences.isFullScreenReadingEnabled(this);
		if (isFullScreenReadingEnabled) {
			// In fullscreen, one device type loses a fixed 25 pixels, and only certain devices or
			// API levels 11 and 12 lose the status bar height; on all others the full height is
			// kept.
			if (DeviceInfo.isKindleFire()) {

				height -= 25;
			} else if (DeviceInfo.isSpecialDevice(this) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1)) {
				int statusBarHeight = WindowUtils.getStatusBarHeight(window);
				height -= statusBarHeight;
			}
		} else {
			// Subtract the space taken by the status and navigation bars
			int statusBarHeight = WindowUtils.getStatusBarHeight(window);
			int navigationBarHeight = WindowUtils.getNavigationBarHeight(window);
			height -= (statusBarHeight + navigationBarHeight);

			if (DeviceInfo.isKindleFire()) {

				height -= 60;
			}
		}

		return height;
	}
}
