/*
 * Copies single files and directory trees, and picks which native-library ABI folders go into an
 * output tree. copyLibrary lists the subdirectories of the operating directory and of the library
 * directory through MyFilter. It passes each chosen folder to folderCopy, which recurses and
 * copies each file through fileCopy using a channel transfer. main takes the operating directory,
 * library path and destination path.
 */
package com.syverio.pkgtool.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CopyResourceFolder {
	public static void fileCopy(String source, String dest)
            throws IOException {
	        //目标文件不存在时先创建父目录
	        File dFile = new File(dest);
	        // Parent directories are made only when the destination is missing. An existing
	        // destination file is overwritten by FileOutputStream.
	        if (!dFile.exists()) {
	        	dFile.getParentFile().mkdirs();
			}
	        XGLog.debug("copy from "+source+" to "+dest);
	        FileInputStream in = null;
	        FileOutputStream out = null;
	        FileChannel inC = null;
	        FileChannel outC = null;
	        try {
	            in = new FileInputStream(source);
	            out = new FileOutputStream(dFile);
	            inC = in.getChannel();
	            outC = out.getChannel();
	            inC.transferTo(0, inC.size(), outC);
	        } finally {
	            try {
					if(in!=null)
					    in.close();
					if(inC!=null)
					    inC.close();
					if(out!=null)
					    out.close();
					if(outC!=null)
					   outC.close();
				} catch (IOException e) {
					throw e ;
				}
	            
	        }
	    }

	/**
	 * 递归复制文件夹：src 源文件夹 dest 目的文件夹
	 * 
	 * @throws IOException
	 */
	public static void folderCopy(String src, String dest) throws IOException {
		// mkdir creates only the last level of dest. Nested calls work because each parent is made
		// before its children are visited.
		new File(dest).mkdir(); // 如果文件夹不存在，则自动创建
		File[] flist = null;
		flist = new File(src).listFiles();
		// listFiles gives null when src is not a readable directory, so a missing source copies
		// nothing.
		if (flist == null) {
			return;
		}
		for (File f : flist) {
			if (f.isFile()) {
				fileCopy(f.getAbsolutePath(),
						(new File(dest)).getAbsolutePath() + File.separator
								+ f.getName());
			} else {
				folderCopy(src + File.separator + f.getName(), dest
						+ File.separator + f.getName());
			}
		}
	}

	public static void main(String[] args) throws IOException {
		String operating_dir = args[0];
		String libpath = args[1];
		String dstpath = args[2];
		XGLog.debug("拷贝so文件");

		// MyFilter is an inner class that needs an enclosing instance, so copyLibrary is called on
		// a new object.
		new CopyResourceFolder().copyLibrary(operating_dir, libpath, dstpath);
	}

	/**
	 * 复制 so 目录：本地已有的架构目录只复制同名的，
	 * 本地没有时按 armeabi、armeabi-v7a、x86、mips 的顺序复制第一个存在的
	 */
	public void copyLibrary(String operating_dir, String libpath, String dstpath)
			throws IOException {
		File opFile = new File(operating_dir);
		if (!opFile.exists()) {
			opFile.mkdirs();
		}
		String[] localLibList = opFile.list(new MyFilter());
		String[] apkLibList = new File(libpath).list(new MyFilter());
		// With no subdirectories in the library path, there is nothing to copy.
		if (apkLibList == null || apkLibList.length == 0) {
			return;
		}
		// If the operating directory has no subdirectories, one ABI folder is copied, taken in the
		// order armeabi, armeabi-v7a, x86, mips. For example, with only x86 and mips present, x86
		// is copied. If none of the four exists, nothing is copied.
		if (localLibList == null || localLibList.length == 0) {
			String LibName = "armeabi";
			if (new File(libpath + File.separator + "armeabi").exists()) {
				LibName = "armeabi";
			} else if (new File(libpath + File.separator + "armeabi-v7a")
					.exists()) {
				LibName = "armeabi-v7a";
			} else if (new File(libpath + File.separator + "x86").exists()) {
				LibName = "x86";
			} else {
				if (new File(libpath + File.separator + "mips").exists()) {
					LibName = "mips";
					folderCopy(libpath + File.separator + LibName, dstpath
							+ File.separator + LibName);
				}
				return;
			}
			folderCopy(libpath + File.separator + LibName, dstpath
					+ File.separator + LibName);

		} else {
			// Otherwise, each library folder whose name matches a folder in the operating
			// directory is copied. For example, local armeabi-v7a with library armeabi and
			// armeabi-v7a copies only armeabi-v7a.
			for (String apkLib : apkLibList) {
				for (String localLib : localLibList) {
					if (localLib.equals(apkLib)) {
						folderCopy(libpath + File.separator + apkLib, dstpath
								+ File.separator + apkLib);
					}
				}
			}
		}
	}

	/**
	 * Accepts only names that resolve to directories inside the listed directory, so plain files
	 * such as stray files next to ABI folders are ignored.
	 */
	class MyFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return new File(dir.getAbsolutePath() + File.separator + name)
					.isDirectory();
		}
	}
}
