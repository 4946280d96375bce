package com.dralevo.nh;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Caches remote images under getGifFilePath and copies them to getDownloadFilePath.
 */
public class ImageLoader {

	public ImageLoader() {
	}

	/**
	 * Copies the cached file, under the same name, to the download folder, and returns true once
	 * it is copied. Nothing is copied if it was never cached; a copy that fails is deleted.
	 */
	public boolean copyFile(String path, Context mActivity) {
		String oldPath = getGifFilePath(mActivity);
		String newPath = getDownloadFilePath(mActivity);
		File newfile = null;
		try {
			int byteread = 0;
			File newDir = new File(newPath);
			if (!newDir.exists()) {
				newDir.mkdirs();
			}
			File oldfile = new File(oldPath, getname(path));
			newfile = new File(newPath, getname(path));
			if (oldfile.exists()) { // 文件存在时
				try (InputStream inStream = new FileInputStream(oldfile); // 读入原文件
						FileOutputStream fs = new FileOutputStream(newfile)) {
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, byteread);
					}
				}
				return true;
			}
		} catch (Exception e) {
			if (newfile != null) {
				newfile.delete();
			}
		}
		return false;
	}

	/**
	 * Returns true only after the whole stream is written. On any exception both streams are
	 * closed, the file is deleted and false is returned.
	 */
	private boolean saveToFile(String path, Context mActivity, InputStream is) {
		boolean saved = false;
		File file = null;
		FileOutputStream fos = null;
		try {
			String real_path = getGifFilePath(mActivity);
			File dir = new File(real_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(real_path, getname(path));
			file.createNewFile();
			// With or without an SD card the bytes go to the file under getGifFilePath, where
			// the readers look.
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count = -1;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			if (is != null) {
				is.close();
			}
			saved = true;
		} catch (Exception e) {
			try {
				is.close();
			} catch (Exception e3) {
			}
			try {
				fos.close();
			} catch (Exception e3) {
			}
			if (file != null) {
				try {
					file.delete();
				} catch (Exception e2) {
				}
			}
		}
		return saved;
	}

	/**
	 * Downloads path and caches it. Any network or write error gives false.
	 */
	public boolean saveGifFile(String path, Context mActivity) {
		boolean saved = false;
		try {
			URL url = new URL(path);
			InputStream is = (InputStream) url.getContent();
			saved = saveToFile(path, mActivity, is);
		} catch (Exception e) {
		}
		return saved;
	}

	/**
	 * 获取图片名称
	 * 
	 * @param s
	 * @return
	 */
	public static String getname(String s) {
		// The extension is taken from the last dot of the last path segment, the query left out,
		// or ".data" if there is none.
		String extension = null;
		String last = s.replaceAll("\\?.*", "");
		last = last.substring(last.lastIndexOf("/") + 1);
		if (last.indexOf(".") < 0) {
			extension = ".data";
		} else {
			extension = last.substring(last.lastIndexOf("."));
		}
		s = s.replaceAll("http://", "").replaceAll("\\.", "")
				.replaceAll("\\?", "").replace("/", "").replaceAll("&", "")
				.replaceAll("=", "");
		return s + extension;
	}

	/**
	 * 图片文件存放地址
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getGifFilePath(Context ctx) {
		// Returns null if Util throws, so callers must expect that.
		String s = null;
		try {
			s = Util.getInstance().hasSDCard() ? Util.getInstance()
					.getExtPath() + "/dralevo/bq" : Util.getInstance()
					.getPackagePath(ctx) + "/dralevo/bq";
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Uses the same storage root choice as getGifFilePath, under "/neihan/download".
	 */
	private static String getDownloadFilePath(Context ctx) {
		String s = null;
		try {
			s = Util.getInstance().hasSDCard() ? Util.getInstance()
					.getExtPath() + "/neihan/download" : Util.getInstance()
					.getPackagePath(ctx) + "/neihan/download";
		} catch (Exception e) {
		}
		return s;
	}

}
