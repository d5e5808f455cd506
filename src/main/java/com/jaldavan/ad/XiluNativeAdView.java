/*
 * Shows one template (express) ad from the ADXilu SDK for a React Native view. The ad is not drawn
 * inside this view: it goes into a separate container added to the Activity's android.R.id.content
 * frame, and that container is moved on every animation frame to sit over this view's screen
 * position. setAdUnitId posts a step that creates the container and then loads the ad. The SDK
 * listener renders the first express ad, and checkAdHeight polls until a real content height
 * exists before sending onAdLoaded to JavaScript. Vertical drags over the overlay are handed to
 * the window's decor view so the content beneath keeps scrolling, and destroy detaches everything
 * and sets mIsDestroyed so later callbacks are ignored.
 */
package com.jaldavan.ad;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluNativeExpressAdInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluNativeVideoListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

import java.util.List;

/**
 * 戏鹿原生信息流广告组件
 * 使用Overlay方案，将广告渲染到Activity的content层，支持滑动转发
 */
public class XiluNativeAdView extends RelativeLayout {
    private static final String TAG = "XiluNativeAdView";
    private Context mContext;
    /**
     * Resolved once in init by unwrapping the context. When no Activity is found it stays null,
     * and container creation, loading and position sync then all return early. destroy clears it.
     */
    private Activity mActivity;
    private String mAdUnitId;

    /**
     * Overlay parent held in the Activity's content frame, outside this view's own hierarchy. It
     * is null until createOverlayContainer succeeds, and null again after destroy.
     */
    private FrameLayout mAdContainer;
    private ADXiluNativeAd mNativeAd;
    private ADXiluNativeAdInfo mCurrentAdInfo;

    /**
     * Becomes true once an express ad has been rendered. loadAd returns early while it is set, so
     * a later setAdUnitId call does not load a second ad; closing the ad does not reset it.
     */
    private boolean mIsLoaded = false;
    /**
     * Volatile because SDK callbacks and posted tasks check it. Every such entry point tests it
     * first so that work arriving after destroy does nothing.
     */
    private volatile boolean mIsDestroyed = false;

    /**
     * Records the height last sent with onAdLoaded, either the measured value or the 300 px
     * fallback.
     */
    private int mLastReportedHeight = 0;
    /**
     * Stays 0 until checkAdHeight settles a height. While it is 0, syncPosition sizes the overlay
     * WRAP_CONTENT, and its visibility test reduces to screenY > 0.
     */
    private int mConfirmedAdHeight = 0;

