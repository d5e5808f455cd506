/*
 * Adapts banner callbacks from the ad SDK to the app's ADXiluBannerAdListener, moving each one
 * onto the main thread through a Handler. A successful load wraps the first ad in a BannerAdInfo
 * and registers this object as that ad's interaction listener, so later show and click events come
 * back here. The stored adInfo is shared by the load, show, click and onAdReceive paths. release()
 * clears the banner, the ad info and all queued runnables, so callbacks that arrive after it do
 * nothing.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaldavan.sdk.ad.ADXiluBannerAd;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.adapter.csj.data.BannerAdInfo;
import com.jaldavan.sdk.util.ADXiluAdUtil;

import java.util.List;

public class BannerAdListener extends BaseAdListener<ADXiluBannerAdListener> implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {

    /**
     * Bound to the main looper, so every listener call below runs on the UI thread; release() sets
     * it to null.
     */
    private Handler handler;

    private ADXiluBannerAd bannerAd;

    /**
     * Set only by a successful load while the banner still has a container; until then click
     * callbacks and onAdReceive() deliver nothing.
     */
    private BannerAdInfo adInfo;

    public BannerAdListener(ADXiluBannerAd bannerAd, String posId, String platformPosId, ADXiluBannerAdListener adXiluBannerAdListener){
        super(posId, platformPosId, adXiluBannerAdListener);
        handler = new Handler(Looper.getMainLooper());
        this.bannerAd = bannerAd;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onAdFailed(errorCode, errorMsg);
                }
            });
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if(handler != null){
            handler.post(()->{
                // Only the first ad is checked and used; any further ads in the list are ignored.
                if((ads == null) || ads.isEmpty() || (ads.get(0) == null)
                        || ads.get(0).getExpressAdView() == null){
                    onAdFailed(-20110, "返回的广告数据为空");
                    return;
                }
                if(getAdListener() != null){
                    // A banner released between the request and this callback is dropped silently,
                    // without a failure callback.
                    if(ADXiluAdUtil.isReleased(bannerAd)){
                        return;
                    }
                    // With no container, no adInfo is built and the listener hears neither success
                    // nor failure.
                    if(bannerAd.getContainer() != null){
                        TTNativeExpressAd ad = ads.get(0);
                        adInfo = new BannerAdInfo(bannerAd.getActivity(), getPlatformPosId());
                        adInfo.setAdapterAdInfo(ad);
                        adInfo.setAdListener(getAdListener());
                        ad.setSlideIntervalTime(0);
                        // Without this registration, onAdShow and onAdClicked below would never be
                        // called for this ad.
                        ad.setExpressInteractionListener(this);
                        getAdListener().onAdReceive(adInfo);
                    }
                }
            });
        }
    }

    /**
     * Delivers the stored adInfo again; nothing happens if no load has succeeded or after release.
     */
    public void onAdReceive(){
        if(handler != null){
            handler.post(() -> {
                if(getAdListener() != null && adInfo != null){
                    getAdListener().onAdReceive(adInfo);
                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        bannerAd = null;
        if(adInfo != null){
            adInfo.release();
            adInfo = null;
        }
        if(handler != null){
            // Removing the pending runnables keeps a queued callback from reaching the listener
            // once the fields are cleared.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        System.out.println("TRACE_CLICK CSJ BannerAdListener.onAdClicked called, type=" + type);
        if(handler != null){
            handler.post(() -> {
                System.out.println("TRACE_CLICK CSJ BannerAdListener posting onAdClick, e=" + adInfo);
                if(getAdListener() != null && adInfo != null){
                    getAdListener().onAdClick(adInfo);
                }
            });
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        System.out.println("AdRequestReportApi CSJ BannerAdListener.onAdShow called");
        if(handler != null){
            handler.post(() -> {
                if(adInfo != null && adInfo.getAdapterAdInfo() != null
                        && adInfo.getAdapterAdInfo().getMediationManager() != null
                        && adInfo.getAdapterAdInfo().getMediationManager().getShowEcpm() != null){
                    try {
                        String ecpmString = adInfo.getAdapterAdInfo().getMediationManager().getShowEcpm().getEcpm();
                        if((ecpmString != null) && !ecpmString.isEmpty()){
                            // The eCPM string is truncated to an int, so "152.8" gives 152 and
                            // "-3" gives 0; a non-numeric string is caught and leaves the bid
                            // unset.
                            double ecpm = Double.parseDouble(ecpmString);
                            if(ecpm < 0){
                                ecpm = 0;
                            }
                            adInfo.setBidECPMCent((int)ecpm);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Exposure is still reported when the eCPM is missing, and even if adInfo is null.
                if(getAdListener() != null){
                    getAdListener().onAdExpose(adInfo);
                }
            });
        }
    }

    /**
     * Render results are ignored; only load, show and click reach the app listener.
     */
    @Override
    public void onRenderFail(View view, String msg, int code) {
        //no action
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        //no action
    }
}
