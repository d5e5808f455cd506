/*
 * Template native ad: the caller gets its view, adds it to a container and then calls render; when
 * the ad is video, a listener can follow playback.
 */
package com.jaldavan.sdk.ad.data;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;

/**
 * 原生模板广告信息
 */
public interface ADXiluNativeExpressAdInfo extends ADXiluNativeAdInfo {

    boolean isVideo();

    void setVideoListener(ADXiluNativeVideoListener listener);

    /**
     * 模板广告的View，需先加入容器再调用 render
     */
    View getNativeExpressAdView(ViewGroup container);

    void render(ViewGroup container);
}
