/*
 * Builds ContentValues for an Articles row and for its ArticleData row. forArticle links the two
 * through the dataId it is given, so the caller supplies the id of the ArticleData row.
 */
package pl.garvafen.instafetchpro.error;

import android.content.ContentValues;

import java.util.Date;

import pl.garvafen.instafetchpro.am.domain.Article;

/**
 * Row values for the two article tables. Dates are stored as millis, -1 for none; flags as 0/1.
 */
final class ArticleValues {

	private ArticleValues() {
	}

	static ContentValues forArticleData(String title, String content) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		return values;
	}

	static ContentValues forArticle(Article article, long folderId, Date dateSaved, long dataId) {
		ContentValues values = new ContentValues();
		values.put("folderId", folderId);
		// A missing save date is written as -1, the column's default. For example, null gives -1
		// and a Date at 1000 ms gives 1000.
		values.put("dateSaved", dateSaved != null ? dateSaved.getTime() : -1L);
		values.put("customId", article.getCustomId());
		values.put("url", article.getUrl());
		values.put("detectedLanguage", article.getDetectedLanguage());
		values.put("isRead", article.getIsRead());
		values.put("isMarkedForArchival", article.getIsMarkedForArchival());
		values.put("isMarkedForDeletion", article.getIsMarkedForDeletion());
		values.put("isMarkedForStarring", article.getIsMarkedForStarring());
		values.put("isMarkedForUnstarring", article.getIsMarkedForUnstarring());
		values.put("isDeleted", article.getIsDeleted());
		values.put("isStarred", article.getIsStarred());
		values.put("folderArticleIsMarkedForMovingTo", article.getFolderArticleIsMarkedForMovingTo());
		// viewScrollY, viewPageIndex and dateLastRead are not put here. An insert leaves them at
		// their table defaults, and an update leaves them unchanged.
		values.put("dataId", dataId);
		return values;
	}
}
