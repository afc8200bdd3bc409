/*
 * Callback contract for a host that shows a title taken from a web page.
 */
package com.seltarel.light2345.agentweb;

public interface TitleListener {
    void updateTitle(String title);
}
