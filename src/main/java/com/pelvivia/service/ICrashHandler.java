package com.pelvivia.service;

/**
 * Told about an uncaught exception by CrashReporter before it is stored and the process ends.
 */
public interface ICrashHandler {
    /**
     * @param errorMsg the top activity followed by the stack trace
     */
    void uncaughtException(String errorMsg);
}
