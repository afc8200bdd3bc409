// Stand-in for the logger com.log.core: tagged debug lines, handed on to com.orhanobut.logger.
package com.log.core;

public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void debug(String message) {
        com.orhanobut.logger.Logger.t(tag).d(message);
    }
}
