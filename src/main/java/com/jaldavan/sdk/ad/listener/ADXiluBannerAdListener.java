package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;

/**
 * Banner广告监听
 */
public interface ADXiluBannerAdListener extends ADXiluAdInfoListener<ADXiluAdInfo> {
}
