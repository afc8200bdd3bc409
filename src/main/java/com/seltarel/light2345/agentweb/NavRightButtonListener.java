/*
 * Callback contract for a host that can show, fill in or hide a toolbar's right-hand button.
 */
package com.seltarel.light2345.agentweb;

import com.seltarel.light2345.event.CustomNavRightButtonEvent;

public interface NavRightButtonListener {
    void updateNavRightButton(CustomNavRightButtonEvent event);
    void hideNavRightButton();
}
