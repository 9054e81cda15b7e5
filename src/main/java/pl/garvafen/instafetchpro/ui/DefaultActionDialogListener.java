package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import pl.garvafen.instafetchpro.prefs.Preferences;

/**
 * Opens the article with the action picked in the dialog and, if the check box is ticked, stores
 * that action as the default.
 */
final class DefaultActionDialogListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final ArticleSource article;
	private final Integer dialogKey;
	private final CheckBox rememberChoice;
	/**
	 * Creates a new listener that opens the article using the action chosen by
	 * the user and optionally stores that action as the default one.
	 * 
	 * @param activity
	 *            the context of the calling activity
	 * @param article
	 *            the article of which a default action is chosen
	 * @param dialogKey
	 *            the calling screen's dialog key
	 * @param rememberChoice
	 *            the checkbox that allows the user to remember his choice
	 */
	DefaultActionDialogListener(final Activity activity, //
			final ArticleSource article, final Integer dialogKey, final CheckBox rememberChoice) {
		this.activity = activity;
		this.article = article;
		this.dialogKey = dialogKey;
		this.rememberChoice = rememberChoice;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Index 0 views and index 1 listens, in the order of R.array.article_actions; any other
		// index only dismisses the dialog.
		if (which == 0 || which == 1) {
			if (which == 0) {
				IntentLauncher.openArticleView(activity, article);
			} else if (which == 1) {
				IntentLauncher.openArticleListen(activity, article);
			}
			final boolean setAsDefaultChoice = rememberChoice.isChecked();
			if (setAsDefaultChoice) {
				// Stored as which + 1 to match the preference values: item 0 saves 1 (view), item
				// 1 saves 2 (listen); 0 stays "ask".
				Preferences.setDefaultArticleTouchAction(activity,  which + 1);
			}
			dialog.dismiss();
		} else {
			dialog.dismiss();
		}
	}
}
