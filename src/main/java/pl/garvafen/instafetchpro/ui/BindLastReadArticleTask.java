/*
 * Fills the dashboard's last-read row with an article's title, domain, content status icon and
 * like icon, and makes a click on the row open that article. With a null article, the section
 * header, the row and the folders header are all hidden. With an article, all three are shown.
 */
package pl.garvafen.instafetchpro.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.garvafen.instafetchpro.am.domain.Article;

final class BindLastReadArticleTask implements Runnable {
    final Dashboard dashboard;
    final Article article;
    final Activity activity;

    BindLastReadArticleTask(Dashboard dashboard, Article article, Activity activity) {
        this.dashboard = dashboard;
        this.article = article;
        this.activity = activity;
    }

    @Override
    public final void run() {
        View header = dashboard.findViewById(R.id.last_read_article_section_header);
        View foldersHeader = dashboard.findViewById(R.id.folders_section_header);

        // One value drives all three views, so the header, the row and the folders header are
        // always shown or hidden together.
        int visibility;
        if (article != null) {
            visibility = View.VISIBLE;

            TextView title = (TextView)dashboard.lastReadArticleView.findViewById(R.id.list_item_article_title);
            TextView domain = (TextView)dashboard.lastReadArticleView.findViewById(R.id.list_item_article_domain);
            ImageView statusImage = (ImageView)dashboard.lastReadArticleView.findViewById(R.id.article_content_status_image);
            ImageView likeImage = (ImageView)dashboard.lastReadArticleView.findViewById(R.id.article_like_status_image);

            title.setText(article.getTitle());
            domain.setText(article.getDomain());

            statusImage.setImageResource(ArticleListAdapter.getStatusImageResource(article));
            likeImage.setImageResource(ArticleListAdapter.getLikeImageResource(article));

            // The listener keeps this task and reads its article and activity on click. Each bind
            // sets a new listener on the row, replacing the earlier one.
            dashboard.lastReadArticleView.setOnClickListener(new OpenLastReadArticleClickListener(this));
        } else
            visibility = View.GONE;

        header.setVisibility(visibility);
        dashboard.lastReadArticleView.setVisibility(visibility);
        foldersHeader.setVisibility(visibility);
    }
}
