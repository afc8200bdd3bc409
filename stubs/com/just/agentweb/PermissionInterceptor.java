// Stand-in for AgentWeb's permission interceptor type (com.just.agentweb); the app sets none.
package com.just.agentweb;

public interface PermissionInterceptor {
}
