/*
 * Stores articles in SQLite across two tables. An Articles row holds the folder, flags, dates and
 * view position, and points through dataId to an ArticleData row that holds the title and content.
 * Read methods build Article objects from query rows through readArticle. Write methods go through
 * setArticleFlag, setArticleField or setArticleDataField, each of which runs one UPDATE and
 * reports the change to the ChangeTracker singleton. Compound operations such as archival,
 * deletion, starring and moving wrap several writes between updateBatch(false) and
 * updateBatch(true), so the shared batch counter mutes the inner reports and only the outermost
 * call sends its own; every public method is synchronized on the instance, which guards that
 * counter.
 */
package pl.garvafen.instafetchpro.error;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.garvafen.common.CursorNullException;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleList;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;

/**
 * Marking for archival, marking for deletion and a pending move (folderArticleIsMarkedForMovingTo
 * above 0) are kept mutually exclusive: setting any one of them clears the other two. The starring
 * and unstarring marks likewise clear each other when one is set to true.
 */
public final class SqliteArticleRepository extends SqliteRepository implements ArticleRepository {
  // While a compound operation runs, per-field change notifications are suppressed.
  private boolean batchInProgress = false;
  /**
   * Nesting depth of updateBatch calls. batchInProgress turns true on the first enter and false
   * only when this drops back to 0, so nested compound calls never see it go false.
   */
  private int batchDepth = 0;

  /**
   * Passes the context to SqliteRepository, whose inherited openDatabase and closeDatabase every
   * method here uses to open and close the database around each call.
   */
  public SqliteArticleRepository(Context context) {
    super(context);
  }

