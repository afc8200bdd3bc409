package com.pelvivia.log.model;

/**
 * One stored launch row: a finished session with its stamps in ms and its total time.
 */
public class LaunchInfo {
    public String sessionId;
    public int totalTime;
    public long startStamp;
    public long endStamp;
    /**
     * 1 once the session's start has reached the server.
     */
    public int startSent;
}
