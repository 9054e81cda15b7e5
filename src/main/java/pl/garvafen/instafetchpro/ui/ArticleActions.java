/*
 * Each public method checks its arguments on the caller's thread, then wraps the work in a
 * Runnable task that is handed to threadPool. The tasks reach back through the package-private
 * activity and articlesRepository fields to write to the repository and show messages. Batch
 * methods switch the activity's progress indicator on before queuing, and the delete, mark and
 * star batch tasks switch it off in a finally block, so the two steps must stay paired. Deletes
 * can pass through a confirmation dialog whose Yes button runs a task that calls
 * performDeleteArticle or performDeleteArticles.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.error.ArticleRepository;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.util.ActivityUtils;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.ThreadPool;

public final class ArticleActions {
	final Activity activity;
	/**
	 * May be null, since the constructor does not check it; it is only passed to
	 * DialogManager.registerDialog along with the confirmation dialog.
	 */
	private final Integer dialogId;
	final ArticleRepository articlesRepository;
	private final ThreadPool threadPool;

	public ArticleActions(Activity activity, Integer dialogId, ArticleRepository articlesRepository,
			ThreadPool threadPool) {
		if (activity == null) {
			throw new IllegalArgumentException("Argument activity can't be null.");
		}
		if (articlesRepository == null) {
			throw new IllegalArgumentException("Argument articlesRepository can't be null.");
		}
		if (threadPool == null) {
			throw new IllegalArgumentException("Argument threadPool can't be null.");
		}

		this.activity = activity;
		this.dialogId = dialogId;
		this.articlesRepository = articlesRepository;
		this.threadPool = threadPool;
	}

	/**
	 * The callback is run by the task only after both repository writes succeed; null means no
	 * callback.
	 */
	public final void archiveArticle(Article article, Runnable callback) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}

		threadPool.execute(new ArchiveArticleTask(this, article, callback));
	}

	/**
	 * Arguments are validated before any task is queued, and the folder id then picks the path: 3
	 * goes to archiveArticle with no callback, 2 throws to the caller, and any other id such as 5
	 * becomes a MoveArticleTask.
	 */
	public final void moveArticle(Article article, long targetFolderId) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		if (targetFolderId < 0) {
			throw new IllegalArgumentException("Argument targetFolderId must be non-negative.");
		}

		// Archiving is handled separately (3 is the Archive folder, 2 the Starred folder):
		if (targetFolderId == 3L) {
			archiveArticle(article, null);
			return;
		} else if (targetFolderId == 2L) {
			throw new UnsupportedOperationException("Can't move the article to the Starred folder. "
					+ "Use the starring functionality instead.");
		}

		threadPool.execute(new MoveArticleTask(this, article, targetFolderId));
	}

	/**
	 * With confirmation enabled in Preferences, nothing is deleted until the user presses Yes, and
	 * the callback travels through ConfirmedDeleteArticleTask to DeleteArticleTask; otherwise the
	 * delete is queued at once.
	 */
	public final void deleteArticleWithConfirmation(Article article, Runnable callback) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		
		if (Preferences.isDeleteConfirmationEnabled(activity)) {
			showDeleteConfirmationDialog(new ConfirmedDeleteArticleTask(this, article, callback));
		} else {
			performDeleteArticle(article, callback);
		}
	}

	public final void markArticleRead(Article article) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}

		threadPool.execute(new MarkReadArticleTask(this, article));
	}

	public final void markArticleUnread(Article article) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}

		threadPool.execute(new MarkUnreadArticleTask(this, article));
	}

	public final void starArticle(Article article) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}

		threadPool.execute(new StarArticleTask(this, article));
	}

	public final void unstarArticle(Article article) {
		if (article == null) {
			throw new IllegalArgumentException("Argument article can't be null.");
		}
		
		threadPool.execute(new UnstarArticleTask(this, article));
	}

	/**
	 * An empty list does nothing: no progress indicator, no task and no message.
	 */
	public final void archiveArticles(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}

		if (!articles.isEmpty()) {
			ActivityUtils.setProgressVisible(activity, true);
			threadPool.execute(new ArchiveArticlesTask(this, articles));
		}
	}

	/**
	 * The emptiness check comes before the folder checks, so an empty list with folder id 2
	 * returns quietly instead of throwing.
	 */
	public final void moveArticles(List articles, long targetFolderId) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}
		if (targetFolderId < 0) {
			throw new IllegalArgumentException("Argument targetFolderId must be non-negative.");
		}

		if (!articles.isEmpty()) {
			// Archiving is handled separately (3 is the Archive folder, 2 the Starred folder):
			if (targetFolderId == 3L) {
				archiveArticles(articles);
				return;
			} else if (targetFolderId == 2L) {
				throw new UnsupportedOperationException("Can't move the articles to the Starred folder. "
						+ "Use the starring functionality instead.");
			}

			// The indicator is switched on only for a real move, after the Archive and Starred ids
			// have been handled.
			ActivityUtils.setProgressVisible(activity, true);
			threadPool.execute(new MoveArticlesTask(this, articles, targetFolderId));
		}
	}

	/**
	 * An empty list shows no dialog and queues nothing.
	 */
	public final void deleteArticlesWithConfirmation(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}

		if (!articles.isEmpty()) {
			if (Preferences.isDeleteConfirmationEnabled(activity)) {
				showDeleteConfirmationDialog(new ConfirmedDeleteArticlesTask(this, articles));
			} else {
				performDeleteArticles(articles);
			}
		}
	}

	public final void starArticles(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}

		if (!articles.isEmpty()) {
			ActivityUtils.setProgressVisible(activity, true);
			threadPool.execute(new StarArticlesTask(this, articles));
		}
	}

	public final void unstarArticles(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}

		if (!articles.isEmpty()) {
			ActivityUtils.setProgressVisible(activity, true);
			threadPool.execute(new UnstarArticlesTask(this, articles));
		}
	}

	public final void markArticlesRead(List articles){
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}

		if (!articles.isEmpty()) {
			ActivityUtils.setProgressVisible(activity, true);
			threadPool.execute(new MarkArticlesReadTask(this, articles));
		}
	}

	public final void markArticlesUnread(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}

		if (!articles.isEmpty()) {
			ActivityUtils.setProgressVisible(activity, true);
			threadPool.execute(new MarkArticlesUnreadTask(this, articles));
		}
	}
	
	/**
	 * Yes runs the given task through ConfirmClickListener and No does nothing; the same dialog
	 * text is used for single and batch deletes.
	 */
	private void showDeleteConfirmationDialog(Runnable callback) {
		DialogManager.registerDialog(
				activity, 
				dialogId, 
				new AlertDialog.Builder(activity)
					.setIcon(R.drawable.ic_dialog_confirmation)
					.setTitle(R.string.dialog_title_confirmation)
					.setMessage(R.string.delete_article_dialog_text)
					.setPositiveButton(R.string.btn_yes, new ConfirmClickListener(this, callback))
					.setNegativeButton(R.string.btn_no, new NoOpClickListener())
					.create());
	}

	/**
	 * The article is not checked here; deleteArticleWithConfirmation, which leads here directly or
	 * through ConfirmedDeleteArticleTask, has already rejected null.
	 */
	final void performDeleteArticle(Article article, Runnable callback) {
		threadPool.execute(new DeleteArticleTask(this, article, callback));
	}

	/**
	 * Checks are repeated because this is also reached from the dialog's Yes button, and the
	 * indicator is switched on only once the delete is actually queued, so it stays hidden while
	 * the dialog is open.
	 */
	final void performDeleteArticles(List articles) {
		if (articles == null) {
			throw new IllegalArgumentException("Argument articles can't be null.");
		}

		if (!articles.isEmpty()) {
			ActivityUtils.setProgressVisible(activity, true);
			threadPool.execute(new DeleteArticlesTask(this, articles));
		}
	}
}
