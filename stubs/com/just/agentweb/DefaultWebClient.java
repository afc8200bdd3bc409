// Stand-in for AgentWeb's web client options (com.just.agentweb).
package com.just.agentweb;

public class DefaultWebClient {
    /** DERECT: a link with a scheme other than http(s) opens the app that handles it at once. */
    public enum OpenOtherPageWays {
        DERECT
    }
}
