/*
 * Requests go through this contract, and DefaultHttpClient implements it over HttpURLConnection.
 * The overloads without a headers map act as if it were null.
 */
package pl.garvafen.http;

import java.io.IOException;
import java.util.Map;

/**
 * Plain HTTP client. Every call returns the response body, or <code>null</code> when the request
 * wasn't sent. A non-null headers map carries the request headers in and receives the response
 * headers back.
 */
public interface HttpClient {

	String get(String url, Map requestHeaders) throws IOException;

	String get(String url) throws IOException;

	/**
	 * Returns the body bytes without decoding them as text.
	 */
	byte[] getRaw(String url, Map requestHeaders) throws IOException;

	/**
	 * Posts the form fields of <code>postData</code> url-encoded.
	 */
	String postForm(String url, Map postData, Map requestHeaders) throws IOException;

	String postForm(String url, Map postData) throws IOException;

	String post(String url, byte[] requestBody, Map requestHeaders) throws IOException;

	String post(String url, byte[] requestBody) throws IOException;

	/**
	 * Same request as post(url, requestBody, requestHeaders); only the argument order differs.
	 */
	String post(String url, Map requestHeaders, byte[] requestBody) throws IOException;
}
