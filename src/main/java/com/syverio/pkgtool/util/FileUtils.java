/*
 * File helpers: filtered recursive copy, recursive delete, single-file copy through FileChannel,
 * and Properties load and save. It also writes and reads objects as a JSON array with fastjson,
 * replaces text line by line, and unpacks zip files. saveToJsonFile writes an array that
 * loadJsonFileToObj or loadJsonFileToObjs reads back. getChannelPropertiesByXmlPath merges two
 * Properties files found from a manifest path. Load and read helpers log or print their failures
 * and return what they have. Copy, save and uncompress throw IOException, and replaceAllString
 * wraps its IOException in a RuntimeException.
 */
package com.syverio.pkgtool.util;

import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.JSONWriter;
import com.syverio.pkgtool.core.packing.exception.FileAlreadyExistsException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtils {

  private static Logger logger = LoggerFactory.getLogger(FileUtils.class);

  /**
   * A null depth copies the whole tree. A depth of n goes n directory levels down; at depth 0 a
   * directory is handled by the file branch with the name and suffix filters. For example, depth 1
   * copies top-level files and the files of each direct subdirectory. An existing target file with
   * the same name is overwritten only when updateFlag is true; otherwise fileCopy throws.
   */
  public static void copyDirectoryWithFilter(File srcDir, File targetDir, List<String> excludeFileNames,
      List<String> excludeSubfixs, List<String> excludeDirectoryNames, Integer depth, boolean updateFlag)
      throws IOException, FileAlreadyExistsException {
    // listFiles returns null when srcDir is not a readable directory, and then nothing is copied.
    File[] files = srcDir.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      if (file.isDirectory() && (depth == null || depth > 0)) {
        if (excludeDirectoryNames == null || !excludeDirectoryNames.contains(file.getName())) {
          File tmpDir = new File(targetDir.getAbsolutePath() + "/" + file.getName());
          // The mkdir result is not checked; fileCopy creates any missing parent directories of a
          // file itself.
          tmpDir.mkdir();
          // excludeDirectoryNames is passed as null, so directory exclusion applies only to
          // srcDir's direct children, while file-name and suffix filters apply at every level.
          copyDirectoryWithFilter(file, tmpDir, excludeFileNames, excludeSubfixs, null, depth == null ? null
              : (depth - 1), updateFlag);
        }
      } else { // 目录深度为0 或 文件
        if (excludeFileNames != null && excludeFileNames.contains(file.getName())) {
          continue;
        }
        if (excludeSubfixs != null && isInExcludeSubfix(file.getName(), excludeSubfixs)) {
          continue;
        }
        fileCopy(file.getAbsolutePath(), targetDir.getAbsolutePath() + "/" + file.getName(), updateFlag);
      }
    }
  }

  /**
   * Deletes depth-first, because File.delete fails on a directory that still has entries. A path
   * that does not exist is a no-op. Failed deletes are not reported.
   */
  public static void deleteFile(File f) {
    if (!f.exists()) {
      return;
    }
    logger.debug("begin to delete file {} ", f.getAbsoluteFile());
    if (f.isDirectory()) {
      for (File file : f.listFiles()) {
        if (".".equals(file.getName()) || "..".equals(file.getName())) {
          continue;
        }
        deleteFile(file);
      }
      f.delete();
    } else {
      f.delete();
    }
  }

  /**
   * Missing parent directories of destPath are created. The already-exists check compares only the
   * two file names, not full paths. So copying a.txt over an existing a.txt throws unless
   * updateFlag is true, while copying onto an existing b.txt overwrites it silently.
   */
  public static void fileCopy(String orgFilePath, String destPath, boolean updateFlag) throws IOException,
      FileAlreadyExistsException {
    FileChannel out = null, in = null;
    FileOutputStream fos = null;
    FileInputStream fis = null;
    logger.info("begin to copy file from {} to {}", orgFilePath, destPath);
    File f = new File(destPath);
    File f2 = new File(orgFilePath);
    if (!f.getParentFile().exists()) {
      f.getParentFile().mkdirs();
    }
    if (f.exists()) {
      if (StringUtils.equals(f.getName(), f2.getName())) {
        logger.warn("destFileName with same name as origFileName!");
        if (!updateFlag) {
          throw new FileAlreadyExistsException(destPath);
        }
      }
    }
    try {
      fis = new FileInputStream(orgFilePath);
      fos = new FileOutputStream(destPath);
      in = fis.getChannel();
      out = fos.getChannel();
      // One transferTo call copies the whole source, from position 0 to its size at that moment.
      in.transferTo(0, in.size(), out);
    } catch (IOException e) {
      throw e;
    } finally {
      try {
        if (out != null) {
          out.close();
        }
        if (in != null) {
          in.close();
        }
        if (fos != null) {
          fos.close();
        }
        if (fis != null) {
          fis.close();
        }
      } catch (IOException e) {
        throw e;
      }

    }

  }

  /**
   * Both paths come from the manifest path with regex replaceAll, so the dot in
   * "AndroidManifest.xml" matches any character. For channel "abc", ".../tmp/AndroidManifest.xml"
   * gives ".../tmp/assets/sdk_config.properties" and
   * ".../sensitive/abc_sensitive_config.properties". ".../tmp/abc/AndroidManifest.xml" gives the
   * same sensitive path.
   */
  public static Properties getChannelPropertiesByXmlPath(String xmlPath, String channel) {
    String propertiesPath =
        xmlPath.replaceAll("AndroidManifest.xml", "assets/sdk_config.properties");
    XGLog.debug("sdk_config.properties: " + propertiesPath);
    String sensitivePropertiesPath;
    if (xmlPath.replaceAll("/AndroidManifest.xml", "").endsWith("tmp")) {
      sensitivePropertiesPath =
          xmlPath.replaceAll("tmp/AndroidManifest.xml", "sensitive/" + channel + "_sensitive_config.properties");
    } else {
      sensitivePropertiesPath =
          xmlPath.replaceAll("tmp/" + channel + "/AndroidManifest.xml", "sensitive/" + channel
              + "_sensitive_config.properties");
    }
    XGLog.debug(channel + "_sensitive_config.properties: " + sensitivePropertiesPath);
    Properties properties = loadPropertiesFile(propertiesPath);
    // Sensitive values are loaded second, so they override base values that share a key. A missing
    // file adds nothing, because loadPropertiesFile returns an empty Properties.
    properties.putAll(loadPropertiesFile(sensitivePropertiesPath));
    return properties;
  }

  public static String getFileAbsolutePath(File file) {
    // replace is literal, not regex; the Java literals are four and two backslashes, so each run
    // of four becomes two. In this file it only formats paths for log output.
    return file.getAbsolutePath().replace("\\\\\\\\", "\\\\");
  }

  /**
   * Plain suffix test: with ".class" in the list, "A.class" is excluded.
   */
  private static boolean isInExcludeSubfix(String fileName, List<String> excludeSubfixs) {
    for (String subfix : excludeSubfixs) {
      if (fileName.endsWith(subfix)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Expects the file to hold a JSON array and returns its last element. A missing file or an empty
   * array yields a fresh instance from the no-arg constructor. A class that cannot be instantiated
   * yields null.
   */
  public static <T> T loadJsonFileToObj(Class<T> clazz, String jsonFilePath) {
    T t = null;
    try {
      t = clazz.newInstance();
    } catch (InstantiationException | IllegalAccessException e1) {
      return t;
    }
    File jsonFile = new File(jsonFilePath);
    if (!jsonFile.exists()) {
      return t;
    }
    try {
      JSONReader reader = new JSONReader(new FileReader(jsonFile));
      reader.startArray();
      while (reader.hasNext()) {
        t = reader.readObject(clazz);
      }
      reader.endArray();
      reader.close();
    } catch (FileNotFoundException e) {
      return t;
    }
    return t;
  }

  /**
   * Returns every array element in file order, or an empty list when the file is missing. The
   * instance made first is overwritten, but if clazz cannot be instantiated the list is empty even
   * when the file exists.
   */
  public static <T> List<T> loadJsonFileToObjs(Class<T> clazz, String jsonFilePath) {
    List<T> ts = new ArrayList<T>();
    File jsonFile = new File(jsonFilePath);
    if (!jsonFile.exists()) {
      return ts;
    }
    T t;
    try {
      t = clazz.newInstance();
    } catch (InstantiationException | IllegalAccessException e1) {
      return ts;
    }
    try {
      JSONReader reader = new JSONReader(new FileReader(jsonFile));
      reader.startArray();
      while (reader.hasNext()) {
        t = reader.readObject(clazz);
        ts.add(t);
      }
      reader.endArray();
      reader.close();
    } catch (FileNotFoundException e) {
      return ts;
    }
    return ts;
  }

  /**
   * Reads the file as UTF-8 instead of the ISO-8859-1 that Properties.load(InputStream) assumes.
   * Any failure is logged, and the entries loaded so far, or none, are returned.
   */
  public static Properties loadPropertiesFile(String propertyfilePath) {
    InputStreamReader is = null;
    Properties properties = new Properties();
    try {
      is = new InputStreamReader(new FileInputStream(propertyfilePath), "UTF-8");
      properties.load(is);
    } catch (Exception e) {
      logger.error("Exception occured when load property: " + propertyfilePath, e);
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (Exception e) {
        logger.error("Exception occured when load property: " + propertyfilePath, e);
      }
    }
    return properties;
  }


  public static void main(String[] args) {
    try {
      replaceAllString("F:/PkgPlay/WXPayEntryActivity.java", "@newPackage@", "demo.game.pkg");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }


  /**
   * Returns the file text with old replaced by newStr, without writing the file back. Each line,
   * including the last, ends in "\r\n". The indexOf test looks for old as literal text, but
   * replaceAll treats it as a regex, so a pattern whose literal text is not in the line is not
   * applied. On a read error the text read so far is returned.
   */
  public static String read(String fileName, String old, String newStr) {
    BufferedReader bReader = null;
    StringBuffer sb = new StringBuffer();
    try {
      bReader = new BufferedReader(new FileReader((fileName)));

      String input = null;
      while ((input = bReader.readLine()) != null) {
        if (input.indexOf(old) != -1)
          input = input.replaceAll(old, newStr);

        sb.append(input);
        sb.append("\r\n");

      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (bReader != null) {
        try {
          bReader.close();
        } catch (IOException e) {
        }
      }
    }
    return sb.toString();
  }

  /**
   * Rewrites the file in place, with a regex replace on every line and "\n" line endings. The
   * whole file is read and the reader closed before the FileWriter opens, because opening it
   * truncates the file. FileReader and FileWriter use the platform default charset.
   */
  public static void replaceAllString(String path, String old, String newStr) throws UnsupportedEncodingException {
    BufferedReader bReader = null;
    StringBuilder sBuilder = new StringBuilder();

    try {
      String line;
      bReader = new BufferedReader(new FileReader(path));
      while ((line = bReader.readLine()) != null) {
        line = line.replaceAll(old, newStr);
        sBuilder.append(line + "\n");
      }
      bReader.close();
      BufferedWriter writer = new BufferedWriter(new FileWriter(path));
      writer.write(sBuilder.toString());
      writer.close();
    } catch (IOException e) {
      throw new RuntimeException("replace string in file failed: " + path, e);
    } finally {
      try {
        if (bReader != null) {
          bReader.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Overwrites fileName in the default charset. Errors are printed, not thrown.
   */
  public static void write(String fileName, String sb) {
    BufferedWriter bWriter = null;
    try {
      bWriter = new BufferedWriter(new FileWriter(fileName));
      bWriter.write(sb);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (bWriter != null) {
        try {
          bWriter.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public static void saveProperties(Properties properties, String propertyFilePath, String header)
      throws FileNotFoundException, IOException {
    FileOutputStream outFile = null;
    try {
      File propertyFile = new File(propertyFilePath);
      propertyFile.getParentFile().mkdirs();
      outFile = new FileOutputStream(propertyFile);
      propertyFile.getParentFile().mkdirs();
      properties.store(outFile, header);
      XGLog.debug(propertyFile.getAbsolutePath() + " prepared.");
    } finally {
      if (outFile != null) {
        outFile.close();
      }
    }
  }


  /**
   * A single object is still wrapped in a one-element array, the form loadJsonFileToObj expects.
   */
  public static <T> void saveToJsonFile(T t, String jsonFilePath) throws IOException {
    JSONWriter writer = new JSONWriter(new FileWriter(jsonFilePath));
    writer.startArray();
    writer.writeObject(t);
    writer.endArray();
    writer.close();
  }


  /**
   * Each element is written into one JSON array, in iteration order, for loadJsonFileToObjs to
   * read back.
   */
  public static <T> void saveToJsonFile(Collection<T> ts, String jsonFilePath) throws IOException {
    JSONWriter writer = new JSONWriter(new FileWriter(jsonFilePath));
    writer.startArray();
    for (T t : ts) {
      writer.writeObject(t);
    }
    writer.endArray();
    writer.close();
  }

  /**
   * Every entry's canonical path must equal descFile or lie under it. An entry such as "../x"
   * throws an IOException, and entries already extracted stay on disk. Existing files are
   * overwritten. Errors are logged and rethrown.
   */
  public static void uncompress(File zipFile, File descFile) throws IOException {
      byte[] buffer = new byte[1024];
      logger.info("begin to unzip file {} to path {}", getFileAbsolutePath(zipFile), getFileAbsolutePath(descFile));
      ZipInputStream zipInputStream = null;
      try {
        zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
        String descDirPath = descFile.getCanonicalPath();
        ZipEntry entry;
        while ((entry = zipInputStream.getNextEntry()) != null) {
          File zipEntryFile = new File(descFile, entry.getName());
          String zipEntryPath = zipEntryFile.getCanonicalPath();
          if (!zipEntryPath.equals(descDirPath) && !zipEntryPath.startsWith(descDirPath + File.separator)) {
            throw new IOException("zip entry is outside of the target dir: " + entry.getName());
          }
          if (!entry.isDirectory()) {
            if (!zipEntryFile.exists()) {
              // Parent directories are made for each file because an archive may leave out
              // directory entries.
              new File(zipEntryFile.getParent()).mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(zipEntryFile);
            int len;
            // read returns -1 at the end of the current entry, not the whole archive, so each file
            // gets only its own bytes, 1024 at a time.
            while ((len = zipInputStream.read(buffer)) != -1) {
              fos.write(buffer, 0, len);
            }
            fos.close();
          } else {
            zipEntryFile.mkdirs();
          }
        }
      } catch (FileNotFoundException e) {
        logger.error("uncompress file failed", e);
        throw e;
      } catch (IOException e1) {
        logger.error("uncompress file failed", e1);
        throw e1;
      } finally {
        if (zipInputStream != null) {
          try {
            zipInputStream.close();
          } catch (IOException e) {
            logger.error("close file failed", e);
          }
        }
      }

  }

}
