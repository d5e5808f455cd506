/*
 * Wraps one loaded native template ad. The app gets the template view from getNativeExpressAdView,
 * places it, then calls render. render attaches the interaction and dislike callbacks before
 * rendering, so show, click, render-failure and close events reach the ad listener. A successful
 * render is not reported. release destroys the ad and clears the Activity and the video listener.
 */
package com.jaldavan.sdk.adapter.csj.data;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * 穿山甲原生模板广告信息：应用把模板View放入容器后调用 render，展示、点击、渲染失败和关闭回调给监听
 */
public class NativeExpressAdInfo extends ADXiluBaseAdInfo<TTNativeExpressAd, ADXiluNativeAdListener> implements ADXiluNativeExpressAdInfo {

    private Activity mActivity;
    private ADXiluNativeVideoListener mVideoListener;

    public NativeExpressAdInfo(Activity activity, String platformPosId) {
        super("csj", platformPosId);
        mActivity = activity;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public boolean isVideo() {
        // 5 为视频模板
        return getAdapterAdInfo() != null && getAdapterAdInfo().getImageMode() == 5;
    }

    @Override
    public void setVideoListener(ADXiluNativeVideoListener listener) {
        mVideoListener = listener;
    }

    @Override
    public View getNativeExpressAdView(ViewGroup container) {
        // Returns the ad's own template view whatever container is passed; null before an ad is
        // attached.
        return getAdapterAdInfo() != null ? getAdapterAdInfo().getExpressAdView() : null;
    }

    @Override
    public void render(ViewGroup container) {
        TTNativeExpressAd ad = getAdapterAdInfo();
        // With no ad attached there is nothing to render and no callbacks are set.
        if (ad == null) {
            return;
        }
        // Captured so the dislike callback detaches the same view that was rendered.
        final View adView = ad.getExpressAdView();
        // Set before render() so the render outcome callbacks reach this listener.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (getAdListener() != null) {
                    getAdListener().onAdClick(NativeExpressAdInfo.this);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (getAdListener() != null) {
                    getAdListener().onAdExpose(NativeExpressAdInfo.this);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (getAdListener() != null) {
                    // The SDK's code and message are wrapped together with this ad's platform and
                    // position id.
                    getAdListener().onRenderFailed(NativeExpressAdInfo.this,
                            ADXiluError.createError(getPlatform(), getPlatformPosId(), code, msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //no action
            }
        });
        ad.setDislikeCallback(mActivity, new TTNativeExpressAd.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Removes the view from whatever parent holds it, then reports the close.
                ADXiluViewUtil.removeSelfFromParent(adView);
                if (getAdListener() != null) {
                    getAdListener().onAdClose(NativeExpressAdInfo.this);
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
        // The ad is destroyed before the base release runs.
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().destroy();
        }
        super.release();
        mActivity = null;
        mVideoListener = null;
    }
}
