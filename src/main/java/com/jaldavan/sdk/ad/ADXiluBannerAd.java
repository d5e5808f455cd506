/*
 * Banner ad that keeps the container its looper shows into, and a flag telling the looper whether
 * a request is a first load or a timed refresh. loadAd and refreshAd both go through
 * BaseXiluAd.loadAd, differing only in the flag they set first.
 */
package com.jaldavan.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.core.base.BaseAdLoadLooper;
import com.jaldavan.sdk.core.base.BaseXiluAd;
import com.jaldavan.sdk.core.looper.BannerAdLooper;

/**
 * Banner广告：收到后展示在给定容器内，广告位配置强制刷新时定时刷新
 */
public class ADXiluBannerAd extends BaseXiluAd<ADXiluBannerAdListener> {
    private ViewGroup mContainer;
    private boolean mFirstRequest = true;

    public ADXiluBannerAd(Activity activity, ViewGroup container) {
        super(activity);
        mContainer = container;
    }

    @Override
    protected BaseAdLoadLooper createLooper() {
        return new BannerAdLooper(this, new Handler(Looper.getMainLooper()));
    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    /**
     * 是否为首次请求（不是定时刷新）
     */
    public boolean firstRequest() {
        return mFirstRequest;
    }

    @Override
    public void loadAd(String posId) {
        // The flag is set before the base load starts, so the looper reads the right value for
        // this request.
        mFirstRequest = true;
        super.loadAd(posId);
    }

    /**
     * 定时刷新
     */
    public void refreshAd(String posId) {
        mFirstRequest = false;
        super.loadAd(posId);
    }
}
