/*
 * Builds an ACTION_SEND intent for the system share sheet, optionally aimed at one app. It carries
 * the share text and, when a readable picture path is given, an image copied into MediaStore.
 */
package com.velberia.fenredor.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ShareData;

/**
 * 通过系统分享
 *
 */
public final class ShareUtils {
    public static Intent getShareBySystemIntent(String packageName, Activity activity, ShareData data, ShareCallback callback){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(packageName)){
            // When a package is set, the intent goes only to that app. An empty name leaves the
            // choice to the user.
            shareIntent.setPackage(packageName);
        }
        //只分文字
        if (TextUtils.isEmpty(data.sharePicturePath)) {
            shareIntent.setType("text/plain");
        } else {//图片分享
            Bitmap bitmap = BitmapFactory.decodeFile(data.sharePicturePath);
            // If the picture can't be read or insertImage fails, only the text is shared.
            String imagePath = bitmap == null ? null : MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "fenredorShare_" + System.currentTimeMillis(), null);
            if (imagePath == null) {
                shareIntent.setType("text/plain");
            } else {
                Uri uri = Uri.parse(imagePath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                // Lets the receiving app read the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        if (TextUtils.isEmpty(data.shareLinkUrl)){
            shareIntent.putExtra(Intent.EXTRA_TEXT, data.shareContent);
        }else {
            // The link is appended after one space, so content "Try this" with link "L" gives the
            // text "Try this L".
            shareIntent.putExtra(Intent.EXTRA_TEXT, data.shareContent + " " + data.shareLinkUrl);
        }
        return shareIntent;
    }

    public static Intent getShareBySystemIntent(Activity activity, ShareData data, ShareCallback callback){
        // An empty package name skips setPackage, so any app able to handle the intent can be
        // chosen.
        String packageName = "";
        return getShareBySystemIntent(packageName, activity, data, callback);
    }
}
