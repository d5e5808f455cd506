/*
 * Receives splash events from the Baidu mobads SDK and turns them into ADXiluSplashAdListener
 * calls. On load it wraps the SplashAd in a SplashAdInfo priced from the SDK's ECPM level. With a
 * preload strategy the result goes to the strategy first, and the listener gets the ad only when
 * onAdReceive is called later; without one the ad is delivered at once. As an IBidding it also
 * passes bid win and loss notices back to the SplashAd, so setSplashAd must be called before the
 * SDK reports a load.
 */
package com.jaldavan.sdk.adapter.bqt.listener;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterBaseAdListener;
import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.IBidding;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;

/**
 * 百青藤开屏回调：有预加载策略时加载结果交给策略，否则直接转给监听；展示后的事件都转给监听
 */
public class SplashAdListener extends ADXiluAdapterBaseAdListener<ADXiluSplashAdListener> implements SplashInteractionListener, IBidding {

    private SplashAd mSplashAd;
    /**
     * Created only in onADLoaded; null means no load has succeeded yet.
     */
    private SplashAdInfo mAdInfo;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    public SplashAdListener(String platformPosId, ADXiluSplashAdListener listener, PreLoadAdStrategy strategy) {
        super(platformPosId, listener);
        mPreLoadAdStrategy = strategy;
    }

    @Override
    public String getPlatform() {
        return "bqt";
    }

    public void setSplashAd(SplashAd splashAd) {
        mSplashAd = splashAd;
    }

    @Override
    public void onADLoaded() {
        mAdInfo = new SplashAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(mSplashAd);
        mAdInfo.setAdListener(getAdListener());
        // Needs mSplashAd to be set already; getEcpm returns 0 otherwise.
        mAdInfo.setBidECPMCent(getEcpm());
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onSuccess(this);
        } else {
            onAdReceive();
        }
    }

    /**
     * 把已加载的广告交给监听（展示时调用，预加载后不再重新请求）
     */
    public void onAdReceive() {
        if (mAdInfo == null) {
            // 预加载时没有加载成功：按失败交给轮询器，轮到下一个平台
            onAdFailed(-20110, "开屏广告未加载");
            return;
        }
        if (getAdListener() != null) {
            getAdListener().onAdReceive(mAdInfo);
        }
    }

    @Override
    public void onAdFailed(String message) {
        // Load failures share one code; with a strategy they become an AdError for the strategy
        // instead of reaching the listener.
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onError(new AdError(-20110, message));
        } else {
            onAdFailed(-20110, message);
        }
    }

    @Override
    public void onAdPresent() {
    }

    @Override
    public void onADExposed() {
        if (getAdListener() != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onAdClick() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void onAdDismissed() {
        if (getAdListener() != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public int getEcpm() {
        // The level string is used as cents, e.g. "150" gives 150; a missing ad or an empty level
        // counts as 0.
        if (mSplashAd == null || TextUtils.isEmpty(mSplashAd.getECPMLevel())) {
            return 0;
        }
        return Integer.parseInt(mSplashAd.getECPMLevel());
    }

    @Override
    public void biddingSuccess(String secondPrice) {
        // Win and loss notices are dropped once release has cleared the ad.
        if (mSplashAd != null) {
            mSplashAd.biddingSuccess(secondPrice);
        }
    }

    @Override
    public void biddingFail(String reason) {
        if (mSplashAd != null) {
            mSplashAd.biddingFail(reason);
        }
    }

    @Override
    public void release() {
        super.release();
        // The ad info is released too, so any caller still holding it sees isReleased as true.
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
        mSplashAd = null;
        mPreLoadAdStrategy = null;
    }

    /**
     * 百青藤开屏广告信息
     */
    static class SplashAdInfo extends ADXiluBaseAdInfo<SplashAd, ADXiluSplashAdListener> implements ADXiluSplashAdInfo {

        SplashAdInfo(String platformPosId) {
            super("bqt", platformPosId);
        }

        @Override
        public void showSplash(ViewGroup container) {
            if (getAdapterAdInfo() != null) {
                getAdapterAdInfo().show(container);
            }
        }
    }
}
