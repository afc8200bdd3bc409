/*
 * Subclass of com.a.b.a.b_2 that keeps the Context given to its constructor.
 */
package com.seltarel.light2345.init;

import android.content.Context;

public class AppContextTask extends com.a.b.a.b_2 {

    private Context context;
    public AppContextTask(Context context) {
        this.context = context;
    }
}
