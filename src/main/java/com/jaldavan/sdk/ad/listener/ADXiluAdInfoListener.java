/*
 * Per-ad lifecycle callbacks, each given the ad info it concerns: receive, expose, click and
 * close, with failure inherited from the base.
 */
package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;

/**
 * 以单个广告信息回调的广告监听
 */
public interface ADXiluAdInfoListener<T extends ADXiluAdInfo> extends ADXiluAdListener {

    void onAdReceive(T adInfo);

    void onAdExpose(T adInfo);

    void onAdClick(T adInfo);

    void onAdClose(T adInfo);
}