  @Override
  public final synchronized long addArticle(Article article, long folderId)
    throws RepositoryException
  {
    // Id -1 marks an article that is not yet stored. The insert below replaces it with the new row
    // id, so the same object cannot be added a second time.
    if (article.getId() != -1L)
      throw new IllegalArgumentException("Only articles with id = -1 can be added.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Argument folderId must be non-negative.");
    }
    SQLiteDatabase database = null;
    try {
      // The save time is taken once, so the stored dateSaved and the in-memory article hold the
      // same instant.
      Date dateSaved = new Date();
      database = openDatabase();
      // Both inserts share one transaction. If either throws, endTransaction runs without
      // setTransactionSuccessful and both rows are rolled back, so no ArticleData row is left
      // without its Articles row.
      database.beginTransaction();
      try {
        // ArticleData is inserted first because the Articles row needs its rowid as dataId.
        // insertOrThrow throws on failure instead of returning -1.
        long dataId = database.insertOrThrow("ArticleData", null, ArticleValues.forArticleData(article.getTitle(), article.getContent()));
        long rowId = database.insertOrThrow("Articles", null, ArticleValues.forArticle(article, folderId, dateSaved, dataId));
        // The caller's article takes the new id, folder and save date, so later setters can
        // address it by id.
        article.setId(rowId);
        article.setFolderId(folderId);
        article.setDateSaved(dateSaved);
        database.setTransactionSuccessful();
        return rowId;
      }
      finally
      {
        database.endTransaction();
      }
    } catch (Exception e) {
      // Any failure, including one that caused the rollback, is rethrown as the exception that the
      // inherited wrapException returns.
      throw wrapException(e, "Error while adding article.");
    } finally {
      closeDatabase(database);
    }
  }

  @Override
  public final synchronized Article getArticle(long id, boolean headerOnly) throws RepositoryException
  {
    // Negative ids are rejected before any database work; -1 is the id of unsaved articles.
    if (id < 0L)
      throw new IllegalArgumentException("Argument id must be non-negative.");
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
      database = openDatabase();
      // The header query replaces the content text with a computed hasContent column (0 or 1), so
      // the content is not loaded. readArticle tells the two query shapes apart by whether a
      // content column exists.
      if (headerOnly)
      {
        cursor = database.rawQuery("select _id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, case when content is null then 0 else 1 end as hasContent from Articles a join ArticleData ad on ad.rowid = a.dataId where _id = ?", new String[] { Long.toString(id) });
      }
      else
      {
        cursor = database.rawQuery("select _id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, content from Articles a join ArticleData ad on ad.rowid = a.dataId where _id = ?", new String[] { Long.toString(id) });
      }

      // A null cursor is turned into CursorNullException so that it takes the same wrapException
      // path as other failures.
      if (cursor == null) {
        throw new CursorNullException("Cursor returned from query was null.");
      }
      // Returning from inside the try still runs the finally block, so the cursor and database are
      // closed before the caller gets the article. When no row matches, the method falls through
      // and returns null.
      if (cursor.moveToFirst())
        return readArticle(cursor);
    } catch (Exception e) {
      throw wrapException(e, "Error while getting article.");
    } finally {
      closeCursor(cursor);
      closeDatabase(database);
    }
    return null;
  }

  @Override
  public final synchronized Article getArticle(long id) throws RepositoryException
  {
    // Full load, including the content.
    return getArticle(id, false);
  }

  @Override
  public final synchronized long getArticleIdByCustomId(String customId) throws RepositoryException
  {
    if ((customId == null) || (customId.length() == 0))
      throw new IllegalArgumentException("Argument customId can't be null nor empty.");
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
      database = openDatabase();
      cursor = database.rawQuery("select _id from Articles where customId = ?", new String[] { customId });
      if (cursor == null) {
        throw new CursorNullException("Cursor returned from query was null.");
      }
      // If several rows share the customId, only the first row returned is used.
      if (cursor.moveToFirst())
        return cursor.getLong(cursor.getColumnIndex("_id"));
    } catch (Exception e) {
      throw wrapException(e, "Error while getting article id.");
    } finally {
      closeCursor(cursor);
      closeDatabase(database);
    }
    // -1 means no row matched, the same value addArticle requires for unsaved articles.
    return -1L;
  }

  @Override
  public final synchronized Article getLastReadArticle()
    throws RepositoryException
  {
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
      database = openDatabase();
      // A dateLastRead of -1 means never read, because setDateLastRead stores -1 for a null date.
      // Among the remaining rows that are not deleted or marked for deletion, order by
      // dateLastRead desc with limit 1 picks the most recently read one.
      cursor = database.rawQuery("select _id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, case when content is null then 0 else 1 end as hasContent from Articles a join ArticleData ad on ad.rowid = a.dataId where dateLastRead <> -1   and isDeleted = 0   and isMarkedForDeletion = 0 order by dateLastRead desc limit 1", null);

      if (cursor == null) {
        throw new CursorNullException("Cursor returned from query was null.");
      }
      if (cursor.moveToFirst())
        return readArticle(cursor);
    } catch (Exception e) {
      throw wrapException(e, "Error while getting last read article.");
    } finally {
      closeCursor(cursor);
      closeDatabase(database);
    }
    return null;
  }

  @Override
  public final synchronized Article getArticleHeaderByUrl(String url)
    throws RepositoryException
  {
    if ((url == null) || (url.length() == 0))
      throw new IllegalArgumentException("Argument url can't be null nor empty.");
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
      database = openDatabase();

      // Header-only query on the exact url. Only the first matching row is turned into an article.
      String sql = "select _id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, case when content is null then 0 else 1 end as hasContent from Articles a join ArticleData ad on ad.rowid = a.dataId where url = ?";
      cursor = database.rawQuery(sql, new String[] { url });

      if (cursor == null) {
        throw new CursorNullException("Cursor returned from query was null.");
      }
      if (cursor.moveToFirst())
        return readArticle(cursor);
    } catch (Exception e) {
      throw wrapException(e, "Error while getting article header by url.");
    } finally {
      closeCursor(cursor);
      closeDatabase(database);
    }
    return null;
  }

  @Override
  public final synchronized String getArticleContent(long id)
    throws RepositoryException
  {
    if (id < 0L) {
      throw new IllegalArgumentException("Argument id must be non-negative.");
    }

    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
      database = openDatabase();
      // Reads only the content through the join. Null is returned both when the id is unknown and
      // when the stored content is null.
      cursor = database.rawQuery("select content from Articles a join ArticleData ad on ad.rowid = a.dataId where _id = ?", new String[] { Long.toString(id) });

      if (cursor == null) {
        throw new CursorNullException("Cursor returned from query was null.");
      }
      if (cursor.moveToFirst()) {
        return cursor.getString(cursor.getColumnIndex("content"));
      }
    }
    catch (Exception e) {
      throw wrapException(e, "Error while getting article content.");
    } finally {
      closeCursor(cursor);
      closeDatabase(database);
    }
    return null;
  }

  @Override
  public final synchronized void setArticleContent(long id, long folderId, String content)
    throws RepositoryException
  {
    // The text goes to the ArticleData row, not to Articles. folderId is only validated and passed
    // on to the change report.
    setArticleDataField(id, folderId, "content", content);
  }

  @Override
  public final synchronized void setContent(Article article, String content)
    throws RepositoryException
  {
    // The database is written first and the object second, so the object stays unchanged when the
    // write throws. The other setters below follow the same order.
    setArticleDataField(article, "content", content);
    article.setContent(content);
  }

  @Override
  public final synchronized void setDateSaved(Article article, Date date)
    throws RepositoryException
  {
    // A null date is stored as -1 millis. For example, setDateSaved(article, null) writes
    // dateSaved = -1, while the object receives null.
    long millis = date != null ? date.getTime() : -1L;
    setArticleField(article, "dateSaved", Long.valueOf(millis));
    article.setDateSaved(date);
  }

  @Override
  public final synchronized void setDateLastRead(Article article, Date date)
    throws RepositoryException
  {
    // Uses the same -1 encoding for null; getLastReadArticle skips rows whose dateLastRead is -1.
    long millis = date != null ? date.getTime() : -1L;
    setArticleField(article, "dateLastRead", Long.valueOf(millis));
    article.setDateLastRead(date);
  }

  @Override
  public final synchronized void setCustomId(Article article, String customId)
    throws RepositoryException
  {
    // Stored on Articles, the column that getArticleIdByCustomId searches.
    setArticleField(article, "customId", customId);
    article.setCustomId(customId);
  }

  @Override
  public final synchronized void setArticleTitle(long id, long folderId, String title)
    throws RepositoryException
  {
    // The title lives in ArticleData next to the content, so this goes through the data-row update
    // rather than the Articles one.
    setArticleDataField(id, folderId, "title", title);
  }

  @Override
  public final synchronized void setTitle(Article article, String title)
    throws RepositoryException
  {
    setArticleDataField(article, "title", title);
    article.setTitle(title);
  }

  @Override
  public final synchronized void setViewScrollY(Article article, float viewScrollY)
    throws RepositoryException
  {
    // The boxed float is bound as it is; readArticle reads it back with getFloat.
    setArticleField(article, "viewScrollY", Float.valueOf(viewScrollY));
    article.setViewScrollY(viewScrollY);
  }

  @Override
  public final synchronized void setViewPageIndex(Article article, int viewPageIndex)
    throws RepositoryException
  {
    setArticleField(article, "viewPageIndex", Integer.valueOf(viewPageIndex));
    article.setViewPageIndex(viewPageIndex);
  }

  /**
   * setArticleField reads the folder id from the article before it changes, so outside a batch its
   * report names the old folder. The extra report here names the new folder, and only when the
   * folder actually differs.
   */
  private synchronized void setFolderId(Article article, long folderId) throws RepositoryException
  {
    long previousFolderId = article.getFolderId();
    setArticleField(article, "folderId", Long.valueOf(folderId));
    article.setFolderId(folderId);
    if ((folderId != previousFolderId) && (!batchInProgress)) {
      ChangeTracker.getInstance().onArticleChanged("setFolderId", article.getId(), folderId);
    }
  }

  private synchronized ArticleList queryArticlesInFolder(long folderId) throws RepositoryException
  {
    if (folderId < 0L) {
      throw new IllegalArgumentException("Argument folderId must be non-negative.");
    }
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try
    {
      database = openDatabase();
      // folderFilterClause supplies the folder-specific where clause. Rows come newest saved
      // first, and _id descending orders rows with equal dateSaved values.
      cursor = database.rawQuery("select _id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, case when content is null then 0 else 1 end as hasContent from Articles a join ArticleData ad on ad.rowid = a.dataId" + folderFilterClause(folderId) + " order by dateSaved desc, _id desc", null);

      if (cursor == null) {
        throw new CursorNullException("Cursor returned from query was null.");
      }

      // readArticles expects a cursor already placed on its first row, so an empty result is
      // handled here by returning a new empty list.
      if (cursor.moveToFirst())
        return readArticles(cursor);
      return new ArticleList();
    }
    catch (Exception e) {
      throw wrapException(e, "Error while getting articles from folder with id " + folderId + ".");
    } finally {
      closeCursor(cursor);
      closeDatabase(database);
    }
  }

  @Override
  public final synchronized ArticleList getArticlesInFolder(long folderId)
    throws RepositoryException
  {
    return queryArticlesInFolder(folderId);
  }

  @Override
  public final synchronized ArticleList getAllArticles(boolean includeDeleted)
    throws RepositoryException
  {
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
      database = openDatabase();
      String whereClause = null;
      if (!includeDeleted)
      {
        // Without includeDeleted, only rows marked for deletion or already deleted are left out.
        // Archival-marked articles and articles with a pending move stay in.
        whereClause = " where isMarkedForDeletion = 0   and isDeleted = 0";
      }

      String sql = "select _id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, case when content is null then 0 else 1 end as hasContent from Articles a join ArticleData ad on ad.rowid = a.dataId" + (whereClause == null ? "" : whereClause) + " order by dateSaved desc, _id desc";

      cursor = database.rawQuery(sql, null);

      if (cursor == null) {
        throw new CursorNullException("Cursor returned from query was null.");
      }

      if (cursor.moveToFirst())
        return readArticles(cursor);
      return new ArticleList();
    }
    catch (Exception e) {
      throw wrapException(e, "Error while getting all articles from the repository.");
    } finally {
      closeCursor(cursor);
      closeDatabase(database);
    }
  }

  @Override
  public final synchronized List getUncachedArticleIdentities(long folderId)
    throws RepositoryException
  {
    if (folderId < 0L)
      throw new IllegalArgumentException("Argument folderId must be non-negative.");
    // Folder 2's contents come from the starring flags rather than from folderId, so a folderId
    // lookup would find nothing meaningful there.
    if (folderId == 2L)
    {
      throw new IllegalArgumentException("Starred folder is a virtual folder and can't be used to get uncached articles identities.");
    }
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try
    {
      database = openDatabase();
      // Uncached means the content is null. folderId is a long, so it is appended to the SQL text
      // rather than bound. Only rows whose folderId equals it match; pending moves are not
      // considered.
      cursor = database.rawQuery("select _id, folderId, customId, url from Articles a join ArticleData ad on ad.rowid = a.dataId where folderId = " + folderId + "   and content is null   and isMarkedForDeletion = 0   and isDeleted = 0 order by dateSaved desc, _id desc", null);

      if (cursor == null) {
        throw new CursorNullException("Cursor returned from query was null.");
      }

      if (cursor.moveToFirst())
        return readArticleIdentities(cursor);
      return new ArrayList();
    }
    catch (Exception e) {
      throw wrapException(e, "Error while getting uncached articles identities.");
    } finally {
      closeCursor(cursor);
      closeDatabase(database);
    }
  }

  @Override
  public final synchronized ArticleList getStarredOrMarkedArticles()
    throws RepositoryException
  {
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
      database = openDatabase();
      // Also includes rows marked for unstarring, which folder 2's filter in folderFilterClause
      // excludes, so this list covers every row whose starring state is set or still pending.
      String whereClause = " where (isStarred = 1    or isMarkedForStarring = 1    or isMarkedForUnstarring = 1)";
      whereClause = whereClause + "   and isMarkedForDeletion = 0   and isDeleted = 0";

      String sql = "select _id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, case when content is null then 0 else 1 end as hasContent from Articles a join ArticleData ad on ad.rowid = a.dataId" + whereClause + " order by dateSaved desc, _id desc";

      cursor = database.rawQuery(sql, null);

      if (cursor == null) {
        throw new CursorNullException("Cursor returned from query was null.");
      }

      if (cursor.moveToFirst())
        return readArticles(cursor);
      return new ArticleList();
    }
    catch (Exception e) {
      throw wrapException(e, "Error while getting articles starred or marked for starring or marked for unstarring.");
    } finally {
      closeCursor(cursor);
      closeDatabase(database);
    }
  }

  @Override
  public final synchronized void setIsRead(Article article, boolean isRead)
    throws RepositoryException
  {
    // A plain flag write with the standard reports from setArticleFlag; no other flag is touched.
    setArticleFlag(article, "isRead", isRead);
    article.setIsRead(isRead);
  }

  @Override
  public final synchronized void setIsMarkedForArchival(Article article, boolean isMarkedForArchival)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    // Captured before the nested reset below sets it to 0, so the final report can still reach the
    // folder the article was about to move to.
    long folderArticleIsMarkedForMovingTo = article.getFolderArticleIsMarkedForMovingTo();

    boolean changed = false;
    try
    {
      // Entering the batch mutes the reports of every nested write below; the finally block leaves
      // the batch again.
      updateBatch(false);

      setArticleFlag(article, "isMarkedForArchival", isMarkedForArchival);
      article.setIsMarkedForArchival(isMarkedForArchival);

      // Set only after the first write succeeds, so a failure on that write produces no report.
      changed = true;

      // Marking for archival also marks the article read. For example, marking an unread article
      // stores isArchival = 1 and isRead = 1.
      if (isMarkedForArchival)
      {
        setIsRead(article, true);
      }

      // A pending archival excludes a deletion mark and any pending move, so both are cleared.
      // Unmarking leaves them alone.
      if (isMarkedForArchival)
      {
        setIsMarkedForDeletion(article, false);
        setFolderArticleIsMarkedForMovingTo(article, 0L);
      }
    } finally {
      // Leaving the batch in finally keeps the depth balanced even when a nested write throws.
      // Without it, batchInProgress would stay true and mute every later report.
      updateBatch(true);

      // batchInProgress is still true here when this call runs nested inside another compound
      // operation, so only the outermost call reports.
      if ((changed) && (!batchInProgress)) {
        ChangeTracker.getInstance().onArticleChanged("setIsMarkedForArchival", id, folderId);

        if (folderArticleIsMarkedForMovingTo > 0L)
        {
          ChangeTracker.getInstance().onArticleChanged("setIsMarkedForArchival", id, folderArticleIsMarkedForMovingTo);
        }

        // folderFilterClause lists archival-marked articles under folder 3, so that listing is
        // reported too unless the article already sits in folder 3.
        if (folderId != 3L)
          ChangeTracker.getInstance().onArticleChanged("setIsMarkedForArchival", id, 3L);
      }
    }
  }

  @Override
  public final synchronized void performArchival(Article article)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    boolean changed = false;
    try {
      updateBatch(false);
      // Clears the archival mark. The call is nested, so its own reports are muted.
      setIsMarkedForArchival(article, false);
      changed = true;

      // Writes folderId directly instead of through setFolderId, so the final report for the
      // original folder is the only one sent.
      setArticleField(article, "folderId", Long.valueOf(3L));
      article.setFolderId(3L);
      // Archived articles keep no content: setContent writes null to ArticleData and to the
      // object.
      setContent(article, null);
      setIsRead(article, true);
      setIsMarkedForDeletion(article, false);
      setIsDeleted(article, false);
      setFolderArticleIsMarkedForMovingTo(article, 0L);
    } finally {
      updateBatch(true);

      if ((changed) && (!batchInProgress)) {
        // folderId is the folder before archival, captured at the start of the method.
        ChangeTracker.getInstance().onArticleChanged("performArchival", id, folderId);
      }
    }
  }

  @Override
  public final synchronized void performUnarchival(Article article, long targetFolderId)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    if (targetFolderId < 0L) {
      throw new IllegalArgumentException("Target folder id must be non-negative.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    boolean changed = false;
    try
    {
      updateBatch(false);
      setIsMarkedForArchival(article, false);
      changed = true;

      // Moves the article straight to the target, without setFolderId's check for a changed
      // folder.
      setArticleField(article, "folderId", Long.valueOf(targetFolderId));
      article.setFolderId(targetFolderId);

      setIsMarkedForDeletion(article, false);

      setIsDeleted(article, false);
      setFolderArticleIsMarkedForMovingTo(article, 0L);

      // dateSaved is reset to now, so the article sorts first in the dateSaved-descending lists.
      setDateSaved(article, new Date());
    } finally {
      updateBatch(true);

      if ((changed) && (!batchInProgress)) {
        ChangeTracker.getInstance().onArticleChanged("performUnarchival", id, folderId);
      }
    }
  }

  @Override
  public final synchronized void setIsMarkedForDeletion(Article article, boolean isMarkedForDeletion)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    boolean changed = false;
    try
    {
      updateBatch(false);

      setArticleFlag(article, "isMarkedForDeletion", isMarkedForDeletion);
      article.setIsMarkedForDeletion(isMarkedForDeletion);

      // Marking for deletion clears the archival mark and any pending move; unmarking touches
      // nothing else.
      if (isMarkedForDeletion)
      {
        changed = true;

        setIsMarkedForArchival(article, false);

        setFolderArticleIsMarkedForMovingTo(article, 0L);
      }

      // a completed update is always reported
      changed = true;
    } finally {
      updateBatch(true);

      if ((changed) && (!batchInProgress)) {
        ChangeTracker.getInstance().onArticleChanged("setIsMarkedForDeletion", id, folderId);
      }
    }
  }

  private synchronized void setIsDeleted(Article article, boolean isDeleted) throws RepositoryException
  {
    // Private: it is only called from inside compound operations, where its report is muted.
    setArticleFlag(article, "isDeleted", isDeleted);
    article.setIsDeleted(isDeleted);
  }

  @Override
  public final synchronized void performDeletion(Article article)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    boolean changed = false;
    try
    {
      updateBatch(false);

      // The row is kept with isDeleted = 1 and its content dropped. The list queries filter on
      // isDeleted = 0, except getAllArticles(true).
      setIsMarkedForDeletion(article, false);
      changed = true;

      setIsDeleted(article, true);

      setContent(article, null);

      setIsMarkedForArchival(article, false);

      setFolderArticleIsMarkedForMovingTo(article, 0L);
    } finally {
      updateBatch(true);

      if ((changed) && (!batchInProgress)) {
        ChangeTracker.getInstance().onArticleChanged("performDeletion", id, folderId);
      }
    }
  }

  @Override
  public final synchronized void performUndeletion(Article article, long targetFolderId)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    if (targetFolderId < 0L) {
      throw new IllegalArgumentException("Target folder id must be non-negative.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    boolean changed = false;
    try
    {
      updateBatch(false);
      setIsMarkedForDeletion(article, false);
      changed = true;

      setIsDeleted(article, false);

      setIsMarkedForArchival(article, false);

      setFolderArticleIsMarkedForMovingTo(article, 0L);

      // The restored article gets a fresh save date and is marked unread.
      setDateSaved(article, new Date());

      setIsRead(article, false);

      // setFolderId runs inside the batch here, so its change report is muted and only the final
      // report below is sent.
      setFolderId(article, targetFolderId);
    } finally {
      updateBatch(true);

      if ((changed) && (!batchInProgress)) {
        ChangeTracker.getInstance().onArticleChanged("performUndeletion", id, folderId);
      }
    }
  }

  @Override
  public final synchronized void setIsMarkedForStarring(Article article, boolean isMarkedForStarring)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    boolean changed = false;
    try
    {
      updateBatch(false);

      setArticleFlag(article, "isMarkedForStarring", isMarkedForStarring);
      article.setIsMarkedForStarring(isMarkedForStarring);

      if (isMarkedForStarring)
      {
        changed = true;

        // Marking for starring clears a pending unstar mark. Unmarking leaves the unstar mark as
        // it is.
        setIsMarkedForUnstarring(article, false);
      }

      // a completed update is always reported
      changed = true;
    } finally {
      updateBatch(true);

      if ((changed) && (!batchInProgress)) {
        ChangeTracker.getInstance().onArticleChanged("setIsMarkedForStarring", id, folderId);

        // Read after the writes, but none of the nested calls changes it. A pending move target
        // gets its own report because folderFilterClause also lists the article under that folder.
        long folderArticleIsMarkedForMovingTo = article.getFolderArticleIsMarkedForMovingTo();
        if ((folderArticleIsMarkedForMovingTo > 0L) && (folderArticleIsMarkedForMovingTo != folderId))
        {
          ChangeTracker.getInstance().onArticleChanged("setIsMarkedForStarring", id, folderArticleIsMarkedForMovingTo);
        }
      }
    }
  }

  @Override
  public final synchronized void performStarring(Article article)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    boolean changed = false;
    try
    {
      updateBatch(false);

      // Both marks are cleared and isStarred is set, so folder 2's filter (isStarred = 1 and
      // isMarkedForUnstarring = 0) now matches on the flag alone.
      setIsMarkedForStarring(article, false);
      changed = true;

      setIsMarkedForUnstarring(article, false);

      setIsStarred(article, true);
    } finally {
      updateBatch(true);

      if ((changed) && (!batchInProgress)) {
        ChangeTracker.getInstance().onArticleChanged("performStarring", id, folderId);
      }
    }
  }

  @Override
  public final synchronized void setIsMarkedForUnstarring(Article article, boolean isMarkedForUnstarring)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    boolean changed = false;
    try
    {
      updateBatch(false);

      setArticleFlag(article, "isMarkedForUnstarring", isMarkedForUnstarring);
      article.setIsMarkedForUnstarring(isMarkedForUnstarring);

      if (isMarkedForUnstarring)
      {
        changed = true;

        setIsMarkedForStarring(article, false);
      }

      // a completed update is always reported
      changed = true;
    } finally {
      updateBatch(true);

      if ((changed) && (!batchInProgress)) {
        ChangeTracker.getInstance().onArticleChanged("setIsMarkedForUnstarring", id, folderId);

        long folderArticleIsMarkedForMovingTo = article.getFolderArticleIsMarkedForMovingTo();
        if ((folderArticleIsMarkedForMovingTo > 0L) && (folderArticleIsMarkedForMovingTo != folderId))
        {
          ChangeTracker.getInstance().onArticleChanged("setIsMarkedForUnstarring", id, folderArticleIsMarkedForMovingTo);
        }
      }
    }
  }

  @Override
  public final synchronized void performUnstarring(Article article)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    boolean changed = false;
    try
    {
      updateBatch(false);

      setIsMarkedForStarring(article, false);
      changed = true;

      setIsMarkedForUnstarring(article, false);

      // With all three starring columns at 0, folder 2's filter no longer matches the article.
      setIsStarred(article, false);
    } finally {
      updateBatch(true);

      if ((changed) && (!batchInProgress)) {
        ChangeTracker.getInstance().onArticleChanged("performUnstarring", id, folderId);
      }
    }
  }

  private synchronized void setIsStarred(Article article, boolean isStarred) throws RepositoryException
  {
    // Private: it is only reached from performStarring and performUnstarring, inside a batch.
    setArticleFlag(article, "isStarred", isStarred);
    article.setIsStarred(isStarred);
  }

  @Override
  public final synchronized void setFolderArticleIsMarkedForMovingTo(Article article, long targetFolderId) throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    if (targetFolderId < 0L) {
      throw new IllegalArgumentException("Target folder id must be non-negative.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    // Both values are captured before the writes, because the nested setIsMarkedForArchival(false)
    // and the new target overwrite them.
    boolean isMarkedForArchival = article.getIsMarkedForArchival();
    long previousTargetFolderId = article.getFolderArticleIsMarkedForMovingTo();

    boolean changed = false;
    try
    {
      updateBatch(false);

      setArticleField(article, "folderArticleIsMarkedForMovingTo", Long.valueOf(targetFolderId));
      article.setFolderArticleIsMarkedForMovingTo(targetFolderId);
      changed = true;

      // Target 0 means no pending move. A positive target clears the archival and deletion marks,
      // keeping the three pending states exclusive.
      if (targetFolderId > 0L)
      {
        setIsMarkedForArchival(article, false);

        setIsMarkedForDeletion(article, false);
      }
    }
    finally
    {
      updateBatch(true);

      if ((changed) && (!batchInProgress)) {
        ChangeTracker.getInstance().onArticleChanged("setFolderArticleIsMarkedForMovingTo", id, folderId);
        // For example, with an article in folder 5, a previous target 7 and a new target 0,
        // reports go to folders 5 and 7. Setting target 7 again reports only folder 5.
        if ((previousTargetFolderId > 0L) && (previousTargetFolderId != folderId) && (previousTargetFolderId != targetFolderId))
        {
          ChangeTracker.getInstance().onArticleChanged("setFolderArticleIsMarkedForMovingTo", id, previousTargetFolderId);
        }

        // An article that was marked for archival also showed under folder 3, so that folder is
        // reported as well.
        if ((isMarkedForArchival) && (folderId != 3L))
          ChangeTracker.getInstance().onArticleChanged("setFolderArticleIsMarkedForMovingTo", id, 3L);
      }
    }
  }

  @Override
  public final synchronized void performMovingToFolder(Article article, long targetFolderId)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    if (targetFolderId < 0L) {
      throw new IllegalArgumentException("Target folder id of the article must be non-negative.");
    }

    long id = article.getId();
    long folderId = article.getFolderId();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }

    boolean changed = false;
    try
    {
      updateBatch(false);
      // The pending move is cleared first, then setFolderId performs the real move. The remaining
      // marks are reset afterwards.
      setFolderArticleIsMarkedForMovingTo(article, 0L);
      changed = true;

      setFolderId(article, targetFolderId);

      setIsMarkedForArchival(article, false);

      setIsMarkedForDeletion(article, false);

      setIsDeleted(article, false);
    } finally {
      updateBatch(true);

      if ((changed) && (!batchInProgress)) {
        ChangeTracker.getInstance().onArticleChanged("performMovingToFolder", id, folderId);
      }
    }
  }

  @Override
  public final synchronized int getUnreadArticlesCount()
    throws RepositoryException
  {
    // A null folder selects the global unread count, with no folder filter.
    return countUnreadArticles(null);
  }

  private synchronized int countUnreadInFolder(long folderId) throws RepositoryException
  {
    if (folderId < 0L) {
      throw new IllegalArgumentException("Folder id of the article must be non-negative.");
    }
    // The boxed, non-null value makes countUnreadArticles apply folderFilterClause.
    return countUnreadArticles(folderId);
  }

  @Override
  public final synchronized int getUnreadArticlesCount(long folderId)
    throws RepositoryException
  {
    return countUnreadInFolder(folderId);
  }

  @Override
  public final synchronized void moveArticlesFromFolder(long srcFolderId)
    throws RepositoryException
  {
    if (srcFolderId < 0L) {
      throw new IllegalArgumentException("Argument srcFolderId must be non-negative.");
    }
    // The destination is always folder 1.
    long dstFolderId = 1L;
    SQLiteDatabase database = null;
    try {
      database = openDatabase();
      // One UPDATE moves every row in the source folder. Pending-move targets and flags stay as
      // they are.
      String sql = "update Articles set folderId = ? where folderId = ?";

      Object[] args = new Object[2];
      args[0] = Long.valueOf(dstFolderId);
      args[1] = Long.valueOf(srcFolderId);

      database.execSQL(sql, args);
    } catch (Exception e) {
      throw wrapException(e, "Error while moving articles from folder '" + srcFolderId + "' to '" + dstFolderId + "'.");
    } finally {
      closeDatabase(database);
    }
    // The reports run only after a successful update, because a failure throws out of the catch
    // first. Both the source folder and the destination folder are reported.
    if (!batchInProgress) {
      ChangeTracker.getInstance().onFolderChanged("moveArticlesFromFolder", srcFolderId);
      ChangeTracker.getInstance().onFolderChanged("moveArticlesFromFolder", dstFolderId);
    }
  }

  @Override
  public final synchronized ArticleList searchArticles(String fullTextQuery)
    throws RepositoryException
  {
    if ((fullTextQuery == null) || (fullTextQuery.length() == 0)) {
      throw new IllegalArgumentException("Argument fullTextQuery can't be null nor empty.");
    }

    // Title matches come first; content matches fill up the result to at most 25 articles.
    ArticleList titleMatches = findMatchingArticles(fullTextQuery, "title");

    // For example, with 10 title matches and 30 content matches, 4 of which are also title
    // matches: the 10 title matches go in first, duplicates are skipped by id, and the loop stops
    // at 25, so 15 content matches are added.
    if (titleMatches.size() < 25)
    {
      ArticleList contentMatches = findMatchingArticles(fullTextQuery, "content");
      ArticleList merged = new ArticleList();

      for (Article article : (Iterable<Article>) titleMatches) {
        merged.addArticle(article);
      }

      for (Article article : (Iterable<Article>) contentMatches) {
        if (!merged.containsArticle(article.getId()))
        {
          merged.addArticle(article);
          if (merged.size() >= 25)
            break;
        }
      }
      return merged;
    }
    // 25 title matches already fill the limit, so the content search is skipped.
    return titleMatches;
  }

  @Override
  public final synchronized void setDetectedLanguage(long id, long folderId, String detectedLanguage)
    throws RepositoryException
  {
    // Writes the Articles column directly by id; no Article object is updated.
    setArticleField(id, folderId, "detectedLanguage", detectedLanguage);
  }

  private static Article readArticle(Cursor cursor) {
    if (cursor == null)
      throw new IllegalArgumentException("Argument cursor can't be null.");
    // Columns are read by name, so header and full queries both work as long as they select these
    // columns. The status starts as HeaderOnly with null content and is raised below.
    Article article = new Article(cursor.getLong(cursor.getColumnIndex("folderId")), cursor.getString(cursor.getColumnIndex("customId")), cursor.getString(cursor.getColumnIndex("url")), cursor.getString(cursor.getColumnIndex("title")), null, cursor.getString(cursor.getColumnIndex("detectedLanguage")), 0 != cursor.getInt(cursor.getColumnIndex("isRead")), 0 != cursor.getInt(cursor.getColumnIndex("isMarkedForArchival")), 0 != cursor.getInt(cursor.getColumnIndex("isMarkedForDeletion")), 0 != cursor.getInt(cursor.getColumnIndex("isMarkedForStarring")), 0 != cursor.getInt(cursor.getColumnIndex("isMarkedForUnstarring")), cursor.getInt(cursor.getColumnIndex("folderArticleIsMarkedForMovingTo")), 0 != cursor.getInt(cursor.getColumnIndex("isDeleted")), 0 != cursor.getInt(cursor.getColumnIndex("isStarred")), cursor.getFloat(cursor.getColumnIndex("viewScrollY")), cursor.getInt(cursor.getColumnIndex("viewPageIndex")), ArticleStatus.HeaderOnly, cursor.getLong(cursor.getColumnIndex("dateLastRead")));

    article.setId(cursor.getLong(cursor.getColumnIndex("_id")));
    // dateSaved is stored in millis, with -1 meaning none.
    article.setDateSavedMillis(cursor.getLong(cursor.getColumnIndex("dateSaved")));

    // Full queries carry the content column, header queries only a hasContent flag.
    int contentIndex = cursor.getColumnIndex("content");
    // getColumnIndex returns -1 when the query has no such column, which is how header queries are
    // detected.
    if (contentIndex != -1)
    {
      String content = cursor.getString(contentIndex);
      article.setContent(content);
      // Null content leaves the status at HeaderOnly.
      if (content != null) {
        article.setStatus(ArticleStatus.ContentFetched);
      }
    }
    else
    {
      boolean hasContent = 0 != cursor.getInt(cursor.getColumnIndex("hasContent"));
      if (hasContent) {
        article.setStatus(ArticleStatus.ContentFetched);
      }
    }

    return article;
  }

  private static ArticleList readArticles(Cursor cursor)
  {
    if (cursor == null)
      throw new IllegalArgumentException("Argument cursor can't be null.");
    ArticleList articles = new ArticleList();
    // The do-while reads the current row before advancing, so the cursor must already be on its
    // first row; every caller checks moveToFirst first.
    do {
      articles.addArticle(readArticle(cursor));
    } while (cursor.moveToNext());
    return articles;
  }

  // Folder 2 is the virtual starred folder, folder 3 also holds articles marked for archival.
  static String folderFilterClause(long folderId)
  {
    // Default clause. For folder 5 the row must be in folder 5 with no pending move, or be pending
    // a move into folder 5.
    String clause = " where ((folderId = " + folderId + "    and folderArticleIsMarkedForMovingTo = 0)    or folderArticleIsMarkedForMovingTo = " + folderId + ")";

    if (folderId == 3L) {
      // Folder 3 takes articles in folder 3 or marked for archival, as long as no move is pending.
      clause = " where (folderId = " + folderId + "     or isMarkedForArchival = 1)   and folderArticleIsMarkedForMovingTo = 0";
    }
    else if (folderId == 2L) {
      // Folder 2 is built from the starring flags alone; folderId plays no part.
      clause = " where (isStarred = 1     or isMarkedForStarring = 1)   and isMarkedForUnstarring = 0";
    }

    // Every folder excludes rows that are deleted or marked for deletion.
    clause = clause + "   and isMarkedForDeletion = 0   and isDeleted = 0";

    if ((folderId != 3L) && (folderId != 2L))
    {
      // Archival-marked articles are listed under folder 3, so the other folders drop them.
      clause = clause + "   and isMarkedForArchival = 0";
    }

    return clause;
  }

  private static List readArticleIdentities(Cursor cursor)
  {
    if (cursor == null)
      throw new IllegalArgumentException("Argument cursor can't be null.");
    List identities = new ArrayList();
    do {
      // Builds a light identity (id, folder, customId, url) per row, without flags or content.
      identities.add(new ArticleIdentity(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getLong(cursor.getColumnIndex("folderId")), cursor.getString(cursor.getColumnIndex("customId")), cursor.getString(cursor.getColumnIndex("url"))));
    } while (cursor.moveToNext());
    return identities;
  }

  private void setArticleFlag(Article article, String columnName, boolean value)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();
    long folderArticleIsMarkedForMovingTo = article.getFolderArticleIsMarkedForMovingTo();

    if (id < 0L)
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    if (folderId < 0L)
      throw new IllegalArgumentException("Argument folderId must be non-negative.");
    if ((columnName == null) || (columnName.length() == 0)) {
      throw new IllegalArgumentException("Argument columnName can't be null nor empty.");
    }
    SQLiteDatabase database = null;
    try {
      database = openDatabase();
      // The column name is spliced into the SQL text rather than bound, so only column names are
      // valid here; every caller passes a literal.
      String sql = "update Articles set " + columnName + " = ? where _id = ?";

      Object[] args = new Object[2];
      // Booleans are stored as 1 or 0, which readArticle turns back into booleans.
      args[0] = Integer.valueOf(value ? 1 : 0);
      args[1] = Long.valueOf(id);

      database.execSQL(sql, args);
    } catch (Exception e) {
      throw wrapException(e, "Error while toggling '" + columnName + "' flag for the article.");
    }
    finally
    {
      closeDatabase(database);
    }

    if (!batchInProgress) {
      ChangeTracker.getInstance().onArticleChanged("setArticleFlag, columnName: " + columnName, id, folderId);

      // Outside a batch, the current folder is reported, and so is a pending move target when it
      // differs, since both listings show the article.
      if ((folderArticleIsMarkedForMovingTo > 0L) && (folderArticleIsMarkedForMovingTo != folderId))
      {
        ChangeTracker.getInstance().onArticleChanged("setArticleFlag, columnName: " + columnName, id, folderArticleIsMarkedForMovingTo);
      }
    }
  }

  private void setArticleField(long id, long folderId, String columnName, Object value)
    throws RepositoryException
  {
    if (id < 0L) {
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    }
    if (folderId < 0L)
      throw new IllegalArgumentException("Argument folderId must be non-negative.");
    if ((columnName == null) || (columnName.length() == 0)) {
      throw new IllegalArgumentException("Argument columnName can't be null nor empty.");
    }
    SQLiteDatabase database = null;
    try {
      database = openDatabase();
      // The same splicing rule as setArticleFlag applies. The value is bound as given.
      String sql = "update Articles set " + columnName + " = ? where _id = ?";

      Object[] args = new Object[2];
      args[0] = value;
      args[1] = Long.valueOf(id);

      database.execSQL(sql, args);
    } catch (Exception e) {
      throw wrapException(e, "Error while setting article's field '" + columnName + "'.");
    }
    finally
    {
      closeDatabase(database);
    }

    // Only the article's current folder is reported.
    if (!batchInProgress) {
      ChangeTracker.getInstance().onArticleChanged("setArticleField, columnName: " + columnName, id, folderId);
    }
  }

  private void setArticleField(Article article, String columnName, Object value)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    setArticleField(id, folderId, columnName, value);
  }

  private void setArticleDataField(long id, long folderId, String columnName, Object value)
    throws RepositoryException
  {
    if (id < 0L) {
      throw new IllegalArgumentException("Only articles already saved to the repository can be updated.");
    }
    if (folderId < 0L) {
      throw new IllegalArgumentException("Article's folder id must be non-negative.");
    }
    if ((columnName == null) || (columnName.length() == 0)) {
      throw new IllegalArgumentException("Argument columnName can't be null nor empty.");
    }
    SQLiteDatabase database = null;
    try {
      database = openDatabase();
      // The subquery maps the Articles id to its ArticleData rowid. An unknown id yields NULL,
      // which matches no row, so nothing changes and no error is raised.
      String sql = " update ArticleData set " + columnName + " = ? where rowid = (               select dataId               from Articles               where _id = ?             )";

      Object[] args = new Object[2];
      args[0] = value;
      args[1] = Long.valueOf(id);

      database.execSQL(sql, args);
    } catch (Exception e) {
      throw wrapException(e, "Error while setting article data field '" + columnName + "'.");
    }
    finally
    {
      closeDatabase(database);
    }

    if (!batchInProgress) {
      ChangeTracker.getInstance().onArticleChanged("setArticleDataField, columnName: " + columnName, id, folderId);
    }
  }

  private void setArticleDataField(Article article, String columnName, Object value)
    throws RepositoryException
  {
    if (article == null) {
      throw new IllegalArgumentException("Argument article can't be null.");
    }
    long id = article.getId();
    long folderId = article.getFolderId();

    setArticleDataField(id, folderId, columnName, value);
  }

  // Enters (false) or leaves (true) a compound operation; nesting is counted.
  private void updateBatch(boolean leaving)
  {
    // For example, performArchival enters at depth 1 and its nested setIsMarkedForArchival enters
    // at depth 2. The nested call leaves back to depth 1, so the flag stays true and its report is
    // muted; the outer call then leaves to 0 and reports.
    if (leaving) {
      batchDepth -= 1;
      // The clamp stops an extra leave from driving the depth below 0.
      if (batchDepth <= 0) {
        batchDepth = 0;
        batchInProgress = false;
      }
    } else {
      batchDepth += 1;
      batchInProgress = true;
    }
  }

  private int countUnreadArticles(Long folderId) throws RepositoryException
  {
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
      database = openDatabase();
      String whereClause;
      if (folderId != null)
      {
        // Reuses the listing filter, so the count matches getArticlesInFolder. The query reads
        // Articles alone because the clause uses only that table's columns.
        whereClause = folderFilterClause(folderId.longValue());
        whereClause = whereClause + "   and isRead = 0";
      }
      else
      {
        // The global count skips rows that are deleted or marked for deletion, but unlike the
        // folder clause it still counts archival-marked articles.
        whereClause = " where isRead = 0   and isMarkedForDeletion = 0   and isDeleted = 0";
      }

      String sql = "select count(*) from Articles" + whereClause;

      cursor = database.rawQuery(sql, null);

      if (cursor == null) {
        throw new CursorNullException("Cursor returned from query was null.");
      }

      // count(*) always yields one row; the exception below only covers a cursor with no rows.
      if (cursor.moveToFirst()) {
        return cursor.getInt(0);
      }

      throw new RepositoryException("Couldn't obtain unread articles count.");
    }
    catch (Exception e) {
      throw wrapException(e, "Error while getting unread articles count.");
    } finally {
      closeCursor(cursor);
      closeDatabase(database);
    }
  }

  private ArticleList findMatchingArticles(String fullTextQuery, String columnName) throws RepositoryException
  {
    if ((fullTextQuery == null) || (fullTextQuery.length() == 0)) {
      throw new IllegalArgumentException("Argument fullTextQuery can't be null nor empty.");
    }

    if ((columnName == null) || (columnName.length() == 0)) {
      throw new IllegalArgumentException("Argument columnName can't be null nor empty.");
    }
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
      database = openDatabase();

      // MATCH is SQLite's full-text operator. The query text is bound, while the column name is
      // spliced into the SQL.
      String whereClause = " where isMarkedForDeletion = 0   and isDeleted = 0   and " + columnName + " match ?";

      // Each column search returns at most 25 rows, newest first.
      String sql = " select _id, folderId, dateSaved, customId, url, title, isRead, detectedLanguage, isMarkedForArchival, isMarkedForDeletion, isMarkedForStarring, isMarkedForUnstarring, isDeleted, isStarred, viewScrollY, viewPageIndex, folderArticleIsMarkedForMovingTo, dateLastRead, case when content is null then 0 else 1 end as hasContent from Articles a join ArticleData ad on ad.rowid = a.dataId" + whereClause + " order by dateSaved desc, _id desc limit 25";

      cursor = database.rawQuery(sql, new String[] { fullTextQuery });

      if (cursor == null) {
        throw new CursorNullException("Cursor returned from query was null.");
      }

      if (cursor.moveToFirst())
        return readArticles(cursor);
      return new ArticleList();
    }
    catch (Exception e) {
      throw wrapException(e, "Error while getting matching articles from the repository. Full text query: '" + fullTextQuery + "'. Column name: '" + columnName + "'.");
    } finally {
      closeCursor(cursor);
      closeDatabase(database);
    }
  }
}
