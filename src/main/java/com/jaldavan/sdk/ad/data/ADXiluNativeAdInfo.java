package com.jaldavan.sdk.ad.data;

/**
 * 原生广告信息
 */
public interface ADXiluNativeAdInfo extends ADXiluAdInfo {

    /**
     * 是否为模板（express）广告
     */
    boolean isNativeExpress();
}
