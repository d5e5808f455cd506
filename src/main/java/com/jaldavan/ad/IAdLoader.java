/*
 * Contract for an ad loader that loads from an AdInfo and reports the rendered view and its size,
 * failure, exposure, dislike and close, plus reward events for rewarded ads.
 */
package com.jaldavan.ad;

import android.view.View;

public interface IAdLoader {
    void loadAd(AdInfo adInfo);
    void setCallback(ICallback callback);
    void destroy();
    void playReward();

    public interface ICallback {
        void onRenderView(View view, int width, int height);
        void onFailed(String error);
        void onADExposure();
        void onDisliked(int code, String message);
        void onADClosed();
    }

    public interface IRewardCallback extends ICallback{
        void onReward();
        void onVideoComplete();
    }
}
