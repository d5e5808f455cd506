/*
 * Native ad callbacks: a load delivers a list of ads at once, while exposure, click, close and
 * render failure are reported for each ad.
 */
package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;

import java.util.List;

/**
 * 原生广告监听
 */
public interface ADXiluNativeAdListener extends ADXiluAdListener {

    void onAdReceive(List<ADXiluNativeAdInfo> adInfoList);

    void onAdExpose(ADXiluNativeAdInfo adInfo);

    void onAdClick(ADXiluNativeAdInfo adInfo);

    void onAdClose(ADXiluNativeAdInfo adInfo);

    void onRenderFailed(ADXiluNativeAdInfo adInfo, ADXiluError error);
}
