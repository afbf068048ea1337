/*
 * Extracts every entry of a JAR into a base directory, creating that directory first, and aborts
 * with an IOException on any entry whose resolved path falls outside it.
 */
package com.syverio.pkgtool.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarUtil {

	public static void unjar(String jarPath, String baseDir) throws IOException {

		org.apache.commons.io.FileUtils.forceMkdir(new File(baseDir));
		JarFile jarfile = new JarFile(jarPath);

		// The canonical base gets a trailing separator so the prefix test in isInside can't match
		// a sibling such as /out2 when the base is /out.
		String basePath = new File(baseDir + File.separator).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		Enumeration<JarEntry> e = jarfile.entries();
		while (e.hasMoreElements()) {
			JarEntry jarEntry = e.nextElement();
			File f = new File(baseDir + File.separator + jarEntry.getName());
			// Checked before anything is written for the entry; a name like "../x" resolves above
			// the base, so the JAR is closed and extraction stops, with earlier entries already on
			// disk.
			if (!isInside(basePath, f)) {
				jarfile.close();
				throw new IOException("Entry is outside of the target dir: " + jarEntry.getName());
			}
			if (jarEntry.isDirectory()) {
				f.mkdirs();
				continue;
			}
			f.getParentFile().mkdirs();
			InputStream is = jarfile.getInputStream(jarEntry);
			FileOutputStream fos = new FileOutputStream(f);
			// available() may return 0 before the end of the stream, so this loop reads until
			// read() reports the end.
			int b;
			while ((b = is.read()) != -1) {
				fos.write(b);
			}
			fos.close();
			is.close();
		}
		jarfile.close();
	}

	private static boolean isInside(String basePath, File f) throws IOException {
		String path = f.getCanonicalPath();
		// The canonical path resolves "..", so only the resolved location is compared; the second
		// test accepts the base directory itself, whose path lacks the trailing separator.
		return path.startsWith(basePath) || (path + File.separator).equals(basePath);
	}
}
