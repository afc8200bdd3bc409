/*
 * Declares a single query for whether a feature is enabled.
 */
package com.seltarel.light2345.main;

public interface MainFeature {

    boolean isEnabled();
}
