/*
 * Writes each error to logcat and appends it, with a timestamp line and any stack trace, to one
 * file in the app's files directory. Both methods synchronize on the class, so concurrent writes
 * do not interleave and a read never sees a half-written entry. Failures to write or read the file
 * are only reported to logcat.
 */
package pl.garvafen.instafetchpro.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Scanner;

/**
 * Error log of the app. Errors go to logcat and are appended to a file in the app's private
 * storage, which getLogs returns so that the user can send it. The debug calls left in the code
 * do nothing.
 */
public final class ErrorLogger {
	private static final String TAG = "InstaFetch";
	private static final String FILE_NAME = "errors.log";

	private ErrorLogger() {
	}

	/**
	 * Logs an error. The throwable may be null.
	 */
	public static synchronized void log(Context context, String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
		try {
			// FileWriter opens in append mode, so entries accumulate across calls and runs. The
			// file is created by the first logged error.
			PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), FILE_NAME), true));
			try {
				out.println(new Date() + " " + message);
				if (throwable != null) {
					throwable.printStackTrace(out);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Couldn't write the log file.", e);
		}
	}

	/**
	 * The collected log text, or null when nothing has been logged.
	 */
	public static synchronized String getLogs(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		try {
			Scanner scanner = new Scanner(file, "UTF-8");
			try {
				// The \A delimiter makes next return the whole file as one token. An existing but
				// empty file gives "".
				return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
			} finally {
				scanner.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Couldn't read the log file.", e);
			return null;
		}
	}
}
