/*
 * Banner ad that the caller shows by handing it a container view to draw into.
 */
package com.jaldavan.sdk.ad.data;

import android.view.ViewGroup;

/**
 * Banner广告信息
 */
public interface ADXiluBannerAdInfo extends ADXiluAdInfo {

    void showBanner(ViewGroup container);
}
