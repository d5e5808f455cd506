/*
 * Looper for ad types that deliver one ad info object per callback. Each callback first records
 * state in the base looper (receive, exposure or click) and then forwards the event to the app's
 * listener, which is taken from the ad. An ad's identity in the status map is its info object's
 * hashCode.
 */
package com.jaldavan.sdk.core.base;

import android.os.Handler;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdInfoListener;

import java.util.Collections;

/**
 * 以单个广告信息回调的轮询器：记录状态、上报并转给应用的监听
 */
public abstract class BaseAdInfoLoadLooper<S extends BaseAdStatus, I extends ADXiluAdInfo, L extends ADXiluAdInfoListener<I>,
        A extends BaseXiluAd<L>> extends BaseAdLoadLooper<S, L, A> implements ADXiluAdInfoListener<I> {

    public BaseAdInfoLoadLooper(A ad, Handler handler) {
        super(ad, handler);
    }

    @Override
    public void onAdReceive(I adInfo) {
        // After release, or for a null ad, nothing is recorded or forwarded, so the app gets no
        // receive callback.
        if (isReleased() || adInfo == null) {
            return;
        }
        onPlatformReceive(Collections.singletonList(adInfo));
        L listener = getListener();
        if (listener != null) {
            listener.onAdReceive(adInfo);
        }
    }

    @Override
    public void onAdExpose(I adInfo) {
        if (adInfo != null) {
            // Exposure and click are keyed by hashCode, so they are deduplicated only for ads
            // recorded earlier by onAdReceive. A null info still reaches the listener.
            onPlatformExpose(adInfo.hashCode());
        }
        L listener = getListener();
        if (listener != null) {
            listener.onAdExpose(adInfo);
        }
    }

    @Override
    public void onAdClick(I adInfo) {
        if (adInfo != null) {
            onPlatformClick(adInfo.hashCode());
        }
        L listener = getListener();
        if (listener != null) {
            listener.onAdClick(adInfo);
        }
    }

    /**
     * Close is only forwarded; no state is kept and nothing is reported.
     */
    @Override
    public void onAdClose(I adInfo) {
        L listener = getListener();
        if (listener != null) {
            listener.onAdClose(adInfo);
        }
    }
}
