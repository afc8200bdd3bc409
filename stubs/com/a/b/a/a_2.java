// Stand-in for the launch-task runner (renamed com.a.b.a.a_2): no-op, the app's only task is empty.
package com.a.b.a;

import android.app.Application;

public class a_2 {
    public static a_2 a(Application application, b_2 task) {
        return new a_2();
    }

    public void b() {
    }
}
