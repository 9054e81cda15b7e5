package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.List;

import pl.garvafen.common.ActivityLaunchException;
import pl.garvafen.instafetchpro.prefs.Preferences;
import pl.garvafen.instafetchpro.am.util.ViewUtils;
import pl.garvafen.instafetchpro.util.DeviceInfo;
import pl.garvafen.instafetchpro.util.DialogManager;
import pl.garvafen.instafetchpro.util.NetworkUtils;
import pl.garvafen.instafetchpro.am.util.TextFormatter;

/**
 * A common helpers that allows to start new activities with a consistent API.
 */
public final class IntentLauncher {

	/**
	 * Opens the dashboard.
	 * 
	 * @param context
	 *            the context of the calling activity
	 */
	public static void openDashboard(final Context context) {
		// Built through createDashboardIntent so this and any caller using that intent directly
		// start Dashboard the same way.
		final Intent intent = createDashboardIntent(context);
		context.startActivity(intent);
	}

	/**
	 * Opens an external browser with the given <code>url</code>.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param url
	 *            the url to open
	 * @throws ActivityLaunchException
	 *             if no activity is able to open the url
	 */
	public static void openUrl(final Context context, final String url) throws ActivityLaunchException {
		// Null or empty arguments fail with IllegalArgumentException before any intent exists;
		// only a missing handler becomes ActivityLaunchException.
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		} else if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("Argument url can't be null nor empty.");
		}

		try {
			// Uri.parse does no validation, so a malformed url only shows up as
			// ActivityNotFoundException when no app accepts it.
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			// Wrapped so callers handle one checked exception; openAppStore lets this propagate
			// when its browser fallback cannot open either.
			throw new ActivityLaunchException(e);
		}
	}

	/**
	 * Shares a link to an article. The link can be added to InstaFetch reading
	 * list by the user.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param articleUrl
	 *            the url of the article to be shared
	 * @param articleTitle
	 *            the title of the article to be shared
	 */
	public static void shareLink(final Context context, final String articleUrl, final String articleTitle) {
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		} else if (articleUrl == null || articleUrl.length() == 0) {
			throw new IllegalArgumentException("Argument url can't be null nor empty.");
		} else if (articleTitle == null || articleTitle.length() == 0) {
			throw new IllegalArgumentException("Argument title can't be null nor empty.");
		}

		// Explicit intent to SaveToInstaFetch, so no chooser appears; the url travels as
		// EXTRA_TEXT with type text/plain, the same shape as an incoming text share.
		final Intent intent = new Intent(context, SaveToInstaFetch.class);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, articleUrl);
		intent.putExtra("pl.garvafen.instafetchpro.am.SaveToInstaFetch.TITLE", articleTitle);
		context.startActivity(intent);
	}

	/**
	 * Handles default action (view or listen) when an article is touched or
	 * clicked.
	 * 
	 * @param activity
	 *            the context of the calling activity
	 * @param dialogKey
	 *            the calling screen's dialog key
	 * @param article
	 *            the article
	 */
	public static void handleDefaultArticleTouchAction(final Activity activity, final Integer dialogKey,
			final ArticleSource article) {

		// When the guard refuses, it may show a message, and then nothing opens and no dialog is
		// built.
		if (canPerformArticleAction(activity, article)) {
			// Stored values are 1 to view, 2 to listen and 0 to ask each time;
			// DefaultActionDialogListener writes 1 or 2.
			final int defaultAction = Preferences.getDefaultArticleTouchAction(activity);
			switch (defaultAction) {
			case 1:
				openArticleView(activity, article);
				break;
			case 2:
				openArticleListen(activity, article);
				break;
			case 0:
				final LayoutInflater inflater = activity.getLayoutInflater();
				// Inflated without a parent because the view is attached to the dialog later
				// through setView.
				final View confirmationCheckboxView = inflater.inflate(R.layout.set_as_default_view, null);
				final float density = activity.getResources().getDisplayMetrics().density;
				final TextView infoText = (TextView) confirmationCheckboxView
						.findViewById(R.id.default_action_info_text_view);
				final CheckBox marketDisclaimerCheckBox = (CheckBox) confirmationCheckboxView
						.findViewById(R.id.set_as_default_check_box);
				ViewUtils.applyDensity(marketDisclaimerCheckBox, density);
				// The info text is visible only while "set as default" is ticked.
				marketDisclaimerCheckBox.setOnCheckedChangeListener(new DefaultActionVisibilityListener(infoText));

				// The order of R.array.article_actions must match DefaultActionDialogListener:
				// index 0 views, index 1 listens.
				final AlertDialog dialog = new AlertDialog.Builder(activity) //
						.setIcon(R.drawable.ic_dialog_menu_generic) //
						.setTitle(R.string.dialog_title_choose_article_touch_action) //
						.setItems(R.array.article_actions,
								new DefaultActionDialogListener(activity, article, dialogKey,
										marketDisclaimerCheckBox)) //
						.setView(confirmationCheckboxView) //
						.create();
				// The dialog is not shown here; it is handed to DialogManager under the screen's
				// dialog key.
				DialogManager.registerDialog(activity, dialogKey, dialog);
				break;
			default:
				// Any other stored value throws, so whatever writes this preference must keep it
				// within 0 to 2.
				throw new UnsupportedOperationException("Unknown default article touch action (" + defaultAction
						+ ").");
			}
		}
	}

	/**
	 * Opens the article for reading.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param article
	 *            the article to open
	 */
	public static void openArticleView(final Context context, final ArticleSource article) {
		if (canPerformArticleAction(context, article)) {
			final Intent intent = new Intent(context, ViewArticle.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// The article is passed through a static setter, not an intent extra, so it has to be
			// set before startActivity.
			ViewArticle.setPendingSource(article);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens the article to listen to it.
	 * 
	 * @param activity
	 *            the context of the calling activity
	 * @param article
	 *            the article to open
	 */
	public static void openArticleListen(final Activity activity, final ArticleSource article) {
		if (canPerformArticleAction(activity, article)) {
			final Intent intent = new Intent(activity, ListenArticle.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// Set before startActivity for the same reason as in openArticleView: the session is
			// not carried by the intent.
			ListenArticle.setPendingSource(article);
			activity.startActivity(intent);
		}
	}

	/**
	 * Shares an article url.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param articleUrl
	 *            the url to send
	 * @param articleTitle
	 *            the title of the article (optional)
	 */
	public static void shareArticleUrl(final Context context, final String articleUrl, final String articleTitle) {
		final String subject;
		// A title equal to the localized "untitled" text, ignoring case, counts as missing, so it
		// is never sent as a subject.
		if (articleTitle != null && articleTitle.length() > 0
				&& !articleTitle.equalsIgnoreCase(context.getString(R.string.article_title_untitled))) {
			subject = articleTitle;
		} else {
			subject = context.getString(R.string.share_article_default_subject_for_article_url);
		}
		final String chooserTitle = context.getString(R.string.share_article_url_chooser_title);
		// The url is the shared text, so sendText rejects a null or empty url.
		sendText(context, articleUrl, subject, chooserTitle);
	}

	/**
	 * Shares an article text.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param articleUrl
	 *            the url to send
	 * @param articleTitle
	 *            the title of the article (optional)
	 * @param articleText
	 *            the text of the article to share
	 */
	public static void shareArticleText(final Context context, final String articleUrl, final String articleTitle,
			final String articleText) {
		// buildArticleSubject throws on an empty url before the article text is formatted.
		final String subject = buildArticleSubject(context, articleUrl, articleTitle);
		final String textToShare = TextFormatter.htmlToPlainText(articleText);
		// For text "Hello" the body is "Hello", an empty line, "--", the url, then the signature
		// on its own line.
		final String body = appendArticleUrl(textToShare, articleUrl) + "\n"
				+ context.getString(R.string.share_article_signature);
		final String chooserTitle = context.getString(R.string.share_article_text_chooser_title);
		sendText(context, body, subject, chooserTitle);
	}

	/**
	 * Shares the highlighted text and a link to the original article. If an
	 * article has no title provided then the untitled article title is used.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param articleUrl
	 *            the URL of the article being read
	 * @param articleTitle
	 *            the title of the article being read
	 * @param selectedText
	 *            the text selected (highlighted) by the user
	 */
	public static void shareSelectedText(final Context context, final String articleUrl, final String articleTitle,
			final CharSequence selectedText) {
		// selectedText is not checked; a null value throws in toString() below.
		if (articleUrl == null || articleUrl.length() == 0) {
			throw new IllegalArgumentException("Argument articleUrl can't be null.");
		}
		final String subject;
		final String effectiveArticleTitle = articleTitle == null || articleTitle.length() == 0 ? context
				.getString(R.string.article_title_untitled) : articleTitle;
		final String subjectPattern = context
				.getString(R.string.share_article_subject_for_selected_text_from_article_template);
		// The title is substituted first, so a title that contains "${articleUrl}" also gets the
		// url put into it.
		subject = subjectPattern.replace("${articleTitle}", effectiveArticleTitle).replace("${articleUrl}", articleUrl);
		final String body = appendArticleUrl(selectedText.toString(), articleUrl) + "\n"
				+ context.getString(R.string.share_article_signature);
		final String chooserTitle = context.getString(R.string.share_selected_text_chooser_title);
		sendText(context, body, subject, chooserTitle);
	}

	/**
	 * Adds an article to Evernote.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param articleUrl
	 *            the url of the article to be added
	 * @param articleTitle
	 *            the title of the article (optional)
	 * @param articleText
	 *            the text of the article that can be added as a content of the
	 *            email
	 */
	public static void addArticleToEvernote(final Context context, final String articleUrl,
			final String articleTitle, final String articleText) {

		if (articleUrl == null || articleUrl.length() == 0) {
			throw new IllegalArgumentException("Argument articleUrl can't be null nor empty.");
		} else if (articleText == null) {
			// Only null text is rejected; empty text is accepted and gives the url-only body
			// below.
			throw new IllegalArgumentException("Argument articleContent can't be null nor empty.");
		}

		final String evernoteEmailAddress = Preferences.getEvernoteEmail(context);
		// Without an Evernote address no email is sent; a message appears only when the context is
		// an Activity, otherwise the call does nothing.
		if (evernoteEmailAddress == null || evernoteEmailAddress.length() == 0) {
			if (context instanceof Activity) {
				final Activity activity = (Activity) context;
				MessageHelper.showMessage(activity, R.string.msg_cant_add_to_evernote_because_email_is_not_set);
			}
		} else {
			final String effectiveTitle = articleTitle == null || articleTitle.length() == 0 ? context
					.getString(R.string.article_title_untitled) : articleTitle;
			final String subject = buildArticleSubject(context, articleUrl, effectiveTitle);
			final String text;
			if (articleText != null && articleText.length() > 0) {
				final String textToShare = TextFormatter.htmlToPlainText(articleText);
				text = appendArticleUrl(textToShare, articleUrl) + "\n"
						+ context.getString(R.string.share_article_signature);
			} else {
				// Empty text gives the url, an empty line, "--" and the signature, so the url
				// comes above the separator instead of below it.
				text = articleUrl + "\n\n--\n" + context.getString(R.string.share_article_signature);
			}
			sendEmail(context, evernoteEmailAddress, subject, text);
		}
	}

	/**
	 * Sends an email using user's preferred email client.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param to
	 *            the recipient of the message
	 * @param subject
	 *            the topic of the message
	 * @param body
	 *            the body of the message
	 */
	public static void sendEmail(final Context context, final String to, final String subject, final String body) {
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		} else if (to == null || to.length() == 0) {
			throw new IllegalArgumentException("Argument to can't be null nor empty.");
		} else if (subject == null || subject.length() == 0) {
			throw new IllegalArgumentException("Argument subject can't be null nor empty.");
		} else if (body == null || body.length() == 0) {
			throw new IllegalArgumentException("Argument body can't be null nor empty.");
		}

		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 limits the chooser to email apps; EXTRA_EMAIL must be a String array even
		// for a single recipient.
		sendIntent.setType("message/rfc822");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.send_logs_chooser_title)));
	}

	/**
	 * Opens the settings activity.
	 * 
	 * @param context
	 *            the context of the calling activity
	 */
	public static void openSettings(final Context context) {
		final Intent settingsActivityIntent = new Intent(context, Settings.class);
		context.startActivity(settingsActivityIntent);
	}

	/**
	 * Opens the Text-To-Speech settings.
	 * 
	 * @param activity
	 *            the context of the calling activity
	 */
	public static void openTextToSpeechSettings(final Activity activity) {
		// The component name is fixed; on a device without this Settings activity, startActivity
		// throws ActivityNotFoundException, which is not caught here.
		final ComponentName componentName = new ComponentName("com.android.settings",
				"com.android.settings.TextToSpeechSettings");
		final Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		// NEW_TASK opens Settings in its own task rather than on top of the calling activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Creates an intent that allows to view articles contained in a folder with
	 * a given <code>folderId</code>.
	 * 
	 * @param context
	 *            the calling activity
	 * @param folderId
	 *            the id of the folder to create an intent to
	 * @return an intent
	 */
	public static Intent createFolderIntent(final Context context, final long folderId) {
		final Intent intent = new Intent(context, ViewFolder.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("FolderId", folderId);
		return intent;
	}

	/**
	 * Creates an intent that allows to start a dashboard.
	 * 
	 * @param context
	 *            the calling activity
	 * @return an intent
	 */
	public static Intent createDashboardIntent(final Context context) {
		return new Intent(context, Dashboard.class);
	}

	/**
	 * Opens the tutorial (feature highlights) activity.
	 * 
	 * @param context
	 *            the context of the calling activity
	 */
	public static void openFeatureHighlights(final Context context) {
		final Intent featureHighlightsActivityIntent = new Intent(context, FeatureHighlights.class);
		context.startActivity(featureHighlightsActivityIntent);
	}

	/**
	 * Opens the page of the application in the app store. If no store is
	 * available then it opens the subscription page in a browser.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @throws ActivityLaunchException
	 *             if neither the app store nor the subscription page can be
	 *             opened
	 */
	public static void openAppStore(final Context context) throws ActivityLaunchException {
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		}

		final Intent intent;
		if ("Amazon".equals("AndroidMarket")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.amazon.com/gp/mas/dl/android?p=pl.garvafen.instafetchpro"));
		} else if ("Samsung".equals("AndroidMarket")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/pl.garvafen.instafetchpro"));
		} else if ("Vodafone".equals("AndroidMarket")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vfstore://article/id/12695405"));
		} else if (DeviceInfo.isBlackBerryBuild()) {
			// BlackBerry builds get their own store link; every other device gets the market link
			// below.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("appworld://content/83238"));
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=pl.garvafen.instafetchpro.am"));
		}
		try {
			// If no store app handles the link, the subscription page opens in a browser; if that
			// also fails, openUrl's ActivityLaunchException reaches the caller.
			context.startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			final String instapaperUserName = Preferences.getInstapaperUserName(context);
			final String subscribeLink = "http://www.subscriptions.example/subscriptions/subscribe?instapaperUserName=${instapaperUserName}"
					.replace("${instapaperUserName}",
							URLEncoder.encode(instapaperUserName == null ? "" : instapaperUserName));
			IntentLauncher.openUrl(context, subscribeLink);
		}
	}

	/**
	 * Starts an activity to install required TTS data. To check whether the
	 * data is present, <code>checkTtsData(Activity)</code> can be invoked.
	 * 
	 * @param activity
	 *            the context of the calling activity
	 * @see IntentLauncher#checkTtsData(Activity)
	 */
	public static void installTtsData(final Activity activity) {
		// Started without a result; use checkTtsData to learn whether the data is present.
		activity.startActivity(createTtsIntent(activity, TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
	}

	/**
	 * Starts an activity to check whether required TTS data is installed. Calling
	 * activity gets the result with the request code <code>1</code> in the
	 * <code>onActivityResult(int, int, Intent)</code> callback method.
	 * 
	 * @param activity
	 *            the context of the calling activity
	 * @see IntentLauncher#installTtsData(Activity)
	 */
	public static void checkTtsData(final Activity activity) {
		// Request code 1 must match what the calling activity checks in onActivityResult.
		activity.startActivityForResult(createTtsIntent(activity, TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 1);
	}

	/**
	 * Creates an intent that allows to search the app store for a given
	 * <code>searchQuery</code>.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param searchQuery
	 *            the query to search for in the market
	 * @return an intent
	 */
	public static Intent createMarketSearchIntent(final Context context, final String searchQuery) {
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		} else if (searchQuery == null || searchQuery.length() == 0) {
			throw new IllegalArgumentException("Argument query can't be null nor empty.");
		}
		Intent marketSearchIntent;
		if ("Amazon".equals("AndroidMarket")) {
			marketSearchIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.amazon.com/s/?url=search-alias%3Dmobile-apps&field-keywords="
							+ URLEncoder.encode(searchQuery)));
		} else {
			marketSearchIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=" + URLEncoder.encode(searchQuery)));
		}
		return marketSearchIntent;
	}

	/**
	 * Sends an <code>text</code> using <code>subject</code> and its text.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param text
	 *            the text to send
	 * @param subject
	 *            the optional subject of the text
	 * @param chooserTitle
	 *            the title of the chooser that will appear to the user
	 */
	private static void sendText(final Context context, final String text, final String subject,
			final String chooserTitle) {
		// Text and chooser title are required; the subject is optional.
		if (text == null || text.length() == 0) {
			throw new IllegalArgumentException("Argument text can't be null nor empty.");
		} else if (chooserTitle == null || chooserTitle.length() == 0) {
			throw new IllegalArgumentException("Argument chooseTitle can't be null.");
		}

		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// An empty subject is left out instead of being sent as an empty EXTRA_SUBJECT.
		if (subject != null && subject.length() > 0) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		final String title = chooserTitle;
		context.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * Builds a subject for the message to be sent based on the given data (url,
	 * title, preset string).
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param articleUrl
	 *            the url of the article 
	 * @param articleTitle
	 *            the title of the article 
	 * @return a subject
	 */
	private static String buildArticleSubject(final Context context, 
			final String articleUrl, final String articleTitle) {
		if (articleUrl == null || articleUrl.length() == 0) {
			throw new IllegalArgumentException("Argument articleUrl can't be null.");
		}
		final String effectiveTitle = articleTitle == null || articleTitle.length() == 0 ? context
				.getString(R.string.article_title_untitled) : articleTitle;
		final String subjectPattern = context.getString(R.string.share_article_subject_for_article_text_template);
		// Both placeholders are replaced wherever they appear; a template that lacks one simply
		// leaves that value out.
		final String subject = subjectPattern.replace("${articleTitle}", effectiveTitle).replace("${articleUrl}",
				articleUrl);
		return subject;
	}

	/**
	 * Appends an <code>articleUrl</code> at the end of the <code>textToShare</code>
	 * with a separator line before the URL.
	 * 
	 * @param textToShare
	 *            the text being shared
	 * @param articleUrl
	 *            the url without any previous line breaks
	 * @return a text with an attached url at the end
	 */
	private static String appendArticleUrl(final String textToShare, final String articleUrl) {
		if (textToShare == null) {
			throw new IllegalArgumentException("Argument textToShare can't be null.");
		} else if (articleUrl == null || articleUrl.length() == 0) {
			throw new IllegalArgumentException("Argument articleUrl can't be null nor empty.");
		}
		final String text;
		// Ensures exactly one line break of its own before the separator: "abc" and "abc\n" both
		// give "abc\n\n--\nURL", and "" gives "\n\n--\nURL".
		if (textToShare.endsWith("\n")) {
			text = textToShare;
		} else {
			text = textToShare + "\n";
		}
		return text + "\n--\n" + articleUrl;
	}

	/**
	 * Checks whether the device can perform an action on <code>article</code>.
	 * Unless <code>isContentFetched()</code> holds for the article, a network connection is
	 * required, and a Wi-Fi connection when the Wi-Fi only mode is enabled. An
	 * informative message is shown when the action is not allowed.
	 * 
	 * @param context
	 *            the context of the calling activity
	 * @param article
	 *            the article to check
	 * @return <code>true</code> if the action is allowed, otherwise
	 *         <code>false</code>
	 */
	private static boolean canPerformArticleAction(final Context context, 
			final ArticleSource article) {
		boolean articleActionAllowed = false;
		// Read articles are always allowed, even offline; the offline check comes before the
		// Wi-Fi-only check, so an offline device gets the network message even in Wi-Fi-only mode.
		if (!article.isContentFetched() && !NetworkUtils.isNetworkConnected(context) ) {
			// Messages need an Activity; with a plain Context the action is refused without any
			// feedback.
			if (context instanceof Activity) {
				MessageHelper.showMessage(((Activity) context), //
						R.string.msg_cant_do_because_network_is_not_available);
			}
		} else if (!article.isContentFetched() && Preferences.isWifiOnlyModeEnabled(context)
				&& !NetworkUtils.isWifiConnected(context)) {
			if (context instanceof Activity) {
				MessageHelper.showMessage(((Activity) context), //
						R.string.msg_cant_do_because_wifi_only_mode_is_enabled_and_wifi_is_not_available);
			}
		} else {
			articleActionAllowed = true;
		}
		return articleActionAllowed;
	}

	/**
	 * Creates an intent that calls the installed default TTS engine if it is
	 * installed and supports the given intent <code>action</code>. Otherwise the
	 * intent is left for the system to resolve.
	 * 
	 * @param callingActivity
	 *            the activity to start on top of
	 * @param action
	 *            the action to open
	 * @return an intent
	 */
	private static Intent createTtsIntent(final Activity callingActivity, final String action) {
		if (action == null || action.length() == 0) {
			throw new IllegalArgumentException("Argument action can't be null nor empty.");
		}

		// "tts_default_synth" holds the package of the user's default TTS engine; it can be null
		// or empty when none is set.
		final String package2search = android.provider.Settings.Secure.getString(
				callingActivity.getContentResolver(), "tts_default_synth");
		final Intent intent = new Intent();
		intent.setAction(action);

		final PackageManager packageManager = callingActivity.getPackageManager();
		// Every activity that handles the action is listed, whichever engine provides it.
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

		String foundPackage = null;
		String foundClass = null;
		// Without a default engine the loop is skipped and the intent stays implicit.
		if (package2search != null && package2search.length() > 0) {
			for (final ResolveInfo info : list) {
				if (info.activityInfo != null) {
					final String ttsPackage = info.activityInfo.packageName;
					final String ttsClass = info.activityInfo.name;
					// The first activity from the default engine's package wins, and its class
					// comes from the same entry.
					if (package2search.equals(ttsPackage)) {
						foundPackage = ttsPackage;
						foundClass = ttsClass;
						break;
					}
				}
			}
		}

		// The class is pinned only when both names were found; otherwise the system resolves the
		// action, which may show a picker.
		if (foundPackage != null && foundPackage.length() > 0 && foundClass != null && foundClass.length() > 0) {
			intent.setClassName(foundPackage, foundClass);
		}
		return intent;
	}
}
