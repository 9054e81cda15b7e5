package pl.garvafen.instafetchpro.ui;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fills the title, domain and date labels; it changes views, so it has to run on the UI thread.
 */
final class ArticleInfoUpdater implements Runnable {
	private final String title;
	private final String domain;
	private final Date date;
	private final ListenArticle article;
	
	/**
	 * Creates a new information updater.
	 * @param article
	 *            the article that uses this listener
	 * @param title
	 *            the title of the article
	 * @param domain
	 *            the domain of the article
	 * @param date
	 *            the date of the article
	 */
	ArticleInfoUpdater(final ListenArticle article, final String title, final String domain, final Date date) {
		this.article = article;
		this.title = title;
		this.domain = domain;
		this.date = date;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void run() {
		final TextView articleTitleLabel = (TextView) article.findViewById(R.id.article_title_label);
		final TextView articleDomainLabel = (TextView) article.findViewById(R.id.article_domain_label);
		final TextView articleDateLabel = (TextView) article.findViewById(R.id.article_date_label);
		final TextView articleDomainAndDateSeparator =
				(TextView) article.findViewById(R.id.article_domain_date_separator);
		articleTitleLabel.setText(title);
		articleDomainLabel.setText(domain);
		// Formatted in the default locale as year, abbreviated month name and day without a
		// leading zero; date must not be null.
		articleDateLabel.setText(new SimpleDateFormat("yyyy MMM d").format(date));
		// The separator is set only here, so it appears together with the domain and date it sits
		// between.
		articleDomainAndDateSeparator.setText(" | ");
	}
}
