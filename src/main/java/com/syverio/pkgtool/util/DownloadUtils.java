/*
 * Downloads packages and tools from the file server through HttpUtils and keeps local copies
 * current. A local copy is fetched again when it is missing or when its MD5 differs from the
 * md5Value that getMd5 gets from the web service. downloadChannelPackage always downloads, and on
 * non-iOS it unpacks the archive. toolsDowload keeps the tools archive in the parent directory and
 * its unpacked copy in ../tools, and it marks the files executable off Windows. The channel and
 * demo methods log failures and return normally, while toolsDowload throws them to its caller.
 */
package com.syverio.pkgtool.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syverio.pkgtool.core.GlobalValueHolder;
import com.syverio.pkgtool.ws.WebServicePath;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadUtils {
  private static Logger logger = LoggerFactory.getLogger(DownloadUtils.class);

  /**
   * Deleting both the archive and the extraction target first means a new unpack never mixes with
   * files from an earlier one. downloadSavePath only feeds the log line. Any exception is logged
   * and swallowed, so the caller gets no sign of failure.
   */
  public static void downloadChannelPackage(String downloadPath, File archiveFilePath, File downloadTargetTmpFilePath) {
    FileUtils.deleteFile(archiveFilePath);
    FileUtils.deleteFile(downloadTargetTmpFilePath);
    String downloadSavePath = downloadTargetTmpFilePath.getAbsolutePath();
    try {
      logger.info("start to download channel package via " + downloadPath + " to " + downloadSavePath);
      HttpUtils.downloadFromFileServer(downloadPath, archiveFilePath);
      logger.info("download channel package ended");
      // On iOS the downloaded archive is left as it is; only other platforms unpack it and then
      // remove the bundled assets/sdk_config.properties.
      if (!GlobalValueHolder.isIOS()) {
        FileUtils.uncompress(archiveFilePath, downloadTargetTmpFilePath);
        String configFile =
            downloadTargetTmpFilePath.getAbsolutePath() + File.separator + "assets" + File.separator
                + "sdk_config.properties";
        FileUtils.deleteFile(new File(configFile));
      }
    } catch (Exception e) {
      logger.error("downloadUnzip error.", e);
    }
  }

  public static void downloadNativeDemoApk(String localPath, String packageName) {
    try {
      File localApk = new File(localPath);
      // A download happens in only two cases: the file is absent, or its MD5 differs from the
      // server's value.
      boolean isDownload = false;
      if (localApk.exists()) {
        String apkMd5 = DigestUtils.md5Hex(new FileInputStream(localApk));
        JSONObject result = getMd5("Native-Demo.apk", packageName);
        String packetMd5 = "";
        // When the lookup result is null, packetMd5 stays "", so any non-empty local hash counts
        // as changed and forces a download.
        if (result != null) {
          packetMd5 = result.getString("md5Value");
        }
        if (!"".equals(apkMd5) && !packetMd5.equals(apkMd5)) {
          logger.info("native demo apk changed");
          isDownload = true;
        }
      } else {
        logger.info("native demo apk doesn't exist");
        isDownload = true;
      }
      if (isDownload) {
        FileUtils.deleteFile(localApk);
        // The server path is fixed and does not depend on localPath; only the save location
        // varies.
        String downloadPath = "/tools/Native-Demo.apk";
        logger.info("start to download native demo apk via " + downloadPath + " to " + localApk.getAbsolutePath());
        HttpUtils.downloadFromFileServer(downloadPath, localApk);
        logger.info("download native demo apk ended");
      }
    } catch (Exception e) {
      logger.error("Download Demo Apk " + localPath + " failed", e);
    }
  }

  /**
   * Builds "/package/<target>/md5sum" and sends a GET with packageName. Any exception leaves the
   * result as a new empty JSONObject, whose md5Value reads as null.
   */
  public static JSONObject getMd5(String target, String packageName) {
    String requestPath = WebServicePath.fillParameter("/package/{0}/md5sum", target);
    JSONObject result = new JSONObject();
    try {
      result = JSON.parseObject(HttpUtils.doGet(requestPath, packageName));
    } catch (Exception e) {}
    return result;
  }

  /**
   * Returns the lowercased first word of OS_NAME. For example, "Windows 10" has its space at index
   * 7, which gives "windows"; "Linux" has no space, so index2 is the full length and the result is
   * "linux".
   */
  public static String getOsShortName() {
    String originName = GlobalValueHolder.OS_NAME;
    int index1 = originName.length();
    int index2 = -1 != originName.indexOf(" ") ? originName.indexOf(" ") : index1;
    return originName.toLowerCase().substring(0, index2);
  }

  /**
   * 升级tools
   */
  public static void toolsDowload(String packageName) throws Exception {
    if (GlobalValueHolder.isIOS()) {
      return;
    }

    logger.info("Tool file path :" + WebServicePath.TOOL_URL);
    File file = new File(WebServicePath.TOOL_URL);
    // The last path element of TOOL_URL names both the local archive and the checksum target. For
    // example, a URL ending in "linux.zip" is saved as ../linux.zip and checked via
    // /package/linux.zip/md5sum.
    String osType = file.getName();

    File local = new File(".." + File.separator + osType);
    File toolsDir = new File("../tools");

    boolean isDownload = false;
    if (local.exists()) {
      String osMd5 = DigestUtils.md5Hex(new FileInputStream(local));
      DigestUtils.md5Hex(new FileInputStream(local));
      String packetMd5 = getMd5(osType, packageName).getString("md5Value");
      if (!"".equals(osMd5) && !osMd5.equals(packetMd5)) {
        logger.info("tools changed");
        isDownload = true;
      } else if (!toolsDir.exists()) {
        FileUtils.uncompress(new File(".." + File.separator + osType), toolsDir);
        if (!GlobalValueHolder.OS_NAME.startsWith("Window")) {
          CommandTools.runCommand(toolsDir, false, "chmod", "-R", "+x", toolsDir.getAbsolutePath());
        }
      }
    } else {
      logger.info("tools doesn't exist");
      isDownload = true;
    }

    // The old archive and tools directory are removed before the download. The new archive is
    // unpacked into ../tools and made executable recursively off Windows. Exceptions propagate out
    // of this method.
    if (isDownload) {
      FileUtils.deleteFile(local);
      FileUtils.deleteFile(toolsDir);
      String downloadPath = WebServicePath.TOOL_URL;
      HttpUtils.downloadFromFileServer(downloadPath, new File(".." + File.separator + osType));
      FileUtils.uncompress(new File(".." + File.separator + osType), toolsDir);
      if (!GlobalValueHolder.OS_NAME.startsWith("Windows")) {
        CommandTools.runCommand(toolsDir, false, "chmod", "-R", "+x", toolsDir.getAbsolutePath());
      }
      logger.info("complete update tool");
    }

  }
}
