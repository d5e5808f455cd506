/*
 * Receives the result of a native template load and wraps each returned ad in a
 * NativeExpressAdInfo, which the app listener gets as one list. Both results are posted to the
 * main thread. The success path stops the load timeout; errors go to onAdFailed. Every info
 * created is kept so release can destroy them, and release also drops pending posts so late
 * callbacks do nothing.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.csj.data.NativeExpressAdInfo;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the CSJ native express load callbacks to the ADXilu native listener, re-posting each one
 * onto the main thread.
 */
public class NativeAdListener extends BaseAdListener<ADXiluNativeAdListener> implements TTAdNative.NativeExpressAdListener {

    private Handler mHandler;
    private ADXiluNativeAd mNativeAd;
    /**
     * Owns every info created here; release destroys each one.
     */
    private final List<NativeExpressAdInfo> mAdInfoList = new ArrayList<>();

    public NativeAdListener(ADXiluNativeAd nativeAd, String posId, String platformPosId, ADXiluNativeAdListener listener) {
        super(posId, platformPosId, listener);
        mHandler = new Handler(Looper.getMainLooper());
        mNativeAd = nativeAd;
    }

    @Override
    public void onError(int code, String message) {
        if (mHandler != null) {
            mHandler.post(() -> onAdFailed(code, message));
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (mHandler != null) {
            mHandler.post(() -> {
                // Stopped before any outcome, empty results included.
                stopTimeoutRunnable();
                if (ads == null || ads.isEmpty()) {
                    onAdFailed(-20110, "返回的广告数据为空");
                    return;
                }
                // If the ad was released or no listener is left, the received ads are dropped
                // without being wrapped.
                if (getAdListener() == null || ADXiluAdUtil.isReleased(mNativeAd)) {
                    return;
                }
                List<ADXiluNativeAdInfo> list = new ArrayList<>();
                for (TTNativeExpressAd ad : ads) {
                    // Null entries are skipped, so the delivered list can be shorter than the
                    // SDK's.
                    if (ad != null) {
                        NativeExpressAdInfo adInfo = new NativeExpressAdInfo(mNativeAd.getActivity(), getPlatformPosId());
                        adInfo.setAdapterAdInfo(ad);
                        adInfo.setAdListener(getAdListener());
                        mAdInfoList.add(adInfo);
                        list.add(adInfo);
                    }
                }
                getAdListener().onAdReceive(list);
            });
        }
    }

    @Override
    public void release() {
        super.release();
        mNativeAd = null;
        for (NativeExpressAdInfo adInfo : mAdInfoList) {
            adInfo.release();
        }
        mAdInfoList.clear();
        if (mHandler != null) {
            // Drops posts still queued, so a load that finishes after release reaches no listener.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
