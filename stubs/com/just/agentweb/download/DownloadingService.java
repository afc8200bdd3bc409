// Stand-in for AgentWeb's handle on a running download (com.just.agentweb.download).
package com.just.agentweb.download;

public interface DownloadingService {
}
