// Stand-in (stubs/server): the remote services the app talks to, not the real ones.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN, not the real services. One small in-memory HTTP server on a free localhost port that
 * stands for everything the app talks to: the bookmarking service (accounts, sessions, folders,
 * bookmarks, articles liked by friends) under /api/, the web transcoder at /transcode, the likes
 * service at /like, and the vendor's install ping and invalid-licence report. It also serves a few
 * plain article pages under /pages/ so that runs have pages to save.
 */
public final class StubServer {

	private static final String[] PROPERTIES = { "instafetch.instapaper.url", "instafetch.transcoder.url",
			"instafetch.likes.url", "instafetch.vendor.url" };

	private static final class Account {
		String password;
		final Map<String, String> folders = new LinkedHashMap<String, String>();
		/** Oldest first. */
		final List<Bookmark> bookmarks = new ArrayList<Bookmark>();

		Account(String password) {
			this.password = password;
		}
	}

	private static final class Bookmark {
		final String id;
		final String url;
		String title;
		String folder;
		boolean starred;

		Bookmark(String id, String url, String title, String folder) {
			this.id = id;
			this.url = url;
			this.title = title;
			this.folder = folder;
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	private final List<String> reports = new ArrayList<String>();
	private int nextId = 100;

	private StubServer() throws IOException {
		this.server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		this.executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stub-server");
			thread.setDaemon(true);
			return thread;
		});
		this.server.setExecutor(this.executor);
		this.server.createContext("/", this::handle);
		this.server.start();
	}

	/** Starts a server on a free localhost port. */
	public static StubServer start() throws IOException {
		return new StubServer();
	}

	public String url() {
		return "http://localhost:" + this.server.getAddress().getPort();
	}

	/** Points the app's four service base URLs at this server. */
	public void pointAppAtThis() {
		for (String property : PROPERTIES) {
			System.setProperty(property, url());
		}
	}

	public void stop() {
		this.server.stop(0);
		this.executor.shutdownNow();
	}

	public String pageUrl(int index) {
		return url() + "/pages/" + index;
	}

	public synchronized void addAccount(String username, String password) {
		this.accounts.put(username, new Account(password));
	}

	/** @return the new folder's id. */
	public synchronized String addFolder(String username, String name) {
		String id = String.valueOf(this.nextId++);
		this.accounts.get(username).folders.put(id, name);
		return id;
	}

	/**
	 * Adds the bookmark as the newest of the folder ("unread", "archive" or a folder id), or moves
	 * the user's bookmark of the url there.
	 *
	 * @return the bookmark's id.
	 */
	public synchronized String addBookmark(String username, String folder, String url, String title) {
		return put(this.accounts.get(username), folder, url, title).id;
	}

	/** @return the folder of the user's bookmark of the url, with " starred" when starred, or null when there is none. */
	public synchronized String bookmarkState(String username, String url) {
		Bookmark bookmark = find(this.accounts.get(username), null, url);
		return bookmark == null ? null : bookmark.folder + (bookmark.starred ? " starred" : "");
	}

	/** @return whether the likes service holds the user's like of the url. */
	public synchronized boolean isLiked(String user, String url) {
		return this.likes.containsKey(user) && this.likes.get(user).contains(url);
	}

