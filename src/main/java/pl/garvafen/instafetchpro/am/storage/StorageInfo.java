/*
 * Checks the storage that holds the application's external files folder.
 */
package pl.garvafen.instafetchpro.am.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Tells whether the device has an SD card (removable external storage) that the application can
 * write to.
 */
public final class StorageInfo {
	private final Context context;

	public StorageInfo(Context context) {
		this.context = context;
	}

	/** True when the application's folder on external storage is on a removable card mounted writable. */
	public boolean isSdCardAvailable() {
		File folder = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is not available. The && then
		// stops before the two calls that take the folder.
		return folder != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(folder))
			&& Environment.isExternalStorageRemovable(folder);
	}
}
