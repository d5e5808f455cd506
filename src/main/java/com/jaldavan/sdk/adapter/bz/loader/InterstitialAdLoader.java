/*
 * Loads Beizi interstitial ads for the bz adapter, both as a plain load and as a bidder. For
 * bidding, init stores the ad, params and listener, and bid attaches a BidPreLoadAdStrategy and
 * loads at once, so the result goes to the bid callback. When loadAd is called later to show the
 * ad, innerLoad finds the strategy and the existing listener and re-delivers the loaded ad instead
 * of requesting again. release destroys the SDK ad and drops the listener, the strategy and the
 * references.
 */
package com.jaldavan.sdk.adapter.bz.loader;

import com.beizi.fusion.InterstitialAd;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.bz.listener.InterstitialAdListener;
import com.jaldavan.sdk.adapter.bz.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bz.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 插屏广告加载类：竞价时先加载，展示时复用已加载的广告
 */
public class InterstitialAdLoader implements ADXiluAdapterLoader<ADXiluInterstitialAd, ADXiluInterstitialAdListener>, ADXiluBidManager {

    private ADXiluAdapterParams mAdapterParams;
    private ADXiluInterstitialAd mAd;
    private ADXiluInterstitialAdListener mAdListener;
    /**
     * Beizi SDK ad, created in innerLoad and destroyed in release.
     */
    private InterstitialAd mNativeAd;
    // 只在 innerLoad 中设置；与策略同时存在表示已经请求过广告
    private InterstitialAdListener mNativeListener;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    @Override
    public void init(IBasePlatformPosInfo iBasePlatformPosInfo, String adFormat, ADXiluBidParams params) {
        if (params != null) {
            // Values of the wrong type are ignored, and the matching field keeps its previous
            // value.
            if (params.getXiluAd() instanceof ADXiluInterstitialAd) {
                mAd = (ADXiluInterstitialAd) params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluInterstitialAdListener) {
                mAdListener = (ADXiluInterstitialAdListener) params.getListener();
            }
        }
    }

    @Override
    public void loadAd(ADXiluInterstitialAd xiluAd, ADXiluAdapterParams adapterParams, ADXiluInterstitialAdListener listener) {
        mAd = xiluAd;
        mAdapterParams = adapterParams;
        mAdListener = listener;
        load();
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void release() {
        if (mNativeAd != null) {
            // Errors from destroy are only printed, so release still clears the remaining fields.
            try {
                mNativeAd.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNativeAd = null;
        }
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }
        // Releasing the strategy clears its bid callback, so a late load result is not reported.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        mAd = null;
        mAdapterParams = null;
        mAdListener = null;
    }

    @Override
    public void bid(ADXiluBidAdapterCallback adapterCallback) {
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // 在 load 之前设置，innerLoad 会把它交给监听
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(adapterCallback, platformPosInfo, posId);
        load();
    }

    private void load() {
        // Stops quietly, with no callback, when the ad was released or any required input is
        // missing.
        if (ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null || mAdListener == null) {
            return;
        }
        innerLoad(mAd, mAdapterParams, mAdapterParams.getPlatformPosInfo(), mAdListener);
    }

    /**
     * 底层sdk广告加载请求
     */
    private void innerLoad(ADXiluInterstitialAd xiluAd, ADXiluAdapterParams adapterParams, IBasePlatformPosInfo posInfo, ADXiluInterstitialAdListener listener) {
        // 竞价时已加载过，展示时只重新回调 onAdReceive
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        // The listener gets the current strategy, which is null for a plain load, so results go to
        // the bid callback only when bid started this load.
        mNativeListener = new InterstitialAdListener(posInfo.getPlatformPosId(), listener, mPreLoadAdStrategy);
        // The timeout is looked up for each ad position; the same value starts the listener's
        // timer and is given to the SDK.
        long timeout = xiluAd.getPlatformTimeout(adapterParams.getPosId());
        mNativeListener.startTimeoutRunnable(timeout);
        mNativeAd = new InterstitialAd(xiluAd.getActivity(), posInfo.getPlatformPosId(), mNativeListener, timeout);
        // Set before loadAd so that getEcpm and the bid notices in the listener can reach the SDK
        // ad once it loads.
        mNativeListener.setInterstitialAd(mNativeAd);
        mNativeAd.loadAd();
    }
}
