/*
 * Produces a device identifier that stays the same across calls and, where storage permission
 * allows, survives loss of either stored copy. It keeps a one-line file named FILE_NAME both in
 * the app's internal files directory and at the external storage root. getDeviceId tries the
 * in-memory value, then the internal file, then the external file, then a caller-supplied id, then
 * ANDROID_ID and finally a random UUID. It copies whatever it finds into the store that lacked it.
 * isInvalidID decides which sources count, and isStoragePermissionGranted gates every external
 * read and write.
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
import java.util.UUID;

public class DeviceIdUtil
{
    private static final String TAG = "DeviceIdUtil";
    /**
     * Created on the first getInstance call; the second null check inside the class lock stops two
     * racing callers from each building an instance.
     */
    private static DeviceIdUtil sInstance = null;
    /**
     * Cached result of getDeviceId; once non-empty it is returned without touching storage.
     */
    private String deviceId;
    private static final String FILE_NAME = ".WhaleSDKDevice";

    private DeviceIdUtil() {}

    public static DeviceIdUtil getInstance() {
        if (sInstance == null) {
            synchronized (DeviceIdUtil.class) {
                if (sInstance == null) {
                    sInstance = new DeviceIdUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * android10DeviceId is used only when neither stored copy holds a valid id, and it is tried
     * before ANDROID_ID.
     */
    public String getDeviceId(Context context, String android10DeviceId) {
        if (!TextUtils.isEmpty(this.deviceId)) {
            return this.deviceId;
        }
        //load id from local
        this.deviceId = loadFromLocalFile(context);
        // A valid internal copy wins; writing it outward restores a deleted external copy, and
        // saveToSdCardFile skips the write when the stored line already matches.
        if (!isInvalidID(this.deviceId)) {
            saveToSdCardFile(context, this.deviceId);
            return this.deviceId;
        }

        //load id from sdcard
        this.deviceId = loadFromSdCardFile(context);
        // Reached when the internal copy is missing or invalid; the external copy is written back
        // internally so later reads need no permission.
        if (!isInvalidID(this.deviceId)) {
            saveToLocalFile(context, this.deviceId);
            return this.deviceId;
        }

        this.deviceId = android10DeviceId;
        // If reading ANDROID_ID throws, deviceId keeps the invalid supplied value, which the next
        // step replaces.
        if (isInvalidID(android10DeviceId)) {
            //load id from ANDROID_ID
            try {
                this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //load id from random
        if (isInvalidID(this.deviceId)) {
            // A fresh random UUID differs on every run, so it stays stable only if the saves below
            // succeed.
            this.deviceId = UUID.randomUUID().toString();
        }

        Log.d(TAG, "getDeviceId: deviceId = " + this.deviceId);

        if (TextUtils.isEmpty(this.deviceId) == false) {
            saveToSdCardFile(context, this.deviceId);
            saveToLocalFile(context, this.deviceId);
        } else {
            Log.w(TAG, "getDeviceId: id is empty");
            this.deviceId = "";
        }
        return this.deviceId;
    }

    /**
     * An id is invalid when it is null or empty, or when nothing remains after removing every dash
     * and zero; "ab-01" reduces to "ab1" and passes, while "--" reduces to "" and fails.
     */
    private boolean isInvalidID(String deviceId) {
        if (deviceId == null || deviceId.length() == 0) {
            return true;
        } else {
            if (deviceId.contains("-")) {
                deviceId = deviceId.replace("-", "");
            }
            if (deviceId.contains("0")) {
                deviceId = deviceId.replace("0", "");
            }
            return deviceId.length() == 0;
        }
    }

    /**
     * Returns the first line of the internal copy, or "" when the file is absent or reading fails,
     * and null when the file is empty, which isInvalidID also rejects.
     */
    private String loadFromLocalFile(Context context) {
        try {
            String data = "";
            File file = new File(context.getFilesDir().toString());
            File destFilePath = new File(file, FILE_NAME);
            if (!destFilePath.exists()) {
                Log.d(TAG, "1file not exists");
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

    /**
     * Same read against the external storage root, returning "" at once when the storage
     * permission is not granted.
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
                Log.d(TAG, "2file not exists");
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

    private void saveToLocalFile(Context context, String deviceId) {
        try {
            File externalDir = new File(context.getFilesDir().toString());
            externalDir.mkdirs();
            File destFilePath = new File(externalDir, FILE_NAME);
            FileOutputStream outputStream = new FileOutputStream(destFilePath);
            Writer writer = new OutputStreamWriter(outputStream);
            writer.write(deviceId);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveToSdCardFile(Context context, String deviceId) {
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
                if (deviceId.equals(id)) {
                    Log.d(TAG, "file exists");
                    return;
                }
            }
            // FileOutputStream truncates the file, so a longer old id leaves no trailing
            // characters.
            FileOutputStream outputStream = new FileOutputStream(destFilePath);
            Writer writer = new OutputStreamWriter(outputStream);
            writer.write(deviceId);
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
