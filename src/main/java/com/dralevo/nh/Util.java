package com.dralevo.nh;

import android.content.Context;
import android.os.Environment;

/**
 * Storage paths for the picture cache and downloads.
 */
public class Util {
	private static final Util instance = new Util();

	public static Util getInstance() {
		return instance;
	}

	/**
	 * Root of the external storage.
	 */
	public String getExtPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * True while the external storage is mounted.
	 */
	public boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The app's own storage folder.
	 */
	public String getPackagePath(Context ctx) {
		return ctx.getFilesDir().getPath();
	}
}
