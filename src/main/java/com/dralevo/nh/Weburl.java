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
		URL pdo = null;
		URLConnection pdoC = null;
		byte[] data = null;

		try {
			pdo = new URL(webURL);
			pdoC = pdo.openConnection();
			if (pdoC != null) {
				// Connect and read each give up after 5000 ms.
				pdoC.setConnectTimeout(5000);
				pdoC.setReadTimeout(5000);
				InputStream is = null;
				byte[] buf2 = new byte[2048];
				ByteArrayOutputStream bos =new ByteArrayOutputStream();
				boolean failed = false;
				try {
					is = pdoC.getInputStream();
					int count;
					// read returns -1 only at end of stream; a 0-byte read is written and the loop
					// continues.
					while ((count = is.read(buf2)) >= 0) {
						bos.write(buf2, 0, count);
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
		URL pdo = null;
		URLConnection pdoC = null;
		String data = null;

		try {
			pdo = new URL(webURL);
			pdoC = pdo.openConnection();
			if (pdoC != null) {
				pdoC.setConnectTimeout(5000);
				pdoC.setReadTimeout(5000);
				InputStream is = null;
				byte[] buf2 = new byte[2048];
				ByteArrayOutputStream bos =new ByteArrayOutputStream();
				boolean failed = false;
				try {
					is = pdoC.getInputStream();
					int count;
					while ((count = is.read(buf2)) >= 0) {
						bos.write(buf2, 0, count);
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
		URL pdo = null;
		URLConnection pdoC = null;
		String data = null;

		try {
			pdo = new URL(webURL);
			pdoC = pdo.openConnection();
			if (pdoC != null) {
				pdoC.setConnectTimeout(5000);
				pdoC.setReadTimeout(5000);
				InputStream is = null;
				byte[] buf2 = new byte[2048];
				ByteArrayOutputStream bos =new ByteArrayOutputStream();
				boolean failed = false;
				try {
					is = pdoC.getInputStream();
					int count;
					while ((count = is.read(buf2)) >= 0) {
						bos.write(buf2, 0, count);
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
				data=new String(bos.toByteArray(), encode);
			}
		} catch (Exception e) {

		}

		return data;
	}
}
