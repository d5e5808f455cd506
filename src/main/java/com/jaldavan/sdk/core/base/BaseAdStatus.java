/*
 * Per-ad flags that are set once the ad has been exposed or clicked; the looper checks them so
 * each event is reported at most once.
 */
package com.jaldavan.sdk.core.base;

/**
 * 单个已收到广告的状态，避免重复上报
 */
public class BaseAdStatus {
    private boolean mExposed;
    private boolean mClicked;

    public boolean isExposed() {
        return mExposed;
    }

    public void setExposed(boolean exposed) {
        mExposed = exposed;
    }

    public boolean isClicked() {
        return mClicked;
    }

    public void setClicked(boolean clicked) {
        mClicked = clicked;
    }
}
