/*
 * Playback events for a native video ad, from load and start through pause and completion, with
 * errors carrying an ADXiluError.
 */
package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;

/**
 * 原生视频广告播放监听
 */
public interface ADXiluNativeVideoListener {

    void onVideoLoad(ADXiluNativeAdInfo adInfo);

    void onVideoStart(ADXiluNativeAdInfo adInfo);

    void onVideoPause(ADXiluNativeAdInfo adInfo);

    void onVideoComplete(ADXiluNativeAdInfo adInfo);

    void onVideoError(ADXiluNativeAdInfo adInfo, ADXiluError error);
}
