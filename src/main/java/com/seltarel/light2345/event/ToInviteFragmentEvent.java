/*
 * Empty marker type with no fields; only its class carries meaning.
 */
package com.seltarel.light2345.event;

public class ToInviteFragmentEvent {
}
