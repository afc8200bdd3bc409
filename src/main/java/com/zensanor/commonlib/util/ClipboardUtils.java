/*
 * Copies a string to the system clipboard as plain text, and silently does nothing for a null
 * Context, a null or empty string, or a missing clipboard service.
 */
package com.zensanor.commonlib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Clipboard Util
 */
public class ClipboardUtils {

    public static void copyText(Context context, String text) {
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }

        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the text itself reaches the clipboard.
        ClipData mClipData = ClipData.newPlainText(null, text);
        if (clip != null) {
            clip.setPrimaryClip(mClipData);
        }
    }
}
