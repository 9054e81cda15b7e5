/*
 * Sends GET and POST requests over HttpURLConnection and returns the body as text, or as bytes
 * from getRaw. Every public method ends in open, which sets timeouts and headers and writes any
 * body. It then goes to read, which checks the status, copies the response headers into the
 * caller's map and drains the stream. send adds charset decoding on top. Each connection is
 * disconnected in a finally block, so it is released whether reading succeeds or throws.
 */
package pl.garvafen.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HttpClient over HttpURLConnection. A response status other than 2xx is an IOException. Bodies
 * are decoded with the charset the response names, UTF-8 otherwise.
 */
public final class DefaultHttpClient implements HttpClient {

	/**
	 * Used for both connecting and reading; a server slower than 30 s ends in a
	 * SocketTimeoutException, which is an IOException.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	/**
	 * The context isn't stored; the client keeps no state between calls.
	 */
	public DefaultHttpClient(Context context) {
	}

	@Override
	public final String get(String url, Map requestHeaders) throws IOException {
		return send("GET", url, requestHeaders, null, null);
	}

	@Override
	public final String get(String url) throws IOException {
		return get(url, null);
	}

	@Override
	public final byte[] getRaw(String url, Map requestHeaders) throws IOException {
		// Same path as send but without charset decoding, so the body bytes come back untouched.
		HttpURLConnection connection = open("GET", url, requestHeaders, null, null);
		try {
			return read(connection, requestHeaders);
		} finally {
			connection.disconnect();
		}
	}

	@Override
	public final String postForm(String url, Map postData, Map requestHeaders) throws IOException {
		StringBuilder form = new StringBuilder();
		if (postData != null) {
			// Builds key=value pairs joined by '&', in the map's iteration order, with both sides
			// url-encoded: {a: 1, b: "x y"} becomes a=1&b=x+y. A null or empty map posts an empty
			// body.
			for (Iterator iter = postData.entrySet().iterator(); iter.hasNext();) {
				Map.Entry field = (Map.Entry) iter.next();
				if (form.length() > 0) {
					form.append('&');
				}
				// String.valueOf turns a null key or value into the text "null".
				form.append(URLEncoder.encode(String.valueOf(field.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
			}
		}
		return send("POST", url, requestHeaders, form.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded");
	}

	@Override
	public final String postForm(String url, Map postData) throws IOException {
		return postForm(url, postData, null);
	}

	@Override
	public final String post(String url, byte[] requestBody, Map requestHeaders) throws IOException {
		return send("POST", url, requestHeaders, requestBody, null);
	}

	@Override
	public final String post(String url, byte[] requestBody) throws IOException {
		return post(url, requestBody, null);
	}

	/**
	 * Same request as the other post; only the argument order differs.
	 */
	@Override
	public final String post(String url, Map requestHeaders, byte[] requestBody) throws IOException {
		return post(url, requestBody, requestHeaders);
	}

	/**
	 * The headers map also goes to read, so after the call it holds the response headers, which
	 * overwrite same-named request headers.
	 */
	private static String send(String method, String url, Map headers, byte[] body, String contentType) throws IOException {
		HttpURLConnection connection = open(method, url, headers, body, contentType);
		try {
			byte[] bytes = read(connection, headers);
			String charset = "UTF-8";
			String type = connection.getContentType();
			int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
			if (at >= 0) {
				// Takes the text after "charset=" up to a ';' or whitespace and strips quotes, so
				// text/html; charset="ISO-8859-1"; x gives ISO-8859-1. An unknown charset name
				// makes new String throw UnsupportedEncodingException, which is an IOException.
				charset = type.substring(at + 8).split("[;\\s]")[0].replace("\"", "");
			}
			return new String(bytes, charset);
		} finally {
			connection.disconnect();
		}
	}

	private static HttpURLConnection open(String method, String url, Map headers, byte[] body, String contentType) throws IOException {
		// Method, request properties and doOutput are all set before the output stream is opened,
		// because HttpURLConnection rejects them once the request has started.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		connection.setRequestMethod(method);
		if (headers != null) {
			for (Iterator iter = headers.entrySet().iterator(); iter.hasNext();) {
				Map.Entry header = (Map.Entry) iter.next();
				// Keys and values go through String.valueOf, so non-String entries are sent as
				// their text.
				connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
			}
		}
		if (contentType != null) {
			connection.setRequestProperty("Content-Type", contentType);
		}
		if (body != null) {
			// setDoOutput is what allows a body to be written; the stream is closed before read
			// asks for the response.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
		return connection;
	}

	/**
	 * Reads the body and copies the response headers into <code>headers</code> when it isn't null.
	 */
	private static byte[] read(HttpURLConnection connection, Map headers) throws IOException {
		// getResponseCode sends the request if it hasn't gone out yet and blocks until the status
		// line arrives.
		int status = connection.getResponseCode();
		// Any status outside 200..299, including a redirect that wasn't followed, becomes an
		// IOException naming the status and URL, and the body is never read.
		if (status < 200 || status > 299) {
			throw new IOException("HTTP " + status + " from " + connection.getURL());
		}
		if (headers != null) {
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				// The null key holds the status line and is skipped; for a repeated header only
				// its first value is kept.
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
		}
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at end of stream, so the whole body is
			// held in memory.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
