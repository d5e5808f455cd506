/*
 * Wraps a loaded template banner ad for display. showBanner replaces the container's children with
 * the ad's template view, wires the dislike callback and renders. Picking a dislike option removes
 * the view and reports onAdClose. release destroys the ad and drops the Activity.
 */
package com.jaldavan.sdk.adapter.csj.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.data.ADXiluBannerAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * 穿山甲模板 Banner 广告信息：展示时把模板View放入容器并渲染，关闭按钮移除View并回调 onAdClose
 */
public class BannerAdInfo extends ADXiluBaseAdInfo<TTNativeExpressAd, ADXiluBannerAdListener> implements ADXiluBannerAdInfo {

    /**
     * Needed by the dislike dialog; cleared in release.
     */
    private Activity mActivity;

    public BannerAdInfo(Activity activity, String platformPosId) {
        super("csj", platformPosId);
        mActivity = activity;
    }

    @Override
    public void showBanner(ViewGroup container) {
        TTNativeExpressAd ad = getAdapterAdInfo();
        if (container == null || ad == null) {
            return;
        }
        final View adView = ad.getExpressAdView();
        // Clears anything shown before, so repeated calls leave a single banner in the container.
        container.removeAllViews();
        // 保留模板View自带的LayoutParams
        ADXiluViewUtil.addAdViewToAdContainer(container, adView, adView.getLayoutParams());
        ad.setDislikeCallback(mActivity, new TTNativeExpressAd.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // The view is detached before the listener is told, so the banner is already off
                // screen when onAdClose runs.
                ADXiluViewUtil.removeSelfFromParent(adView);
                if (getAdListener() != null) {
                    getAdListener().onAdClose(BannerAdInfo.this);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        ad.render();
    }

    @Override
    public void release() {
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().destroy();
        }
        // The ad is destroyed before the base release runs.
        super.release();
        mActivity = null;
    }
}
