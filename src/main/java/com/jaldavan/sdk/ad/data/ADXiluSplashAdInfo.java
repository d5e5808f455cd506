/*
 * Splash ad that is shown inside the given container view.
 */
package com.jaldavan.sdk.ad.data;

import android.view.ViewGroup;

/**
 * 开屏广告信息
 */
public interface ADXiluSplashAdInfo extends ADXiluAdInfo {

    void showSplash(ViewGroup container);
}
