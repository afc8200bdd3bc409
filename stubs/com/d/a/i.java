// Stand-in under the renamed name com.d.a.i for orhanobut Logger: hands every call on to com.orhanobut.logger.Logger.
package com.d.a;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;

public class i {

    /** Logger.t(tag): a printer for one tag. */
    public static Tagged a(String tag) {
        return new Tagged(Logger.t(tag));
    }

    public static void a(Object object) {
        Logger.d(object);
    }

    public static void b(String json) {
        Logger.json(json);
    }

    public static class Tagged {
        private final Printer printer;

        Tagged(Printer printer) {
            this.printer = printer;
        }

        public void a(Object object) {
            printer.d(object);
        }

        public void a(String message, Object... args) {
            printer.d(message, args);
        }

        public void a(Throwable throwable, String message, Object... args) {
            printer.e(throwable, message, args);
        }

        public void b(String json) {
            printer.json(json);
        }

        public void b(String message, Object... args) {
            printer.i(message, args);
        }
    }
}
