/*
 * Holds unrelated helpers. The request-signing part sorts name/value pairs by name, joins them as
 * name=value with "&", computes an HMAC-SHA1 over that string with the XGInfo app key, and appends
 * the lowercase hex result as "sign". The file helpers resolve app-private directories, match
 * channel, data and upgrade APK names, and copy files. Other helpers cover
 * SharedPreferences-backed app-name flags, numeric version comparison and privacy-consent checks
 * that read a stored agreement time.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class XGHelpUtils {

    /**
     * Produces a 14-digit timestamp from year to second; Locale.US keeps the digits ASCII.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    /**
     * The MAC algorithm name, used both for the key spec and for Mac.getInstance.
     */
    private static final String MAC_NAME = "HmacSHA1";

    /**
     * The charset for the HMAC key, the signed data and URL encoding.
     */
    private static final String ENCODING = "UTF-8";

    /**
     * 判断字符串是否为数字
     *
     * @param sb
     * @return
     */
    public static boolean isNum(String sb) {
        if (sb == null || "".equals(sb)) {
            return false;
        }
        // The "." is unescaped and matches any char, so "12x5" passes; compare then calls
        // Long.parseLong, which throws on such input, and returns -1.
        return sb.matches("^[0-9]+(.[0-9]*)?$");
    }

    public static boolean compareMoreThanTwoDay(long uTime) {
        long nowTime = System.currentTimeMillis();
        long time = nowTime - uTime;
        // 48 hours is 172,800,000 ms, which fits in an int. A uTime in the future gives a negative
        // difference and therefore false.
        if (time >= 1000 * 60 * 60 * 48) {
            return true;
        }
        return false;
    }

    public static File getXGDir(Context context, String name) {
        if (context != null && name != null) {
            // Context.getDir creates the directory if needed, under the app's private storage.
            File file = context.getDir(name, Context.MODE_PRIVATE);
            return file;
        }
        return null;
    }

    public static File getXGFile(Context context, String dirName, String name) {
        if (context != null && dirName != null) {
            File dir = context.getDir(dirName, Context.MODE_PRIVATE);
            // Only builds the path; the file itself is not created.
            File file = new File(dir, name);
            return file;
        }
        return null;
    }

    public static boolean isExitFile(String fileName, String cType) {
        if (fileName == null || cType == null) {
            return false;
        }
        // With cType "channel" or "data", only the matching prefix plus ".apk" passes, so
        // "sdk_config.properties" returns false there. With any other cType, only that exact
        // properties name returns true.
        if ("channel".equals(cType)) {
            return fileName.startsWith("syverio-channel") && fileName.endsWith(".apk");
        } else if ("data".equals(cType)) {
            return fileName.startsWith("syverio-data") && fileName.endsWith(".apk");
        } else if ("sdk_config.properties".equals(fileName)) {
            return true;
        }
        return false;
    }

    public static boolean isExitUpgradeFile(String fileName, String cType) {
        if (fileName == null || cType == null) {
            return false;
        }
        // Only names carrying the "upgrade_" prefix match, so a plain channel or data APK returns
        // false.
        if ("channel".equals(cType) && (fileName.startsWith("upgrade_syverio-channel") && fileName.endsWith(".apk"))) {
            return true;
        } else if ("data".equals(cType) && (fileName.startsWith("upgrade_syverio-data") && fileName.endsWith(".apk"))) {
            return true;
        }
        return false;
    }

    public static boolean isContainFile(Context context, String dirName) {
        File dir = getXGDir(context, dirName);
        // True when the directory has at least one entry of any kind.
        if (dir != null && dir.listFiles().length > 0) {
            return true;
        }
        return false;
    }

    /**
     * The caller owns the returned stream and must close it; the result is null when the file is
     * null or cannot be opened.
     */
    public static InputStream inputStream(File zipFile) {
        InputStream fis = null;
        if (zipFile == null) {
            return null;
        }
        try {
            fis = new FileInputStream(zipFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            XGLog.e("file not found ", e);
        }
        return fis;
    }

    public static void copyFile(String srcPath, String destPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // A missing source returns silently, without creating the destination.
            if (!new File(srcPath).exists()) {
                return;
            }
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(destPath);
            byte[] buffer = new byte[5120];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure after the destination was opened deletes the partial copy; the finally
            // block still closes both streams.
            if (fos != null) {
                new File(destPath).delete();
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载类的一个公共静态字段的值
     *
     * @param loader
     * @param className
     * @param fildName
     * @return
     */
    public static Object loadFieldClass(ClassLoader loader, String className, String fildName) {
        if (loader == null || className == null) {
            return null;
        }
        try {
            Class<?> classType = loader.loadClass(className);
            // For a static field, Field.get ignores its object argument. A missing or non-public
            // field lands in the generic catch below and yields null.
            return classType.getField(fildName).get(classType);
        } catch (ClassNotFoundException e) {
            XGLog.w("can not find class " + className);
        } catch (Exception eae) {
            XGLog.e("can not create instance for class " + className, eae);
        }
        return null;
    }

    public static String generateSignRequestContent(List<NameValuePair> params) throws Exception {
        // The query is formatted before getSign sorts the list in place. The encoded string
        // therefore keeps the caller's order, while the signature uses name order.
        String qStr = URLEncodedUtils.format(params, ENCODING);
        qStr += "&sign=" + getSign(params);
        return qStr;
    }

    public static String getSign(List<NameValuePair> params) throws Exception {
        // Names are compared case-sensitively, so uppercase sorts before lowercase.
        // Collections.sort is stable, so pairs with the same name keep their order.
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair lhs, NameValuePair rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); ++i) {
            NameValuePair param = params.get(i);
            // Values go in raw, not URL-encoded. Example: [b=2, a=1] becomes "a=1&b=2".
            sb.append(param.getName()).append("=").append(param.getValue());
            if (i < params.size() - 1) {
                sb.append("&");
            }
        }
        String dataKey = XGInfo.getXGAppKey();
        String shs = HmacSHA1EncryptByte(sb.toString(), dataKey);
        return shs;
    }

    /**
     * 勾码
     *
     * @param data      加密数据
     * @param secretKey 密钥
     * @return 字节数组
     * @throws Exception
     */
    public static byte[] HmacSHA1Encrypt(byte[] data, String secretKey) throws Exception {
        SecretKeySpec signingKey;
        signingKey = new SecretKeySpec(secretKey.getBytes(ENCODING), MAC_NAME);
        Mac mac;
        mac = Mac.getInstance(MAC_NAME);
        mac.init(signingKey);
        return mac.doFinal(data);
    }

    /**
     * 勾码
     *
     * @param data 待签名的字符串
     * @param key  密钥
     * @return 字符串
     */
    public static String HmacSHA1EncryptByte(String data, String key) throws Exception {
        // SHA-1 yields 20 bytes, so the signature is 40 hex characters.
        return bytesToHexString(HmacSHA1Encrypt(data.getBytes(ENCODING), key)).toString();
    }

    /**
     * 字节数组2Hex字串
     *
     * @param bytes 字节数组
     * @return 字串
     */
    public static StringBuilder bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // For a byte argument, %x prints the unsigned value, so -1 becomes "ff"; the output is
            // lowercase, unlike MD5Util.byte2hex.
            sb.append(String.format("%02x", b));
        }
        return sb;
    }

    public static String getAndroidSDKVersion() {
        // Returns the user-visible release string, not the numeric API level.
        return Build.VERSION.RELEASE;
    }

    public static boolean getOptAppName(Context context) {
         // Defaults to false until saveOptAppName has stored a value.
         return context
                 .getSharedPreferences("AppOptName", Context.MODE_PRIVATE)
                 .getBoolean("opt", false);
    }
    public static void saveOptAppName(Context context,boolean value) {
         context
                 .getSharedPreferences("AppOptName", Context.MODE_PRIVATE)
                 .edit().putBoolean("opt", value)
                 .commit();
    }

    public static String getAppName(Context context, String apkname) {
        // Returns an empty string when no name is stored for that apk key.
        return context
               .getSharedPreferences("AppName", Context.MODE_PRIVATE)
               .getString(apkname, "");
    }

    public static void saveAppName(Context context, String apkname, String appName) {
        context.getSharedPreferences("AppName", Context.MODE_PRIVATE).edit()
                .putString(apkname, appName).commit();
    }

    public static void addParam(List<NameValuePair> params, String key, String value) {
        // Null or empty values are skipped, so they appear in neither the query nor the signature.
        if (!TextUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair(key, value));
        }
    }

    /**
     * Returns 1 when old is greater than new and 0 when they are equal. It returns -1 otherwise,
     * including non-numeric input, so "older" and "invalid" look the same. Example: "12" and "9"
     * give 3, so the result is 1.
     */
    public static int compare(String oldVersionCode, String newVersionCode) {
        if (XGHelpUtils.isNum(oldVersionCode) && XGHelpUtils.isNum(newVersionCode)) {
            long compare;
            try {
                compare = Long.parseLong(oldVersionCode) - Long.parseLong(newVersionCode);
            } catch (NumberFormatException e) {
                return -1;
            }
            if (compare > 0) {
                return 1;
            } else if (compare == 0) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * 判断是否已经同意隐私
     */
    public static boolean isHadBeenAgree(Context context) {
        Long agreedXgPrivacyTime = XGSharePreferenceUtils.getInstance(context).getLongValue("agreeXgPrivacyTime");
        // Any nonzero stored agreement time counts as agreed.
        if (agreedXgPrivacyTime != 0) {
            return true;
        }
        return false;
    }

    /**
     * @return true：没同意最新隐私信息
     * false：理论上同意了最新隐私信息，方便后续逻辑和代码阅读加的false
     */
    public static boolean isNotAgreeLatestXgPrivacy(Context context, Long latestXgPrivacyTime) {
        Long agreedXgPrivacyTime = XGSharePreferenceUtils.getInstance(context).getLongValue("agreeXgPrivacyTime");
        // Only a strictly newer privacy time needs fresh consent. For example, latest 200 against
        // agreed 100 gives true, and equal times give false.
        if (latestXgPrivacyTime > agreedXgPrivacyTime) {
            return true;
        }
        return false;
    }
}
