/*
 * Keeps one session id and runs every bookmarking operation through InstapaperClient.call, with
 * that id in a "session" field. login stores the id that openSession returns. List calls go
 * through records, which turns a refused operation into an IOException, while change calls report
 * a refusal as false. The session is volatile and each request reads it once when its field map is
 * built, so a concurrent logout only affects requests built after it.
 */
package pl.garvafen.instafetchpro.am.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.garvafen.http.HttpClient;
import pl.garvafen.instafetchpro.am.domain.Article;
import pl.garvafen.instafetchpro.am.domain.ArticleLikedByFriend;
import pl.garvafen.instafetchpro.am.domain.ArticleStatus;
import pl.garvafen.instafetchpro.am.domain.Folder;

/**
 * Session with the bookmarking service: login opens it, logout closes it, and every other call
 * runs in it and throws InvalidCredentialsException without it. Bookmark lists come newest first.
 * The built-in folders have the custom ids "unread", "starred" and "archive".
 */
public class InstapaperService {

	private final InstapaperClient client;
	/**
	 * Null while logged out; fields() then sends an empty session id.
	 */
	private volatile String session;

	public InstapaperService(HttpClient httpClient) {
		this.client = new InstapaperClient(httpClient);
	}

	public boolean isLoggedIn() {
		return this.session != null;
	}

	/**
	 * @return <code>false</code> when the service refuses the user name and password.
	 */
	public boolean login(String username, String password) throws IOException {
		// A failed login stores null and so clears any earlier session.
		this.session = this.client.openSession(username, password);
		return this.session != null;
	}

	public void logout() throws IOException {
		// The fields are built before the session is cleared, so the logout request still carries
		// the old id, and the local state is logged out even if the request throws.
		Map<String, String> fields = fields();
		this.session = null;
		try {
			this.client.call("logout", fields);
		} catch (InvalidCredentialsException e) {
			// The session had already ended on the service.
		}
	}

	/**
	 * @return the user's own folders, without the built-in ones.
	 */
	public List<Folder> getFolders() throws IOException, InvalidCredentialsException {
		List<Folder> folders = new ArrayList<Folder>();
		for (String[] record : records("folders", fields())) {
			// The first two record fields are passed to Folder in the order they arrive, with -1L
			// as its first argument.
			folders.add(new Folder(-1L, record[0], record[1]));
		}
		return folders;
	}

	public List<Article> getUnreadArticles() throws IOException, InvalidCredentialsException {
		// 1, 2 and 3 become the articles' local folder ids; Article.isArchived relies on 3 meaning
		// the archive.
		return bookmarks("unread", 1L);
	}

	public List<Article> getStarredArticles() throws IOException, InvalidCredentialsException {
		return bookmarks("starred", 2L);
	}

	public List<Article> getArchivedArticles() throws IOException, InvalidCredentialsException {
		return bookmarks("archive", 3L);
	}

	/**
	 * The folder is found by its custom id; the name isn't sent.
	 */
	public List<Article> getFolderArticles(String folderCustomId, String folderName) throws IOException, InvalidCredentialsException {
		// 0L is passed as the local folder id for every article of a custom folder.
		return bookmarks(folderCustomId, 0L);
	}

	/**
	 * @return the new bookmark's id and title, or <code>null</code> when the service refused it.
	 */
	public InstapaperArticleInfo addArticle(String url, String title, String untitledTitle) throws IOException, InvalidCredentialsException {
		// The session map takes the place of credentials in add; refused credentials or session
		// throw InvalidCredentialsException.
		return this.client.add(fields(), url, title, untitledTitle);
	}

	public boolean archiveArticle(String articleCustomId) throws IOException, InvalidCredentialsException {
		return change("archive", articleCustomId, null);
	}

	public boolean deleteArticle(String articleCustomId) throws IOException, InvalidCredentialsException {
		return change("delete", articleCustomId, null);
	}

	/**
	 * Moving to "unread" takes a bookmark out of the archive, moving to "archive" archives it.
	 */
	public boolean moveArticleToFolder(String articleCustomId, String folderCustomId) throws IOException, InvalidCredentialsException {
		return change("move", articleCustomId, folderCustomId);
	}

	public boolean star(String articleCustomId) throws IOException, InvalidCredentialsException {
		return change("star", articleCustomId, null);
	}

	public boolean unstar(String articleCustomId) throws IOException, InvalidCredentialsException {
		return change("unstar", articleCustomId, null);
	}

	/**
	 * @return the starred bookmarks of the other users, each with the name of the user who starred it.
	 */
	public List<ArticleLikedByFriend> getArticlesLikedByFriends() throws IOException, InvalidCredentialsException {
		List<ArticleLikedByFriend> articles = new ArrayList<ArticleLikedByFriend>();
		for (String[] record : records("liked_by_friends", fields())) {
			// Record fields are url, title and the friend's name, passed in that order.
			articles.add(new ArticleLikedByFriend(record[0], record[1], record[2]));
		}
		return articles;
	}

	private List<Article> bookmarks(String folderCustomId, long folderId) throws IOException, InvalidCredentialsException {
		Map<String, String> fields = fields();
		fields.put("folder", folderCustomId);
		List<Article> articles = new ArrayList<Article>();
		for (String[] record : records("bookmarks", fields)) {
			// Record fields are custom id, url and title; the articles get status HeaderOnly
			// because no content comes with the list.
			articles.add(new Article(folderId, record[0], record[1], record[2], ArticleStatus.HeaderOnly));
		}
		return articles;
	}

	private boolean change(String operation, String articleCustomId, String folderCustomId) throws IOException, InvalidCredentialsException {
		Map<String, String> fields = fields();
		fields.put("id", articleCustomId);
		if (folderCustomId != null) {
			fields.put("folder", folderCustomId);
		}
		// A null result means the service refused the operation; refused credentials or session
		// still throw.
		return this.client.call(operation, fields) != null;
	}

	private List<String[]> records(String operation, Map<String, String> fields) throws IOException, InvalidCredentialsException {
		List<String[]> records = this.client.call(operation, fields);
		if (records == null) {
			// The message names the folder field, which is null for operations that don't send
			// one, as in "refused 'folders' for null".
			throw new IOException("The bookmarking service refused '" + operation + "' for " + fields.get("folder") + ".");
		}
		return records;
	}

	private Map<String, String> fields() {
		Map<String, String> fields = new HashMap<String, String>();
		// The session is read once into a local, so a concurrent logout can't change it between
		// the null check and the put.
		String current = this.session;
		fields.put("session", current == null ? "" : current);
		return fields;
	}
}
