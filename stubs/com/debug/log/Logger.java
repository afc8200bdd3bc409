// Stand-in for the logger com.debug.log: debug lines, handed on to com.orhanobut.logger.
package com.debug.log;

public class Logger {
    public static void log(Object object) {
        com.orhanobut.logger.Logger.d(object);
    }
}
