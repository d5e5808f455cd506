/*
 * Adds a load timeout to an ad platform listener. startTimeoutRunnable posts a delayed failure
 * with code -20100 on the main looper. onAdFailed, whether the timeout or the platform calls it,
 * cancels that countdown, sends an error report and passes an ADXiluError to the wrapped listener.
 * release clears the listener and cancels the countdown, so a later failure is still reported but
 * nobody is notified. Subclasses supply the platform name.
 */
package com.jaldavan.sdk.ad.adapter;

import android.os.Handler;
import android.os.Looper;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.core.api.ErrorReportApi;

/**
 * 广告加载回调基类，主要处理广告超时；
 */
public abstract class ADXiluAdapterBaseAdListener<T extends ADXiluAdListener> {
    /**
     * Null when the two-argument constructor is used; it is passed to the error report as is.
     */
    private String mPosId;
    private String mPlatformPosId;
    protected T mAdListener;
    private Handler mHandler;

    public ADXiluAdapterBaseAdListener(String platformPosId, T adListener) {
        mPlatformPosId = platformPosId;
        mAdListener = adListener;
    }

    public ADXiluAdapterBaseAdListener(String posId, String platformPosId, T adListener) {
        mPosId = posId;
        mPlatformPosId = platformPosId;
        mAdListener = adListener;
    }

    public String getPlatformPosId() {
        return mPlatformPosId;
    }

    public T getAdListener() {
        return mAdListener;
    }

    public abstract String getPlatform();

    /**
     * 开始超时倒计时
     */
    public void startTimeoutRunnable(long timeout) {
        // Cancelling first keeps at most one countdown pending, so calling this again restarts the
        // timer.
        stopTimeoutRunnable();
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onAdFailed(-20100, "获取广告超时");
            }
        }, getAdapterTimeout(timeout));
    }

    /**
     * 获取广告平台广告超时时间，至少2000毫秒
     */
    public long getAdapterTimeout(long timeout) {
        // A timeout of 5000 gives 3500 ms; a timeout of 2000 gives 1400, so the 2000 floor is
        // used.
        return (long) Math.max(2000.0F, timeout * 0.7F);
    }

    /**
     * 停止超时倒计时
     */
    public void stopTimeoutRunnable() {
        if (mHandler != null) {
            // The null token removes everything posted to this handler, which is only the timeout
            // runnable.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void onAdFailed(int errorCode, String message) {
        // Cancels the countdown so a platform failure is not followed by a second timeout failure.
        stopTimeoutRunnable();
        ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "request", errorCode, message, getPlatform(), mPosId, getPlatformPosId(), null);
        if (mAdListener != null) {
            ADXiluError adError = ADXiluError.createError(getPlatform(), getPlatformPosId(), errorCode, message);
            mAdListener.onAdFailed(adError);
        }
    }

    public void release() {
        mAdListener = null;
        stopTimeoutRunnable();
    }
}
