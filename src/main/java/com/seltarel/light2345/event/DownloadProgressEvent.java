package com.seltarel.light2345.event;

/**
 * Download progress of a URL: 0-100, 100 = done, -1 = failed. Sent to the page as JSON.
 */
public class DownloadProgressEvent {

    private String url;
    private int progress;

    public DownloadProgressEvent(String url, int progress) {
        this.url = url;
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }
}
