/*
 * Starts the system camera or gallery for a result. takePhoto creates an empty JPEG file under the
 * given directory, passes its Uri to the camera as the output location and returns that same Uri;
 * the caller keeps it to read the photo when the result arrives. pickImage only launches an image
 * picker. Both give up quietly, returning null or false, when no app handles the intent.
 */
package com.seltarel.light2345.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zensanor.commonlib.util.ActivityUtils;

import java.io.File;
import java.io.IOException;

public class ImagePicker {

    /**
     * take photo
     */
    @Nullable
    public static Uri takePhoto(
            Activity activity,
            String dir,
            String name,
            int requestCode) {
        if (!ActivityUtils.isValidActivity(activity) || TextUtils.isEmpty(dir)) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        final String actionName = MediaStore.ACTION_IMAGE_CAPTURE;
        Intent cameraIntent = new Intent(actionName);
        try {

            File photoFile = null;
            // The file is created and the camera launched only if some app resolves
            // ACTION_IMAGE_CAPTURE. Otherwise photoFile stays null and null is returned.
            if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
                photoFile = createImageFile(dir, name);
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider",
                        photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                activity.startActivityForResult(cameraIntent, requestCode);
            }
            if (photoFile == null) {
                return null;
            }
            // The returned Uri is built the same way as the one given to the camera, so it points
            // at the same file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", photoFile);
            } else {
                return Uri.fromFile(photoFile);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 创建一个文件用于保存拍照得到的图片
     */
    @Nullable
    private static File createImageFile(String dir, String name) throws IOException {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return null;
        }
        // 使用传入的名称作为前缀名
        final String imageFileName = "IMG_" + name + "_";
        // 目录
        File storageDir = new File(dir);
        // If mkdirs fails, createTempFile throws an IOException, which takePhoto turns into null.
        // createTempFile adds random digits between prefix and suffix, such as
        // IMG_avatar_123456.jpg, so each shot gets a new file.
        if (!storageDir.exists()) {
            boolean mkdirs = storageDir.mkdirs();
        }

        // 实际创建一个文件
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * 从系统相册选取照片
     */
    public static boolean pickImage(Activity activity, int requestCode) {
        if (!ActivityUtils.isValidActivity(activity)) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
