// Stand-in for the face/ID-card SDK's preference helper: constructed only.
package com.megvii.livenesslib.util;

import android.content.Context;

public class SharedUtil {
    public SharedUtil(Context context) {
    }
}
