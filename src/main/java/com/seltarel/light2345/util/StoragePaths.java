package com.seltarel.light2345.util;

import android.content.Context;

import java.io.File;

/**
 * Folders in the app's own storage.
 */
public class StoragePaths {

    /**
     * The named folder under the app's external files folder (its internal files folder when there
     * is no external storage), created if missing; its absolute path.
     */
    public static String getOrCreateFilesSubDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
