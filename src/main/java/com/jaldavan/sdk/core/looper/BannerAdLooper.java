/*
 * Loads banner ads through the shared load looper, shows each received banner in the ad's
 * container, and can reload it on a countdown. The refresh period comes from the position info
 * given to loadAd. A CountDownTimer counts it down in one-second ticks, saves the time left, and
 * asks the ad to refresh when it finishes. The timer starts after an exposure or a non-first
 * refresh cycle, stops on pause or release, and resumes from the saved time after onResumed. The
 * mAutoRefresh and paused flags keep a second timer from starting while one is running or the page
 * is hidden.
 */
package com.jaldavan.sdk.core.looper;

import android.os.CountDownTimer;
import android.os.Handler;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluBannerAdInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.api.AdRequestReportApi;
import com.jaldavan.sdk.core.base.BaseAdInfoLoadLooper;
import com.jaldavan.sdk.core.base.BaseAdStatus;
import com.jaldavan.sdk.util.ADXiluAdUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 *  Looper for Banner Ad loading, with optional timed auto refresh
 */
public class BannerAdLooper extends BaseAdInfoLoadLooper<BaseAdStatus, ADXiluAdInfo, ADXiluBannerAdListener,
        ADXiluBannerAd> implements ADXiluBannerAdListener {
    private boolean firstShown = true;

    /**
     * Refresh period in milliseconds; while it stays 0, startAutoRefreshTimer never starts a
     * timer.
     */
    private long mRefreshTime = 0L; // 毫秒
    private long mRefreshInterval = 1000;
    private boolean mAutoRefresh; // 是否正在自动刷新广告
    /**
     * Milliseconds left in the countdown, updated on every tick, so a timer restarted after
     * onPaused continues from here and does not start over.
     */
    private long mTick = 0L;
    private CountDownTimer mCountTimer;
    /**
     *  页面是否已暂停
     */
    private boolean paused = false;


    public BannerAdLooper(ADXiluBannerAd ad, Handler handler) {
        super(ad, handler);
    }

    @Override
    protected boolean isFirstRequest() {
        // With no ad, the request counts as a first request.
        if (getAd() != null) {
            return getAd().firstRequest();
        }
        return true;
    }

    @Override
    protected boolean shouldSkipLoad() {
        return false;
    }

    @Override
    public BaseAdStatus getAdStatus() {
        return new BaseAdStatus();
    }

    @Override
    protected void handleRefreshCycle() {
        // On a first request the banner is torn down and the looper released. Later cycles reset
        // the countdown to the full period and start the timer.
        if (getAd() != null) {
            if (getAd().firstRequest()) { // 首次请求
                if (!ADXiluAdUtil.isReleased(getAd()) && getAd().getContainer() != null) {
                    getAd().getContainer().removeAllViews();
                }
                release();
            } else {
                resetRefreshState();
                startAutoRefreshTimer();
            }
        }
    }

    @Override
    protected void onLoadCleanup() {
        // Banner 无需额外清理
    }

    /**
     *  @param adInfo 广告平台id信息
     */
    @Override
    public void loadAd(IBasePosInfo adInfo, int strategy) {
        super.loadAd(adInfo, strategy);
        setAutoLoadTick(adInfo);
    }

    private void setAutoLoadTick(IBasePosInfo posInfo) {
        if (posInfo != null && posInfo.getCompelRefresh() == 1) {
            // A compel refresh time of 30 gives 30000 ms, and the countdown starts from that full
            // value.
            mRefreshTime = posInfo.getCompelRefreshTime() * 1000;
            mTick = mRefreshTime;
        }
    }

    private void resetRefreshState() {
        mAutoRefresh = false;
        mTick = mRefreshTime;
    }

    /**
     *  开启自动刷新倒计时
     */
    private void startAutoRefreshTimer() {
        // mAutoRefresh stays true after a timer finishes until resetRefreshState runs, so no new
        // countdown starts between a refresh request and the next received ad.
        if (mRefreshTime > 0 && !paused && !mAutoRefresh) {
            mAutoRefresh = true;
            // Cancelling any earlier timer makes sure only one countdown is running.
            cleanTimer();
            // If the page was paused with 12000 ms left, the new timer runs for 12000 ms, not the
            // full period.
            mCountTimer = new RefreshTimer(mTick, mRefreshInterval);
            mCountTimer.start();
        }
    }

    private void cleanTimer() {
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }
    }

    class RefreshTimer extends CountDownTimer {
        public RefreshTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTick = millisUntilFinished;
        }

        @Override
        public void onFinish() {
            if (getAd() != null) {
                // When the countdown ends, the ad reloads for this looper's position id.
                getAd().refreshAd(getPosIdStr());
            }
        }
    }

    /**
     *  收到广告后展示 Banner
     *
     *  @param adXiluAdInfo 广告平台信息
     */
    @Override
    public void onAdReceive(ADXiluAdInfo adXiluAdInfo) {
        // Clearing the flag and restoring the full period lets the next exposure start a fresh
        // countdown.
        resetRefreshState();

        // 清除广告轮询信息（按顺序轮询，要从头开始）
        if (hasAdStatus(adXiluAdInfo.hashCode())) {
            // If this ad info already has a status entry, the polling state is cleared so the next
            // sequential poll starts again from the first source.
            getAdStatusMap().clear();
            setApiLoad(false);
        }

        super.onAdReceive(adXiluAdInfo);

        // 显示BannerAd
        if (adXiluAdInfo != null && adXiluAdInfo instanceof ADXiluBannerAdInfo) {
            ((ADXiluBannerAdInfo) adXiluAdInfo).showBanner(getAd().getContainer());
        }
    }

    @Override
    public void onAdClose(ADXiluAdInfo adXiluAdInfo) {
        ADXiluLogUtil.d("BannerAdLooper onAdClose");
        super.onAdClose(adXiluAdInfo);
    }

    @Override
    public void onAdExpose(ADXiluAdInfo adXiluAdInfo) {
        if (adXiluAdInfo != null) {
            ADXiluLogUtil.d("BannerAdLooper onAdExpose, platform=" + adXiluAdInfo.getPlatform() + ", posId="
                    + adXiluAdInfo.getPlatformPosId() + ", ecpm=" + adXiluAdInfo.getECPM());
            // When no platform position is being polled, the request result and the display are
            // reported directly. The method then returns early, so the base exposure handling does
            // not run and no refresh timer starts.
            if (getCurrentPlatformPosId() == null) {
                // 没有当前轮询的平台位时，直接上报请求结果和展示
                String materialId = adXiluAdInfo.getMaterialId();
                double ecpm = adXiluAdInfo.getBidECPMYuan();
                String result = "success";
                // For example, an ad from "csj", or an ad with a bid eCPM of 0, is reported as
                // "fallback" and not "success".
                if ("csj".equals(adXiluAdInfo.getPlatform()) || ecpm <= 0) {
                    result = "fallback";
                }
                String platform = adXiluAdInfo.getPlatform();
                AdRequestReportApi.reportQuick(ADXiluSdk.getInstance().getContext(), result, getPosIdStr(), getAdType(), null,
                        platform, materialId, ecpm);
                AdRequestReportApi.reportQuick(ADXiluSdk.getInstance().getContext(), "display", getPosIdStr(), getAdType(), null,
                        platform, materialId, ecpm);
                return;
            }
        }
        super.onAdExpose(adXiluAdInfo);

        // The refresh countdown starts only after the base class has handled the exposure.
        startAutoRefreshTimer();
    }

    @Override
    public void onAdClick(ADXiluAdInfo adXiluAdInfo) {
        System.out.println("TRACE_CLICK BannerAdLooper.onAdClick called, adInfo=" + adXiluAdInfo
                + ", getCurrentPlatformPosId()=" + getCurrentPlatformPosId());
        super.onAdClick(adXiluAdInfo);
    }

    @Override
    protected void markFirstShown() {
        // 第一次展示后，标记后续都不是第一次展示
        if (firstShown) {
            // The flag is only ever cleared, so later shows are not treated as the first.
            firstShown = false;
        }
    }

    @Override
    public void onAdFailed(ADXiluError adError) {
        super.onAdFailed(adError);
    }

    @Override
    public void release() {
        if (getAd() != null && getAd().getContainer() != null) {
            // The container is detached from its parent and emptied, and the timer is cancelled
            // before the base release runs.
            ADXiluViewUtil.removeSelfFromParent(getAd().getContainer());
            getAd().getContainer().removeAllViews();
        }
        cleanTimer();
        super.release();
    }

    /**
     *  页面暂停时，停止自动刷新广告
     */
    public void onPaused() {
        ADXiluLogUtil.d("BannerAd onPaused");
        paused = true;
        // Clearing mAutoRefresh lets onResumed start a new timer; mTick is kept, so the countdown
        // resumes where it stopped.
        mAutoRefresh = false;
        cleanTimer();
    }

    /**
     *  页面恢复时，重新开启自动刷新广告
     */
    public void onResumed() {
        ADXiluLogUtil.d("BannerAd onResumed");
        paused = false;
        startAutoRefreshTimer();
    }
}
