/*
 * Drains a child process's error or standard output stream to its end, decoding it as GB2312, and
 * returns the text with a newline after each line.
 */
package com.syverio.pkgtool.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NativeProcessOutputUtil {

	// 按GB2312读取进程的错误输出,逐行拼接返回
	public static String handleProcessErrStream(Process process) {
		String ans = "";
		InputStream errStream = process.getErrorStream();
		BufferedReader br = null;
		try {
			InputStreamReader isr = new InputStreamReader(errStream, "GB2312");
			br = new BufferedReader(isr);
			String line;
			// readLine blocks until the process writes a line or closes the stream, so this
			// returns only once the stream ends; after an IOException the lines read so far are
			// returned.
			while ((line = br.readLine()) != null) {
				ans += line + "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ans;
	}

	// 按GB2312读取进程的标准输出,逐行拼接返回
	public static String handleProcessInputStream(Process process) {
		String ans = "";
		// Same as handleProcessErrStream but for standard output; an empty stream gives "".
		InputStream errStream = process.getInputStream();
		BufferedReader br = null;
		try {
			InputStreamReader isr = new InputStreamReader(errStream, "GB2312");
			br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				ans += line + "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ans;
	}
	
}
