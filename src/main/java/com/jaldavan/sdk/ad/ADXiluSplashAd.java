/*
 * Splash ad that, when constructed, adds a full-size SplashContainer to the given parent for the
 * looper to show into. Once the ad is shown, startCountdown adds a skip label tagged "skip" and
 * runs a 5000 ms countdown. The countdown reports each tick's time left and 0 at the end. Clicking
 * skip cancels the countdown and reports onAdSkip. release cancels the countdown before the base
 * release, so no tick is reported after the ad is released.
 */
package com.jaldavan.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.core.base.BaseAdLoadLooper;
import com.jaldavan.sdk.core.base.BaseXiluAd;
import com.jaldavan.sdk.core.looper.SplashAdLooper;

/**
 * 开屏广告：在给定容器内展示，带倒计时和跳过
 */
public class ADXiluSplashAd extends BaseXiluAd<ADXiluSplashAdListener> {
    private SplashContainer mContainer;

    public ADXiluSplashAd(Activity activity, ViewGroup container) {
        super(activity);
        mContainer = new SplashContainer(activity);
        // Added at construction, so the container is already in the parent before any load.
        container.addView(mContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected BaseAdLoadLooper createLooper() {
        return new SplashAdLooper(this, new Handler(Looper.getMainLooper()));
    }

    public SplashContainer getContainer() {
        return mContainer;
    }

    @Override
    public void release() {
        // Stopping first means no tick reaches the listener once the ad is released.
        mContainer.stopCountdown();
        super.release();
    }

    /**
     * 开屏广告的容器：保存透传监听，展示后倒计时（onADTick，最后为 0）并提供跳过（onAdSkip）
     */
    public static class SplashContainer extends FrameLayout {
        private static final long COUNTDOWN_MILLIS = 5000;
        private ADXiluSplashAdListener mSplashAdListener;
        private CountDownTimer mTimer;

        public SplashContainer(Context context) {
            super(context);
        }

        public void setSplashAdListener(ADXiluSplashAdListener listener) {
            mSplashAdListener = listener;
        }

        /**
         * 广告展示后开始倒计时并加上跳过按钮
         */
        public void startCountdown(final ADXiluAdInfo adInfo) {
            // Cancels any running timer so a repeated call does not leave two countdowns ticking.
            stopCountdown();
            TextView skip = new TextView(getContext());
            skip.setText("跳过");
            skip.setTag("skip");
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundColor(0x99000000);
            skip.setPadding(24, 12, 24, 12);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The countdown is cancelled before onAdSkip so no tick follows the skip.
                    stopCountdown();
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onAdSkip(adInfo);
                    }
                }
            });
            addView(skip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
            // Ticks about once a second with the time left, counting down from about 5000, then
            // onFinish reports 0.
            mTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onADTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    // Cleared so a later stopCountdown does not cancel a timer that has already
                    // finished.
                    mTimer = null;
                    if (mSplashAdListener != null) {
                        mSplashAdListener.onADTick(0);
                    }
                }
            }.start();
        }

        void stopCountdown() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }
}
