// Stand-in for AgentWeb's download listener (com.just.agentweb.download): every step does nothing unless overridden.
package com.just.agentweb.download;

public class DownloadListenerAdapter {

    /** Returning true means the listener takes the download over. */
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength,
                           AgentWebDownloader.Extra extra) {
        return false;
    }

    public void onBindService(String url, DownloadingService downloadingService) {
    }

    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    /** throwable is null on success. Returning true means the listener handles the file itself. */
    public boolean onResult(String path, String url, Throwable throwable) {
        return false;
    }

    public void onUnbindService(String url, DownloadingService downloadingService) {
    }
}