    // 位置同步相关
    private boolean mIsSyncing = false;
    /**
     * Re-posts itself with postOnAnimation once per frame, so the overlay tracks this view while
     * it scrolls. The loop ends when mIsSyncing is cleared or the view is destroyed.
     */
    private final Runnable mSyncRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsDestroyed || !mIsSyncing) return;
            syncPosition();
            if (mIsSyncing && !mIsDestroyed) {
                postOnAnimation(this);
            }
        }
    };

    public XiluNativeAdView(Context context) {
        super(context);
        init(context);
    }

    public XiluNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mActivity = resolveActivity(context);
        setBackgroundColor(Color.TRANSPARENT);
        Log.d(TAG, "XiluNativeAdView 初始化完成 - Overlay模式");
    }

    /**
     * Walks down through ContextWrapper layers until an Activity is found. It returns null if the
     * chain ends at a context that is neither a wrapper nor an Activity.
     */
    private Activity resolveActivity(Context context) {
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) return (Activity) ctx;
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A destroyed view that gets attached again must not restart the per-frame loop.
        if (mIsDestroyed) return;
        Log.d(TAG, "onAttachedToWindow");
        startPositionSync();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
        stopPositionSync();
        // The overlay lives in the Activity's content frame, so it is hidden while this view is off
        // the window; syncPosition shows it again after the view is attached.
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
    }

    private void startPositionSync() {
        // The mIsSyncing guard keeps repeated attaches from queuing a second runnable, which would
        // make syncPosition run twice per frame.
        if (mIsSyncing || mIsDestroyed) return;
        mIsSyncing = true;
        postOnAnimation(mSyncRunnable);
        Log.d(TAG, "位置同步已启动");
    }

    private void stopPositionSync() {
        // Clearing the flag first also makes a frame callback that is already queued return
        // without syncing.
        mIsSyncing = false;
        removeCallbacks(mSyncRunnable);
        Log.d(TAG, "位置同步已停止");
    }

    /**
     * Converts this view's screen position into margins inside the content frame. Example: the
     * view is at screen (0, 900) and the content frame at (0, 80), so the overlay gets leftMargin
     * 0 and topMargin 820. If the content frame is not found, frameLoc stays (0, 0) and raw screen
     * coordinates are used.
     */
    private void syncPosition() {
        if (mIsDestroyed || mAdContainer == null || mActivity == null) return;
        if (mActivity.isFinishing() || mActivity.isDestroyed()) return;

        try {
            int[] loc = new int[2];
            getLocationOnScreen(loc);
            int screenX = loc[0];
            int screenY = loc[1];

            ViewGroup contentFrame = mActivity.findViewById(android.R.id.content);
            int[] frameLoc = new int[2];
            if (contentFrame != null) {
                contentFrame.getLocationOnScreen(frameLoc);
            }

            int x = screenX - frameLoc[0];
            int y = screenY - frameLoc[1];
            int w = getWidth();
            // Before a height is confirmed, WRAP_CONTENT lets the overlay size itself to the ad
            // view.
            int h = mConfirmedAdHeight > 0 ? mConfirmedAdHeight : ViewGroup.LayoutParams.WRAP_CONTENT;

            // 检查是否可见
            int screenH = getResources().getDisplayMetrics().heightPixels;
            // This is a vertical-only test against the display height. With screenH 2400, screenY
            // -100 and a height of 300, the sum -100 + 300 = 200 > 0, so the overlay counts as
            // visible. The horizontal position is not checked.
            boolean visible = (screenY < screenH) && (screenY + mConfirmedAdHeight > 0);

            // The cast assumes the content frame gives its children FrameLayout params; any
            // exception here is caught below and only logged.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAdContainer.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(w > 0 ? w : ViewGroup.LayoutParams.MATCH_PARENT, h);
            }

            params.leftMargin = x;
            params.topMargin = y;
            params.width = w > 0 ? w : ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = h;
            mAdContainer.setLayoutParams(params);

            // 控制可见性
            if (mAdContainer.getChildCount() > 0) {
                mAdContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "syncPosition失败: " + e.getMessage());
        }
    }

    /**
     * Each call posts one create-and-load step to the UI thread. A second call is absorbed by the
     * early returns in createOverlayContainer and loadAd once they apply.
     */
    public void setAdUnitId(String adUnitId) {
        if (mIsDestroyed) return;
        Log.d(TAG, "setAdUnitId: " + adUnitId);

        // A null, empty, or literal "null" id is replaced with the placeholder id.
        if (adUnitId == null || adUnitId.isEmpty() || "null".equals(adUnitId)) {
            mAdUnitId = "YOUR_AD_UNIT_ID"; // 默认广告位ID
        } else {
            mAdUnitId = adUnitId;
        }

        post(() -> {
            if (!mIsDestroyed) {
                createOverlayContainer();
                loadAd();
            }
        });
    }

    /**
     * Runs at most once per view because of the mAdContainer check. The container is added last to
     * the content frame, so it draws above the frame's earlier children. It starts INVISIBLE, at
     * MATCH_PARENT by WRAP_CONTENT in the top-left corner, until syncPosition positions it.
     */
    private void createOverlayContainer() {
        if (mIsDestroyed || mAdContainer != null) return;
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            Log.e(TAG, "无法创建Overlay - Activity无效");
            return;
        }

        try {
            ViewGroup contentFrame = mActivity.findViewById(android.R.id.content);
            if (contentFrame == null) {
                Log.e(TAG, "content frame为null");
                return;
            }

            // 创建可转发触摸的容器
            mAdContainer = new TouchForwardingLayout(mActivity);
            mAdContainer.setVisibility(View.INVISIBLE);
            mAdContainer.setBackgroundColor(Color.TRANSPARENT);

            FrameLayout.LayoutParams iniParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            contentFrame.addView(mAdContainer, iniParams);

            Log.d(TAG, "Overlay容器已创建并添加到content frame");
        } catch (Exception e) {
            Log.e(TAG, "创建Overlay容器失败: " + e.getMessage());
        }
    }

    /**
     * The order is: create the SDK object, set size and mute parameters, attach the listener, then
     * request. The listener must be in place before loadAd so the request's callbacks reach it.
     */
    private void loadAd() {
        if (mIsLoaded || mIsDestroyed) return;
        Log.d(TAG, "开始加载原生广告 - 广告位ID: " + mAdUnitId);

        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            sendErrorEvent("无效Activity");
            return;
        }

        try {
            // An earlier ad that never rendered, from a failed or repeated load, is released first.
            if (mNativeAd != null) {
                mNativeAd.release();
            }
            mNativeAd = new ADXiluNativeAd(mActivity);
        } catch (Exception e) {
            sendErrorEvent("创建广告对象失败: " + e.getMessage());
            return;
        }

        try {
            // The requested width is the full display width in pixels, not this view's width.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            ADXiluExtraParams param = new ADXiluExtraParams.Builder()
                    .adSize(new ADXiluAdSize(screenWidth, 0))
                    .nativeAdPlayWithMute(true)
                    .build();
            mNativeAd.setLocalExtraParams(param);
        } catch (Exception e) {
            // A failure to set parameters is only logged; the load request still goes ahead.
            Log.e(TAG, "设置广告参数失败: " + e.getMessage());
        }

        mNativeAd.setListener(new ADXiluNativeAdListener() {
            @Override
            public void onAdReceive(List<ADXiluNativeAdInfo> list) {
                if (mIsDestroyed) return;
                Log.d(TAG, "onAdReceive广告列表大小: " + (list == null ? 0 : list.size()));
                if (list == null || list.isEmpty()) {
                    sendErrorEvent("广告位ID错误或为空");
                    return;
                }

                // Only the first entry of the list is used.
                ADXiluNativeAdInfo ad = list.get(0);
                mCurrentAdInfo = ad;

                Log.d(TAG, "广告类型: " + (ad.isNativeExpress() ? "模板广告" : "原生广告"));

                if (ad.isNativeExpress()) {
                    // This cast depends on the isNativeExpress check just above it.
                    renderExpressAd((ADXiluNativeExpressAdInfo) ad);
                } else {
                    // 原生广告暂时不支持，只支持模板广告
                    sendErrorEvent("当前仅支持模板广告，非模板广告类型暂不支持");
                }
            }

            @Override
            public void onAdFailed(ADXiluError error) {
                if (mIsDestroyed) return;
                Log.e(TAG, "onAdFailed: " + error.toString());
                sendErrorEvent("广告加载失败: " + error.toString());
            }

            @Override
            public void onAdExpose(ADXiluNativeAdInfo ad) {
                if (mIsDestroyed) return;
                sendExposedEvent();
            }

            @Override
            public void onAdClick(ADXiluNativeAdInfo ad) {
                if (mIsDestroyed) return;
                sendClickedEvent();
            }

            @Override
            public void onAdClose(ADXiluNativeAdInfo ad) {
                if (mIsDestroyed) return;
                Log.d(TAG, "广告被关闭");
                // With the children removed, syncPosition keeps the container GONE. mIsLoaded
                // stays true, so the ad is not loaded again.
                if (mAdContainer != null) {
                    mAdContainer.setVisibility(View.GONE);
                    mAdContainer.removeAllViews();
                }
                sendClosedEvent();
            }

            @Override
            public void onRenderFailed(ADXiluNativeAdInfo ad, ADXiluError error) {
                if (mIsDestroyed) return;
                Log.e(TAG, "onRenderFailed: " + error.toString());
                sendErrorEvent("广告渲染失败: " + error.toString());
            }
        });

        try {
            mNativeAd.loadAd(mAdUnitId, 1);
            Log.d(TAG, "广告加载请求已发送");
        } catch (Exception e) {
            Log.e(TAG, "加载广告请求失败: " + e.getMessage());
            sendErrorEvent("加载广告请求失败: " + e.getMessage());
        }
    }

    /**
     * Clears any earlier ad view, adds the new one, renders into the container and marks the view
     * loaded. Height measuring is delayed 500 ms because the new child has no height until a
     * layout pass has run.
     */
    private void renderExpressAd(ADXiluNativeExpressAdInfo ad) {
        if (mIsDestroyed || ad == null || mAdContainer == null) return;

        // 设置视频监听（如果是视频广告）
        if (ad.isVideo()) {
            // These video callbacks only log; they do not send any events to JavaScript.
            ad.setVideoListener(new ADXiluNativeVideoListener() {
                @Override
                public void onVideoLoad(ADXiluNativeAdInfo ad) {
                    if (!mIsDestroyed) Log.d(TAG, "onVideoLoad");
                }

                @Override
                public void onVideoStart(ADXiluNativeAdInfo ad) {
                    if (!mIsDestroyed) Log.d(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause(ADXiluNativeAdInfo ad) {
                    if (!mIsDestroyed) Log.d(TAG, "onVideoPause");
                }

                @Override
                public void onVideoComplete(ADXiluNativeAdInfo ad) {
                    if (!mIsDestroyed) Log.d(TAG, "onVideoComplete");
                }

                @Override
                public void onVideoError(ADXiluNativeAdInfo ad, ADXiluError error) {
                    if (!mIsDestroyed) Log.d(TAG, "onVideoError: " + error.toString());
                }
            });
        }

        // 渲染广告
        mAdContainer.removeAllViews();
        View adView = ad.getNativeExpressAdView(mAdContainer);
        ADXiluViewUtil.addAdViewToAdContainer(mAdContainer, adView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ad.render(mAdContainer);
        mIsLoaded = true;
        Log.d(TAG, "模板广告已渲染到Overlay容器");

        postDelayed(() -> checkAdHeight(0), 500L);
    }

    /**
     * Polls up to seven times, 500 ms apart: attempt 0 runs 500 ms after render and attempt 6
     * about 3.5 s after. If a height is found it is applied to the container. If attempt 6 still
     * measures 0, the fixed 300 px height is used instead. Either way onAdLoaded is sent exactly
     * once.
     */
    private void checkAdHeight(int attempt) {
        if (mIsDestroyed || mAdContainer == null) return;

        int actualHeight = measureAdContentHeight();
        Log.d(TAG, "checkAdHeight 第" + (attempt + 1) + "次尝试, contentHeight=" + actualHeight + ", containerHeight=" + mAdContainer.getHeight());

        if (actualHeight > 0) {
            mConfirmedAdHeight = actualHeight;
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAdContainer.getLayoutParams();
            if (params != null) {
                params.height = actualHeight;
                mAdContainer.setLayoutParams(params);
            }
            // Repositions right away so the new height applies without waiting for the next frame.
            syncPosition();
            mLastReportedHeight = actualHeight;
            // The reported width is this view's width, while the height is the overlay content's
            // height.
            sendLoadedEventWithSize(getWidth(), actualHeight);
            Log.d(TAG, "广告高度确认: " + actualHeight + "px");
        } else if (attempt < 6) {
            postDelayed(() -> checkAdHeight(attempt + 1), 500);
        } else {
            // 300 is in raw pixels and is not scaled by display density.
            mConfirmedAdHeight = 300;
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAdContainer.getLayoutParams();
            if (params != null) {
                params.height = 300;
                mAdContainer.setLayoutParams(params);
            }
            syncPosition();
            mLastReportedHeight = 300;
            sendLoadedEventWithSize(getWidth(), 300);
            Log.w(TAG, "广告高度检测超时，使用默认高度 300px");
        }
    }

    /**
     * Takes the largest of each direct child's laid-out and measured height, and each grandchild's
     * laid-out height; it does not look any deeper. It returns 0 when there are no children or
     * nothing has been laid out yet.
     */
    private int measureAdContentHeight() {
        if (mAdContainer == null) return 0;
        int maxHeight = 0;
        for (int i = 0; i < mAdContainer.getChildCount(); i++) {
            View child = mAdContainer.getChildAt(i);
            if (child != null) {
                int h = child.getHeight();
                int mh = child.getMeasuredHeight();
                if (h > maxHeight) maxHeight = h;
                if (mh > maxHeight) maxHeight = mh;
                if (child instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) child;
                    for (int j = 0; j < vg.getChildCount(); j++) {
                        View sub = vg.getChildAt(j);
                        if (sub != null) {
                            int subH = sub.getHeight();
                            if (subH > maxHeight) maxHeight = subH;
                        }
                    }
                }
            }
        }
        return maxHeight;
    }

    /**
     * Events are delivered through RCTEventEmitter under this view's id. They are only sent when
     * getContext() is a ReactContext; otherwise nothing is emitted.
     */
    private void sendLoadedEventWithSize(int width, int height) {
        if (mIsDestroyed) return;
        try {
            Context context = getContext();
            if (context instanceof ReactContext) {
                WritableMap event = Arguments.createMap();
                event.putString("message", "模板广告加载成功");
                event.putInt("width", width);
                event.putInt("height", height);
                ((ReactContext) context).getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "onAdLoaded", event);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendLoadedEvent失败: " + e.getMessage());
        }
    }

    private void sendExposedEvent() {
        if (mIsDestroyed) return;
        try {
            Context context = getContext();
            if (context instanceof ReactContext) {
                WritableMap event = Arguments.createMap();
                event.putString("message", "广告已曝光");
                ((ReactContext) context).getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "onAdExposed", event);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendExposedEvent失败: " + e.getMessage());
        }
    }

    private void sendClickedEvent() {
        if (mIsDestroyed) return;
        try {
            Context context = getContext();
            if (context instanceof ReactContext) {
                WritableMap event = Arguments.createMap();
                event.putString("message", "广告被点击");
                ((ReactContext) context).getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "onAdClicked", event);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendClickedEvent失败: " + e.getMessage());
        }
    }

    private void sendClosedEvent() {
        if (mIsDestroyed) return;
        try {
            Context context = getContext();
            if (context instanceof ReactContext) {
                WritableMap event = Arguments.createMap();
                event.putString("message", "广告已关闭");
                ((ReactContext) context).getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "onAdClosed", event);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendClosedEvent失败: " + e.getMessage());
        }
    }

    /**
     * The same text is sent under both the message and error keys.
     */
    private void sendErrorEvent(String error) {
        if (mIsDestroyed) return;
        try {
            Context context = getContext();
            if (context instanceof ReactContext) {
                WritableMap event = Arguments.createMap();
                event.putString("message", error);
                event.putString("error", error);
                ((ReactContext) context).getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "onAdError", event);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendErrorEvent失败: " + e.getMessage());
        }
    }

    /**
     * Repeated calls are ignored. The flag is set before anything is released, so SDK callbacks
     * fired during release are dropped. The container is only removed from the content frame while
     * the Activity is still alive; otherwise the reference is just dropped.
     */
    public void destroy() {
        if (mIsDestroyed) return;
        Log.d(TAG, "destroy 开始清理资源");
        mIsDestroyed = true;

        stopPositionSync();

        if (mAdContainer != null) {
            try {
                mAdContainer.removeAllViews();
                mAdContainer.setVisibility(View.GONE);
                if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    ViewGroup contentFrame = mActivity.findViewById(android.R.id.content);
                    if (contentFrame != null) {
                        contentFrame.removeView(mAdContainer);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "移除Overlay容器失败: " + e.getMessage());
            }
            mAdContainer = null;
        }

        if (mNativeAd != null) {
            try {
                mNativeAd.release();
            } catch (Exception e) {
                Log.e(TAG, "release原生广告失败: " + e.getMessage());
            }
            mNativeAd = null;
        }

        // Resetting the state, including mActivity, makes every later entry point return early.
        mCurrentAdInfo = null;
        mIsLoaded = false;
        mLastReportedHeight = 0;
        mConfirmedAdHeight = 0;
        mActivity = null;
    }

    /** 可转发触摸事件的FrameLayout */
    private class TouchForwardingLayout extends FrameLayout {
        private boolean mIsScrolling = false;
        /**
         * Set while an event is forwarded to the window root, which routes it back to this layout.
         */
        private boolean mIsForwarding = false;
        private float mDownX, mDownY;
        /**
         * 20 raw pixels, not scaled by density.
         */
        private static final int TOUCH_SLOP = 20;

        public TouchForwardingLayout(Context context) {
            super(context);
        }

        /**
         * DOWN is never intercepted, so taps reach the ad. A MOVE is intercepted once the vertical
         * travel exceeds 20 px and also exceeds the horizontal travel. For example, dx 5 and dy 25
         * intercepts, while dx 30 and dy 25 does not. Raw screen coordinates are used because this
         * layout itself moves every frame while the content scrolls.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (mIsDestroyed) return false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    mIsScrolling = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getRawX() - mDownX);
                    float dy = Math.abs(ev.getRawY() - mDownY);
                    if (dy > TOUCH_SLOP && dy > dx) {
                        mIsScrolling = true;
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        /**
         * After interception, every event of the gesture is dispatched to the decor view. Because
         * this layout sits inside that tree, the event can come back here, and mIsForwarding
         * prevents handling it again. Returning true keeps the rest of the gesture coming to this
         * layout, and UP or CANCEL ends the scroll state.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (mIsDestroyed) return false;
            if (mIsScrolling) {
                // The forwarded event came back here; it is not handled again.
                if (mIsForwarding) return false;
                try {
                    Activity activity = mActivity;
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        View decorView = activity.getWindow().getDecorView();
                        if (decorView != null) {
                            mIsForwarding = true;
                            decorView.dispatchTouchEvent(ev);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "转发触摸事件失败: " + e.getMessage());
                } finally {
                    mIsForwarding = false;
                }
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    mIsScrolling = false;
                }
                return true;
            }
            // Events outside a scroll gesture get normal FrameLayout handling.
            return super.onTouchEvent(ev);
        }
    }
}
