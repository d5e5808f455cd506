/** Stand-in for the bz network client SDK (not the real SDK): the interstitial ad. */
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads for a non-empty unit id, fails for an empty one; showing posts onAdShown then onAdClosed.
 * Every callback is posted on the main looper. The price is a per-unit setting in cents (default
 * 0); win/loss notices are recorded.
 */
public class InterstitialAd {

    /** Error code for a request with an empty unit id. */
    public static final int ERROR_EMPTY_AD_UNIT_ID = 1001;

    private static final List<InterstitialAd> sCreated = new ArrayList<>();
    private static final Map<String, Integer> sPrices = new HashMap<>();

    private final String mAdUnitId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener mListener;
    private boolean mLoaded;
    private Double mWinPrice;
    private String mLossReason;

    public InterstitialAd(Context context, String adUnitId, InterstitialAdListener listener, long timeout) {
        mAdUnitId = adUnitId;
        mListener = listener;
        sCreated.add(this);
    }

    public void loadAd() {
        mHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            if (TextUtils.isEmpty(mAdUnitId)) {
                // The listener only takes a code: ERROR_EMPTY_AD_UNIT_ID means the unit id is empty.
                mListener.onAdFailedToLoad(ERROR_EMPTY_AD_UNIT_ID);
            } else {
                mLoaded = true;
                mListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void showAd(Activity activity) {
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onAdShown();
            }
        });
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onAdClosed();
            }
        });
    }

    /** The unit price in cents. */
    public int getECPM() {
        Integer cents = sPrices.get(mAdUnitId);
        return cents == null ? 0 : cents;
    }

    public void sendWinNotice(int price) {
        mWinPrice = (double) price;
    }

    public void sendLossNotice(int price, String reason) {
        mLossReason = reason;
    }

    public void destroy() {
        mListener = null;
        mLoaded = false;
    }

    public Double getWinPrice() {
        return mWinPrice;
    }

    public String getLossReason() {
        return mLossReason;
    }

    public static void setPrice(String adUnitId, int cents) {
        sPrices.put(adUnitId, cents);
    }

    /** The instances created since the last reset, for hosts to inspect. */
    public static List<InterstitialAd> created() {
        return new ArrayList<>(sCreated);
    }

    public static void reset() {
        sPrices.clear();
        sCreated.clear();
    }
}
