/*
 * Downloads a URL's full response body with blocking I/O, as raw bytes, UTF-8 text or text in a
 * charset the caller names. All three methods repeat the same steps: open a URLConnection with
 * 5000 ms connect and read timeouts, copy the stream in 2048-byte chunks, and return null on any
 * failure rather than throwing.
 */
package com.dralevo.nh;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 获取网页源码工具类
 */
public class Weburl {
	/**
	 * 获取二进制byte
	 */
	public byte[] fetchDataDetail(String webURL) {
		URL url = null;
		URLConnection connection = null;
		byte[] data = null;

		try {
			// A malformed URL or a failed connection lands in the outer catch, and the method
			// returns null.
			url = new URL(webURL);
			connection = url.openConnection();
			if (connection != null) {
				connection.setConnectTimeout(5000);
				// The read timeout applies to each read call, so a slow body can take far longer
				// than 5 s overall.
				connection.setReadTimeout(5000);
				InputStream is = null;
				byte[] buffer = new byte[2048];
				ByteArrayOutputStream bos =new ByteArrayOutputStream();
				boolean failed = false;
				try {
					is = connection.getInputStream();
					int count;
					// read returns -1 at end of stream; an empty body gives an empty array, not
					// null.
					while ((count = is.read(buffer)) >= 0) {
						bos.write(buffer, 0, count);
					}
				} catch (Exception e) {
					failed = true;
				} finally {
					try {
						is.close();
						bos.close();
					} catch (Exception e) {
					}
				}
				// 读取出错时返回null，不返回读到一半的数据
				if (failed) {
					return data;
				}
				data=bos.toByteArray();
			}
		} catch (Exception e) {

		}

		return data;
	}
	/**
	 * 获取string
	 */
	public String getDataDetail( String webURL) {
		URL url = null;
		URLConnection connection = null;
		String data = null;

		try {
			url = new URL(webURL);
			connection = url.openConnection();
			if (connection != null) {
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				InputStream is = null;
				byte[] buffer = new byte[2048];
				ByteArrayOutputStream bos =new ByteArrayOutputStream();
				boolean failed = false;
				try {
					is = connection.getInputStream();
					int count;
					while ((count = is.read(buffer)) >= 0) {
						bos.write(buffer, 0, count);
					}
				} catch (Exception e) {
					failed = true;
				} finally {
					try {
						is.close();
						bos.close();
					} catch (Exception e) {
					}
				}
				// 读取出错时返回null，不返回读到一半的数据
				if (failed) {
					return data;
				}
				// Decoding happens after the whole body is read, so multi-byte characters split
				// across chunks stay intact.
				data=new String(bos.toByteArray(), "utf-8");
			}
		} catch (Exception e) {

		}

		return data;
	}
	/**
	 * 获取其他编码格式string
	 */
	public String getDataDetail(String webURL, String encode) {
		URL url = null;
		URLConnection connection = null;
		String data = null;

		try {
			url = new URL(webURL);
			connection = url.openConnection();
			if (connection != null) {
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				InputStream is = null;
				byte[] buffer = new byte[2048];
				ByteArrayOutputStream bos =new ByteArrayOutputStream();
				boolean failed = false;
				try {
					is = connection.getInputStream();
					int count;
					while ((count = is.read(buffer)) >= 0) {
						bos.write(buffer, 0, count);
					}
				} catch (Exception e) {
					failed = true;
				} finally {
					try {
						is.close();
						bos.close();
					} catch (Exception e) {
					}
				}
				// 读取出错时返回null，不返回读到一半的数据
				if (failed) {
					return data;
				}
				// An unknown charset name throws here and is caught, so the method returns null.
				data=new String(bos.toByteArray(), encode);
			}
		} catch (Exception e) {

		}

		return data;
	}
}
