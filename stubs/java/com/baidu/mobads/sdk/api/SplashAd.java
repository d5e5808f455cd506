/** Stand-in for the bqt network client SDK (not the real SDK): the splash ad. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads for a non-empty place id, fails for an empty one; shown, it fills the container with a
 * solid view whose click is an ad click. Every callback is posted on the main looper. The price is
 * a per-placement setting in cents (default 0); bidding notices are recorded.
 */
public class SplashAd {

    private static final List<SplashAd> sCreated = new ArrayList<>();
    private static final Map<String, Integer> sPrices = new HashMap<>();

    private final String mAdPlaceId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SplashInteractionListener mListener;
    private View mAdView;
    private Double mWinPrice;
    private String mLossReason;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        mAdPlaceId = adPlaceId;
        mListener = listener;
        sCreated.add(this);
    }

    public void load() {
        mHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            if (TextUtils.isEmpty(mAdPlaceId)) {
                mListener.onAdFailed("adPlaceId is empty");
            } else {
                mListener.onADLoaded();
            }
        });
    }

    public void show(ViewGroup container) {
        mAdView = new View(container.getContext());
        mAdView.setBackgroundColor(Color.rgb(0xcc, 0x66, 0x33));
        mAdView.setOnClickListener(v -> mHandler.post(() -> {
            if (mListener != null) {
                mListener.onAdClick();
            }
        }));
        container.addView(mAdView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onAdPresent();
            }
        });
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onADExposed();
            }
        });
    }

    /** The placement price in cents as text, "" when 0. */
    public String getECPMLevel() {
        int cents = getPrice(mAdPlaceId);
        return cents == 0 ? "" : String.valueOf(cents);
    }

    public void biddingSuccess(String secondPrice) {
        mWinPrice = TextUtils.isEmpty(secondPrice) ? null : Double.valueOf(secondPrice);
    }

    public void biddingFail(String reason) {
        mLossReason = reason;
    }

    public void destroy() {
        mListener = null;
        if (mAdView != null && mAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        }
        mAdView = null;
    }

    public Double getWinPrice() {
        return mWinPrice;
    }

    public String getLossReason() {
        return mLossReason;
    }

    public static void setPrice(String adPlaceId, int cents) {
        sPrices.put(adPlaceId, cents);
    }

    private static int getPrice(String adPlaceId) {
        Integer cents = sPrices.get(adPlaceId);
        return cents == null ? 0 : cents;
    }

    /** The instances created since the last reset, for hosts to inspect. */
    public static List<SplashAd> created() {
        return new ArrayList<>(sCreated);
    }

    public static void reset() {
        sPrices.clear();
        sCreated.clear();
    }
}
