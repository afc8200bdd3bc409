// Stand-in for the logger com.logger.core: tagged debug lines, handed on to com.orhanobut.logger.
package com.logger.core;

public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void print(String message) {
        com.orhanobut.logger.Logger.t(tag).d(message);
    }

    public void printf(String message) {
        com.orhanobut.logger.Logger.t(tag).d(message);
    }

    public void log(String message) {
        com.orhanobut.logger.Logger.t(tag).d(message);
    }

    public void logObject(Object object) {
        com.orhanobut.logger.Logger.t(tag).d(object);
    }
}
