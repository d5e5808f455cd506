/*
 * Wraps the loaded ad once in mAdInfo, which every later playback callback reports, and registers
 * this same object as the ad's interaction listener. RewardAdLoader calls onAdReceive() to replay
 * a bid-time load to the app listener. release clears the strategy, the info and the handler,
 * after which posted callbacks are ignored.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.csj.data.RewardVodAdInfo;
import com.jaldavan.sdk.adapter.csj.strategy.PreLoadAdStrategy;

/**
 * Bridges the CSJ reward video callbacks to the ADXilu reward listener, re-posting each one onto
 * the main thread. While a preload strategy is set, load results go to the strategy instead, and
 * onAdReceive() later replays the loaded ad to the listener.
 */
public class RewardVideoAdListener extends BaseAdListener<ADXiluRewardVodAdListener>
        implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    private Handler mHandler;
    /**
     * Non-null only during a bid; decides whether load results go to the strategy or to the
     * listener.
     */
    private PreLoadAdStrategy mPreLoadAdStrategy;
    /**
     * Set once a load succeeds; every playback callback reports this same object.
     */
    private RewardVodAdInfo mAdInfo;

    public RewardVideoAdListener(String posId, String platformPosId, ADXiluRewardVodAdListener listener, PreLoadAdStrategy strategy) {
        super(posId, platformPosId, listener);
        mHandler = new Handler(Looper.getMainLooper());
        mPreLoadAdStrategy = strategy;
    }

    /**
     * Failures, the timeout included, go to the strategy while one is set.
     */
    @Override
    public void onAdFailed(int errorCode, String message) {
        if (mPreLoadAdStrategy != null) {
            stopTimeoutRunnable();
            mPreLoadAdStrategy.onError(new PreLoadAdStrategy.AdError(errorCode, message));
            return;
        }
        super.onAdFailed(errorCode, message);
    }

    @Override
    public void onError(int code, String message) {
        // Posted so the failure reaches the strategy or the listener on the main thread.
        post(() -> onAdFailed(code, message));
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        post(() -> {
            stopTimeoutRunnable();
            if (ad == null) {
                onAdFailed(-20110, "返回的广告数据为空");
                return;
            }
            // The info is built even while bidding, so a later onAdReceive() can replay it.
            mAdInfo = new RewardVodAdInfo(getPlatformPosId());
            mAdInfo.setAdapterAdInfo(ad);
            mAdInfo.setAdListener(getAdListener());
            // This object also receives playback events, and those read mAdInfo.
            ad.setRewardAdInteractionListener(this);
            if (mPreLoadAdStrategy != null) {
                // While bidding the app listener hears nothing yet; it learns of the ad only
                // through onAdReceive().
                mPreLoadAdStrategy.onSuccess(ad);
            } else if (getAdListener() != null) {
                getAdListener().onAdReceive(mAdInfo);
            }
        });
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        post(() -> {
            // 有策略时由 onAdReceive() 一并回放
            if (mPreLoadAdStrategy == null && getAdListener() != null && mAdInfo != null) {
                getAdListener().onVideoCache(mAdInfo);
            }
        });
    }

    /**
     * Replays the loaded ad to the listener: onAdReceive, then onVideoCache. Does nothing if no ad
     * has loaded.
     */
    public void onAdReceive() {
        post(() -> {
            if (mAdInfo == null) {
                // 竞价时没有加载成功：按失败交给轮询器，轮到下一个平台
                super.onAdFailed(-20110, "激励视频广告未加载");
                return;
            }
            if (getAdListener() != null) {
                // The two calls are replayed in this order even if caching finished long before.
                getAdListener().onAdReceive(mAdInfo);
                getAdListener().onVideoCache(mAdInfo);
            }
        });
    }

    @Override
    public void onAdShow() {
        post(() -> {
            if (getAdListener() != null) {
                getAdListener().onAdExpose(mAdInfo);
            }
        });
    }

    @Override
    public void onAdVideoBarClick() {
        post(() -> {
            if (getAdListener() != null) {
                getAdListener().onAdClick(mAdInfo);
            }
        });
    }

    @Override
    public void onAdClose() {
        post(() -> {
            if (getAdListener() != null) {
                getAdListener().onAdClose(mAdInfo);
            }
        });
    }

    @Override
    public void onVideoComplete() {
        post(() -> {
            if (getAdListener() != null) {
                getAdListener().onVideoComplete(mAdInfo);
            }
        });
    }

    @Override
    public void onVideoError() {
        post(() -> {
            if (getAdListener() != null) {
                // Reported with a fixed code, since this SDK callback carries no error details.
                getAdListener().onVideoError(mAdInfo,
                        ADXiluError.createError(getPlatform(), getPlatformPosId(), -20104, "视频播放失败"));
            }
        });
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        post(() -> {
            // Only a valid reward is reported; the reward type and extras are not passed on.
            if (isRewardValid && getAdListener() != null) {
                getAdListener().onReward(mAdInfo);
            }
        });
    }

    @Override
    public void onSkippedVideo() {
        //no action
    }

    private void post(Runnable runnable) {
        // A null handler (after release) makes every callback a no-op.
        if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void release() {
        super.release();
        mPreLoadAdStrategy = null;
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
        if (mHandler != null) {
            // Removes queued posts so nothing runs after release.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
