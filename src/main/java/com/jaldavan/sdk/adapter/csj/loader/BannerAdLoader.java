/*
 * Requests one template banner for an ADXiluBannerAd. It skips released ads and fails with -20102
 * when the SDK gives no ad-native instance for the activity. Otherwise it sizes the slot to the
 * container width and hands the result to a BannerAdListener kept until release. Pause and resume
 * do nothing.
 */
package com.jaldavan.sdk.adapter.csj.loader;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.csj.listener.BannerAdListener;
import com.jaldavan.sdk.adapter.csj.manager.TTAdInitManager;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 穿山甲模板 Banner 广告加载类，宽度取容器宽度（为 0 时取屏幕宽度）
 */
public class BannerAdLoader implements ADXiluAdapterLoader<ADXiluBannerAd, ADXiluBannerAdListener> {

    private BannerAdListener mBannerAdListener;

    @Override
    public void loadAd(ADXiluBannerAd xiluAd, ADXiluAdapterParams adapterParams, ADXiluBannerAdListener listener) {
        if (ADXiluAdUtil.isReleased(xiluAd)) {
            return;
        }
        String platformPosId = adapterParams.getPlatformPosInfo().getPlatformPosId();
        TTAdNative adNative = TTAdInitManager.getInstance().getAdNative(xiluAd.getActivity());
        if (adNative == null) {
            // Reported straight to the listener, since no adapter listener exists yet.
            listener.onAdFailed(ADXiluError.createError("csj", platformPosId, -20102, "穿山甲SDK未初始化"));
            return;
        }
        ViewGroup container = xiluAd.getContainer();
        // The container may not be laid out yet, so 0 falls back to the screen width; an
        // unmeasured container on a 1080-pixel-wide screen asks for 1080.
        int width = container != null ? container.getWidth() : 0;
        if (width <= 0) {
            width = xiluAd.getActivity().getResources().getDisplayMetrics().widthPixels;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(platformPosId)
                .setExpressViewAcceptedSize(width, 0)
                .build();
        // BannerAdListener 不会停止超时，所以这里不开始超时倒计时
        mBannerAdListener = new BannerAdListener(xiluAd, adapterParams.getPosId(), platformPosId, listener);
        adNative.loadBannerExpressAd(adSlot, mBannerAdListener);
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void release() {
        if (mBannerAdListener != null) {
            mBannerAdListener.release();
            mBannerAdListener = null;
        }
    }
}
