/** Stand-in for the csj network client SDK (not the real SDK): the ad loader. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills every request for a non-empty code id and fails one for an empty id, on the main looper.
 */
class AdNative implements TTAdNative {

    static final int ERROR_EMPTY_CODE_ID = 40001;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    AdNative(Context context) {
        mContext = context;
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, 1, listener);
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, adSlot.getAdCount(), listener);
    }

    /**
     * Fills any non-empty code id at once, without the network requests the real SDK makes.
     */
    private void loadExpress(AdSlot adSlot, int count, NativeExpressAdListener listener) {
        mHandler.post(() -> {
            if (TextUtils.isEmpty(adSlot.getCodeId())) {
                listener.onError(ERROR_EMPTY_CODE_ID, "codeId is empty");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new ExpressAd(mContext, adSlot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(adSlot.getCodeId())) {
            mHandler.post(() -> listener.onError(ERROR_EMPTY_CODE_ID, "codeId is empty"));
            return;
        }
        RewardVideoAd ad = new RewardVideoAd(adSlot.getCodeId());
        mHandler.post(() -> listener.onRewardVideoAdLoad(ad));
        // Posted at once here; the real SDK waits until the video is downloaded.
        mHandler.post(() -> listener.onRewardVideoCached(ad));
    }
}
