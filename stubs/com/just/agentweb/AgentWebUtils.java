// Stand-in for AgentWeb's utilities (com.just.agentweb).
package com.just.agentweb;

import android.os.Environment;

public class AgentWebUtils {
    /** True when the path lies on the shared external storage. */
    public static boolean isExternalFile(String path) {
        return path != null && path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
