/*
 * Keeps a union identifier the same across calls by caching it in memory. It stores copies in the
 * SDK preferences file and in a hidden file at the external storage root. getUnionId tries memory,
 * then preferences, then the external file and finally ANDROID_ID, and copies a found value into
 * whichever store lacks it. External access happens only when the storage permission is granted.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class UnionIdUtil {
    private static final String TAG = "UnionIdUtil";
    /**
     * Built on the first getInstance call; the synchronized second check stops racing callers from
     * creating two.
     */
    private static UnionIdUtil sInstance = null;
    private String unionId;
    private static final String FILE_NAME = ".WhaleSDKUnionId";

    private UnionIdUtil() {}

    public static UnionIdUtil getInstance() {
        if (sInstance == null) {
            synchronized (UnionIdUtil.class) {
                if (sInstance == null) {
                    sInstance = new UnionIdUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Any non-empty string is accepted and there is no random fallback; if every source is empty
     * it returns "" and saves nothing, so the next call searches again.
     */
    public String getUnionId(Context context) {
        if (TextUtils.isEmpty(unionId) == false) {
            return unionId;
        }
        //load id from local
        unionId = loadFromLocalFile(context);
        // Found in preferences: mirror it outward, where the write is skipped if the file already
        // holds this value.
        if (TextUtils.isEmpty(unionId) == false) {
            saveToSdCardFile(context, unionId);
            return unionId;
        }

        //load id from sdcard
        unionId = loadFromSdCardFile(context);
        // Found only in the external file, e.g. after preferences were cleared: restore the
        // preferences copy.
        if (TextUtils.isEmpty(unionId) == false) {
            saveToLocalFile(context, unionId);
            return unionId;
        }

        //load id from ANDROID_ID
        if (TextUtils.isEmpty(unionId)) {
            try {
                unionId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "getUnionId: unionId = " + unionId);

        if (TextUtils.isEmpty(unionId) == false) {
            saveToSdCardFile(context, unionId);
            saveToLocalFile(context, unionId);
        } else {
            Log.w(TAG, "getUnionId: unionId is empty");
            unionId = "";
        }
        return unionId;
    }

    /**
     * Stored under KEY_UNION_ID in FILE_WHALE_SDK; a missing key becomes "".
     */
    private String loadFromLocalFile(Context context) {
        String value = PreferenceUtil.get(context, PreferenceUtil.FILE_WHALE_SDK, PreferenceUtil.KEY_UNION_ID);
        return value == null ? "" : value;
    }

    /**
     * Returns the file's first line, or "" without permission, when the file is absent or when
     * reading fails, and null for an empty file, which the isEmpty checks treat like "".
     */
    private String loadFromSdCardFile(Context context) {
        if (!isStoragePermissionGranted(context)) {
            return "";
        }
        try {
            String data = "";
            File file = new File(Environment.getExternalStorageDirectory().toString());
            File destFilePath = new File(file, FILE_NAME);
            if (!destFilePath.exists()) {
                Log.d(TAG, "file not exists");
                return "";
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(destFilePath)));
            data = in.readLine();
            in.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void saveToLocalFile(Context context, String unionId) {
        PreferenceUtil.write(context, PreferenceUtil.FILE_WHALE_SDK, PreferenceUtil.KEY_UNION_ID, unionId);
    }

    private void saveToSdCardFile(Context context, String unionId) {
        if (!isStoragePermissionGranted(context) )
            return;
        try {
            File externalDir = new File(Environment.getExternalStorageDirectory().toString());
            externalDir.mkdirs();
            File destFilePath = new File(externalDir, FILE_NAME);
            if (destFilePath.exists()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(destFilePath)));
                String id = in.readLine();
                // an empty file yields a null line
                if (unionId.equals(id)) {
                    Log.d(TAG, "file exists");
                    return;
                }
            }
            FileOutputStream outputStream = new FileOutputStream(destFilePath);
            Writer writer = new OutputStreamWriter(outputStream);
            writer.write(unionId);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and later the runtime grant is checked; if that throws, or on older versions, the
     * package manager check decides, and an exception there gives false.
     */
    private boolean isStoragePermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return context.checkSelfPermission(
                        "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            int grant = context.getPackageManager().checkPermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    context.getPackageName());
            return grant == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
