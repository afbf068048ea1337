/*
 * Streams the body of a URL into path/fileName, creating the directory if needed and overwriting
 * any existing file; every error is logged rather than thrown, so callers cannot tell success from
 * failure.
 */
package com.syverio.client.api.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileUtils {

	private static final int OUT_OF_TIME = 5*1000;
	private static final int CACHE = 1024*5;

	public static void downLoadFromUrl(String urlStr, String fileName, String path) {
		FileOutputStream fos = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			//设置超时间为5秒
			conn.setConnectTimeout(OUT_OF_TIME);
			conn.setRequestProperty("Connection", "close");

			byte[] b = new byte[CACHE];
			int len = 0;
			File fileFront = new File(path);
			if (!fileFront.exists()) {
				// mkdir creates only the last directory level, so the parent of path must already
				// exist.
				fileFront.mkdir();
			}
			// The stream is opened before the output file, so a failed request leaves no new file
			// behind; a failure mid-copy can leave a partial one.
			inputStream = conn.getInputStream();

			File file = new File(fileFront + File.separator + fileName);
			fos = new FileOutputStream(file);
			while ((len = inputStream.read(b)) != -1) {
				fos.write(b, 0, len);
			}
		} catch (FileNotFoundException e) {
			XGLog.e("can not find downLoad file", e);
		} catch (IOException e) {
			XGLog.e("ioexception is", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					XGLog.e("file fos close ioexception is", e);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					XGLog.e("file inputStream close ioexception is", e);
				}
			}
		}
	}

}
