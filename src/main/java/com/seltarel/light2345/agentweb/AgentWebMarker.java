/*
 * Empty marker interface that declares no methods and has no members.
 */
package com.seltarel.light2345.agentweb;

public interface AgentWebMarker {
}
