/*
 * Mutable holder for a single sign-in state flag, set at construction and changeable through
 * setSignState.
 */
package com.seltarel.light2345.event;

public class GuideSignInEvent {

    private boolean signState;

    public GuideSignInEvent(boolean signState) {
        this.signState = signState;
    }

    public boolean isSignState() {
        return signState;
    }

    public void setSignState(boolean signState) {
        this.signState = signState;
    }
}
