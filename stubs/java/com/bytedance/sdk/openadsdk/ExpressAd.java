/** Stand-in for the csj network client SDK (not the real SDK): the express ad a load returns. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A solid view of the slot's accepted size (height 0 -> 150px) with a small close button tagged
 * "close". Clicks and render results are posted on the main looper; win/loss notices are recorded.
 */
public class ExpressAd implements TTNativeExpressAd {

    private final Context mContext;
    private final AdSlot mAdSlot;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mView;
    private ExpressAdInteractionListener mListener;
    private DislikeInteractionCallback mDislikeCallback;
    private Double mWinPrice;
    private String mLossReason;

    ExpressAd(Context context, AdSlot adSlot) {
        mContext = context;
        mAdSlot = adSlot;
    }

    @Override
    public View getExpressAdView() {
        if (mView == null) {
            int width = (int) mAdSlot.getExpressViewAcceptedWidth();
            int height = (int) mAdSlot.getExpressViewAcceptedHeight();
            mView = new FrameLayout(mContext);
            mView.setBackgroundColor(Color.rgb(0x33, 0x99, 0xcc));
            mView.setLayoutParams(new ViewGroup.LayoutParams(
                    width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : 150));
            // Keeps its height when a host lays it out with WRAP_CONTENT, as a rendered ad would.
            mView.setMinimumHeight(height > 0 ? height : 150);
            mView.setOnClickListener(v -> mHandler.post(() -> {
                if (mListener != null) {
                    mListener.onAdClicked(v, 1);
                }
            }));
            TextView close = new TextView(mContext);
            close.setText("×");
            close.setTag("close");
            close.setOnClickListener(v -> mHandler.post(() -> {
                if (mDislikeCallback != null) {
                    mDislikeCallback.onSelected(0, "close", false);
                }
            }));
            mView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return mView;
    }

    @Override
    public void render() {
        View view = getExpressAdView();
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onRenderSuccess(view, view.getLayoutParams().width, view.getLayoutParams().height);
            }
        });
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onAdShow(view, 1);
            }
        });
    }

    @Override
    public void setSlideIntervalTime(int intervalTime) {
        // The stand-in shows a single ad and never slides.
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    @Override
    public int getImageMode() {
        return 3;
    }

    @Override
    public MediationManager getMediationManager() {
        return new MediationManager(mAdSlot.getCodeId());
    }

    @Override
    public void destroy() {
        mListener = null;
        mDislikeCallback = null;
    }

    @Override
    public void win(Double auctionPrice) {
        mWinPrice = auctionPrice;
    }

    @Override
    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        mLossReason = lossReason;
    }

    /** The placement price in cents. */
    public int getBidEcpm() {
        return TTAdSdk.getPrice(mAdSlot.getCodeId());
    }

    public Double getWinPrice() {
        return mWinPrice;
    }

    public String getLossReason() {
        return mLossReason;
    }
}
