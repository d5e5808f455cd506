/*
 * Turns ADXiluBannerAd's listener calls into IAdLoader.ICallback calls. loadAd creates a new
 * banner on the held Activity and container and remembers it for destroy. Exposure, close and
 * failure are forwarded directly; clicks are not forwarded. On receive, the size is read from the
 * container's last child one UI-queue turn later and passed to onRenderView. Every forward is
 * skipped while no callback is set.
 */
package com.jaldavan.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * Banner 广告加载器：通过 ADXiluBannerAd 把 Banner 展示在给定容器内，结果转给 ICallback
 */
public class BannerAdLoader implements IAdLoader {
    private Activity mActivity;
    private ViewGroup mContainer;
    private ICallback mCallback;
    private ADXiluBannerAd mBannerAd;

    public BannerAdLoader(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
    }

    @Override
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    public void loadAd(AdInfo adInfo) {
        // The final local lets the posted receive check test this exact banner, even after
        // mBannerAd has been replaced or nulled.
        final ADXiluBannerAd bannerAd = new ADXiluBannerAd(mActivity, mContainer);
        mBannerAd = bannerAd;
        bannerAd.setListener(new ADXiluBannerAdListener() {
            @Override
            public void onAdReceive(ADXiluAdInfo adInfo) {
                // The looper shows the banner into the container right after this callback, so the
                // size is read on the next turn of the UI queue.
                mContainer.post(() -> {
                    // A banner released between receive and this posted run, or a view with no
                    // callback, gets no render call.
                    if (ADXiluAdUtil.isReleased(bannerAd) || mCallback == null) {
                        return;
                    }
                    int width = 0;
                    int height = 0;
                    // Positive layout-params sizes win, otherwise the measured size is used.
                    // Params 320×50 give 320,50; MATCH_PARENT (-1) with a measured width of 1080
                    // gives 1080. With no child the render reports 0×0.
                    if (mContainer.getChildCount() > 0) {
                        View view = mContainer.getChildAt(mContainer.getChildCount() - 1);
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        width = params != null && params.width > 0 ? params.width : view.getMeasuredWidth();
                        height = params != null && params.height > 0 ? params.height : view.getMeasuredHeight();
                    }
                    mCallback.onRenderView(mContainer, width, height);
                });
            }

            @Override
            public void onAdExpose(ADXiluAdInfo adInfo) {
                if (mCallback != null) {
                    mCallback.onADExposure();
                }
            }

            @Override
            public void onAdClick(ADXiluAdInfo adInfo) {
            }

            @Override
            public void onAdClose(ADXiluAdInfo adInfo) {
                if (mCallback != null) {
                    mCallback.onADClosed();
                }
            }

            @Override
            public void onAdFailed(ADXiluError error) {
                if (mCallback != null) {
                    mCallback.onFailed(error.toString());
                }
            }
        });
        // The listener is set before loading so no early callback is lost.
        bannerAd.loadAd(adInfo.getPosId());
    }

    /**
     * Banner 没有激励
     */
    @Override
    public void playReward() {
    }

    @Override
    public void destroy() {
        // Nulling after release makes a second destroy do nothing.
        if (mBannerAd != null) {
            mBannerAd.release();
            mBannerAd = null;
        }
    }
}
