// Stand-in for the face/ID-card SDK's helpers: a per-install id and JPEG files in app storage.
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ConUtil {
    /**
     * One id per install, kept in preferences.
     */
    public static String getUUIDString(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("megvii_conutil", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * Writes the bytes to name.jpg in the app's files directory; null when nothing was written.
     */
    public static String saveJPGFile(Context context, byte[] data, String name) {
        if (data == null || name == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
