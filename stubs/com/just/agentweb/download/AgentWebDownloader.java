// Stand-in for AgentWeb's downloader options (com.just.agentweb.download).
package com.just.agentweb.download;

public interface AgentWebDownloader {

    /** Options a listener may change in onStart; this stand-in acts on the timeouts and autoOpen. */
    class Extra {
        int connectTimeOut = 10000;
        long downloadTimeOut = Long.MAX_VALUE;
        boolean autoOpen;

        public Extra setOpenBreakPointDownload(boolean openBreakPointDownload) {
            return this;
        }

        public Extra setIcon(int icon) {
            return this;
        }

        public Extra setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Extra setBlockMaxTime(long blockMaxTime) {
            return this;
        }

        public Extra setDownloadTimeOut(long downloadTimeOut) {
            this.downloadTimeOut = downloadTimeOut;
            return this;
        }

        public Extra setParallelDownload(boolean parallelDownload) {
            return this;
        }

        public Extra setEnableIndicator(boolean enableIndicator) {
            return this;
        }

        public Extra setAutoOpen(boolean autoOpen) {
            this.autoOpen = autoOpen;
            return this;
        }

        public Extra setForceDownload(boolean forceDownload) {
            return this;
        }
    }
}
