/*
 * Loads reward video ads either directly or as a bid. Directly, loadAd stores the ad, params and
 * listener and calls load. For a bid, init gets the same three through ADXiluBidParams, then bid
 * installs a BidPreLoadAdStrategy and loads, so the result goes to the strategy. A later loadAd
 * replays the preloaded ad through the existing RewardVideoAdListener instead of requesting again.
 * load returns silently when the ad is released or a required input is missing.
 */
package com.jaldavan.sdk.adapter.csj.loader;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.csj.listener.RewardVideoAdListener;
import com.jaldavan.sdk.adapter.csj.manager.TTAdInitManager;
import com.jaldavan.sdk.adapter.csj.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 激励视频广告加载类，支持竞价：竞价时预加载，之后的 loadAd 回放已加载的广告
 */
public class RewardAdLoader implements ADXiluAdapterLoader<ADXiluRewardVodAd, ADXiluRewardVodAdListener>, ADXiluBidManager {

    //SDK规定的入参类
    private ADXiluAdapterParams mAdapterParams;
    //SDK规定的广告类
    private ADXiluRewardVodAd mAd;
    //SDK规定的广告监听
    private ADXiluRewardVodAdListener mAdListener;
    /**
     * Set only by innerLoad. A non-null listener together with a strategy means an ad has already
     * been requested for this loader.
     */
    private RewardVideoAdListener mNativeListener;

    //预加载广告策略管理类
    private PreLoadAdStrategy mPreLoadAdStrategy;

    /**
     * Each field is set only from params of the matching type; a wrong-typed ad or listener leaves
     * that field unchanged.
     */
    @Override
    public void init(IBasePlatformPosInfo iBasePlatformPosInfo, String adFormat, ADXiluBidParams params) {
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluRewardVodAd) {
                mAd = (ADXiluRewardVodAd) params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluRewardVodAdListener) {
                mAdListener = (ADXiluRewardVodAdListener) params.getListener();
            }
        }
    }

    @Override
    public void loadAd(ADXiluRewardVodAd xiluAd, ADXiluAdapterParams adapterParams, ADXiluRewardVodAdListener listener) {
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
        if (mNativeListener != null) {
            // Released first, which also releases the loaded ad info and cancels its queued
            // callbacks.
            mNativeListener.release();
            mNativeListener = null;
        }
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        // Inputs are cleared last, so a later load returns early until loadAd or init supplies
        // them again.
        mAd = null;
        mAdapterParams = null;
        mAdListener = null;
    }

    @Override
    public void bid(ADXiluBidAdapterCallback adapterCallback) {
        // Both stay null when init received no params, and the strategy is then built with nulls.
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // Must be assigned before load() so innerLoad hands it to the RewardVideoAdListener.
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(adapterCallback, platformPosInfo, posId, "reward");
        load();
    }

    private void load() {
        if (ADXiluAdUtil.isReleased(mAd)) {
            return;
        }
        // Any missing input ends the request with no callback to anyone.
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null || mAdListener == null) {
            return;
        }
        innerLoad(mAd, mAdapterParams, mAdapterParams.getPlatformPosInfo(), mAdListener);
    }

    /**
     * 底层sdk广告加载请求
     */
    private void innerLoad(ADXiluRewardVodAd xiluAd, ADXiluAdapterParams adapterParams, IBasePlatformPosInfo posInfo, ADXiluRewardVodAdListener listener) {
        // A second call after a preload reuses the loaded ad instead of issuing a new request.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            // Replays the preloaded ad, or reports a failure if the preload never produced one.
            mNativeListener.onAdReceive();
            return;
        }
        // The strategy is null outside a bid, so results then go straight to the listener.
        mNativeListener = new RewardVideoAdListener(adapterParams.getPosId(), posInfo.getPlatformPosId(), listener, mPreLoadAdStrategy);
        TTAdNative adNative = TTAdInitManager.getInstance().getAdNative(xiluAd.getActivity());
        if (adNative == null) {
            // Goes to the strategy while bidding, otherwise to the listener.
            mNativeListener.onError(-20102, "穿山甲SDK未初始化");
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posInfo.getPlatformPosId())
                .build();
        // The timeout starts just before the request, using the ad's platform timeout for this
        // position.
        mNativeListener.startTimeoutRunnable(xiluAd.getPlatformTimeout(adapterParams.getPosId()));
        adNative.loadRewardVideoAd(adSlot, mNativeListener);
    }
}