	private Bookmark put(Account account, String folder, String url, String title) {
		Bookmark bookmark = find(account, null, url);
		if (bookmark == null) {
			bookmark = new Bookmark(String.valueOf(this.nextId++), url, title, folder);
		} else {
			account.bookmarks.remove(bookmark);
			bookmark.folder = folder;
		}
		account.bookmarks.add(bookmark);
		return bookmark;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String type = "text/plain; charset=UTF-8";
		int status = 200;
		String body;
		try {
			Map<String, String> params = params(exchange);
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/api/")) {
				String operation = path.substring(5);
				// The title of a page is fetched before the lock is taken.
				if ("add".equals(operation) && params.get("title") == null) {
					params.put("title", Transcoder.titleOf(params.get("url")));
				}
				body = api(operation, params);
			} else if (path.equals("/transcode")) {
				type = "text/html; charset=UTF-8";
				body = Transcoder.transcode(params.get("url"), exchange.getResponseHeaders());
			} else if (path.equals("/like")) {
				body = like(params.get("user"), params.get("urls"));
			} else if (path.equals("/install_ping") || path.equals("/invalid_license")) {
				synchronized (this) {
					this.reports.add(path + " " + params);
				}
				body = "OK";
			} else if (path.matches("/pages/\\d+") && Integer.parseInt(path.substring(7)) < Pages.PAGES.length) {
				type = "text/html; charset=UTF-8";
				body = Pages.page(Integer.parseInt(path.substring(7)));
			} else {
				status = 404;
				body = "Not found";
			}
		} catch (RuntimeException e) {
			status = 500;
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String api(String operation, Map<String, String> params) {
		String username = params.get("username");
		if ("account".equals(operation)) {
			if (username == null || username.isEmpty()) {
				return "ERROR";
			}
			if (this.accounts.containsKey(username)) {
				return "TAKEN";
			}
			addAccount(username, "");
			return "OK";
		}
		// Every other operation runs in a session or with the user name and password.
		String session = params.get("session");
		if (session == null || !this.sessions.containsKey(session)) {
			Account account = this.accounts.get(username);
			if (account == null || !account.password.equals(params.get("password"))) {
				return "INVALID";
			}
			session = null;
		} else {
			username = this.sessions.get(session);
		}
		Account account = this.accounts.get(username);
		StringBuilder out = new StringBuilder("OK");
		String folder = params.get("folder");
		Bookmark bookmark = find(account, params.get("id"), null);
		switch (operation) {
		case "login":
			session = UUID.randomUUID().toString();
			this.sessions.put(session, username);
			return "OK\n" + session;
		case "logout":
			this.sessions.remove(session);
			return "OK";
		case "password":
			if (params.get("newPassword") == null) {
				return "ERROR";
			}
			account.password = params.get("newPassword");
			return "OK";
		case "folders":
			for (Map.Entry<String, String> entry : account.folders.entrySet()) {
				out.append('\n').append(entry.getKey()).append('\t').append(clean(entry.getValue()));
			}
			return out.toString();
		case "bookmarks":
			if (!"starred".equals(folder) && !isFolder(account, folder)) {
				return "NOTFOUND";
			}
			for (int i = account.bookmarks.size() - 1; i >= 0; i--) {
				Bookmark b = account.bookmarks.get(i);
				if ("starred".equals(folder) ? b.starred : b.folder.equals(folder)) {
					out.append('\n').append(b.id).append('\t').append(clean(b.url)).append('\t').append(clean(b.title));
				}
			}
			return out.toString();
		case "add":
			bookmark = put(account, "unread", params.get("url"), params.get("title"));
			return "OK\n" + bookmark.id + "\t" + clean(bookmark.title);
		case "liked_by_friends":
			for (Map.Entry<String, Account> friend : this.accounts.entrySet()) {
				for (Bookmark b : friend.getValue().bookmarks) {
					if (b.starred && !friend.getKey().equals(username)) {
						out.append('\n').append(clean(b.url)).append('\t').append(clean(b.title)).append('\t').append(friend.getKey());
					}
				}
			}
			return out.toString();
		default:
		}
		if (bookmark == null) {
			return "NOTFOUND";
		}
		switch (operation) {
		case "archive":
			bookmark.folder = "archive";
			return "OK";
		case "delete":
			account.bookmarks.remove(bookmark);
			return "OK";
		case "star":
		case "unstar":
			bookmark.starred = "star".equals(operation);
			return "OK";
		case "move":
			if (!isFolder(account, folder)) {
				return "NOTFOUND";
			}
			bookmark.folder = folder;
			return "OK";
		default:
			return "UNKNOWN";
		}
	}

	private synchronized String like(String user, String urls) {
		if (user == null || user.isEmpty() || urls == null) {
			return "ERROR";
		}
		Set<String> liked = this.likes.computeIfAbsent(user, u -> new HashSet<String>());
		for (String url : urls.split("\n")) {
			if (!url.trim().isEmpty()) {
				liked.add(url.trim());
			}
		}
		return "OK";
	}

	private static boolean isFolder(Account account, String folder) {
		return "unread".equals(folder) || "archive".equals(folder) || account.folders.containsKey(folder);
	}

	private static Bookmark find(Account account, String id, String url) {
		for (Bookmark bookmark : account.bookmarks) {
			if (bookmark.id.equals(id) || bookmark.url.equals(url)) {
				return bookmark;
			}
		}
		return null;
	}

	/** Keeps a field on one line of one record. */
	private static String clean(String field) {
		return field == null ? "" : field.replaceAll("[\\t\\r\\n]+", " ");
	}

	/** The query and the url-encoded form body together. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(body);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
