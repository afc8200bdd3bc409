package com.seltarel.light2345.main.guide.disciple;

/**
 * Taps on the virtual-disciple guide; the guide has closed itself before either is called.
 */
public interface SignGuideCallback {

    void onCloseClick();

    void onActionClick();
}
