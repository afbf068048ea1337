/*
 * Replaces every literal occurrence of one string with another in a UTF-8 text file by rewriting
 * the whole file; main takes the file, the old string and the new string as its three arguments.
 */
package com.syverio.pkgtool.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

public class ReplaceUtil {
	public static void main(String[] args) throws IOException {
		String file = args[0];
		String oldString = args[1];
		String newString = args[2];
		String content;
		content = new String(java.nio.file.Files.readAllBytes(Paths.get(file)), "UTF-8");
		// String.replace matches the text literally, not as a regular expression.
		content = content.replace(oldString, newString);
		new File(file).delete();
		java.nio.file.Files.write(Paths.get(file), content.getBytes("UTF-8"),
				java.nio.file.StandardOpenOption.CREATE_NEW);
	}

	public static void replace(String file, String oldString, String newString) throws IOException {
		String content;
		content = new String(java.nio.file.Files.readAllBytes(Paths.get(file)), "UTF-8");
		content = content.replace(oldString, newString);
		// The file is deleted first because CREATE_NEW fails if it still exists; between the two
		// steps the content exists only in memory.
		new File(file).delete();
		java.nio.file.Files.write(Paths.get(file), content.getBytes("UTF-8"),
				java.nio.file.StandardOpenOption.CREATE_NEW);
	}
}
