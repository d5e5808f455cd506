package com.jaldavan.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * 戏鹿 Banner 广告组件（JS 的 AdView）：按 AdInfo 加载 Banner 并展示在自身内，
 * 结果以 topChange（JS onChange）和 viewExpose（JS onExposed）事件发给 JS。
 * 自然顺序为 AdInfo 的 index，AdViewManager 按此顺序逐个加载。
 */
public class AdView extends FrameLayout implements IAdLoader.ICallback, Comparable<AdView> {
    private static final String TAG = "AdView";
    private AdInfo mAdInfo;
    private IAdLoader mAdLoader;

    public AdView(ThemedReactContext context) {
        super(context);
    }

    public void setAdInfo(AdInfo adInfo) {
        mAdInfo = adInfo;
    }

    /**
     * Drops any earlier loader first, so a view has at most one banner loading or refreshing.
     */
    public void loadAd(Activity activity) {
        destroy();
        if (activity == null) {
            onFailed("Activity is null");
            return;
        }
        // The banner gets a container of its own: a banner that fails or is released takes its
        // container out of its parent, and this view has to stay in React's hierarchy.
        FrameLayout container = new FrameLayout(getContext());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAdLoader = new BannerAdLoader(activity, container);
        mAdLoader.setCallback(this);
        mAdLoader.loadAd(mAdInfo);
    }

    public void destroy() {
        if (mAdLoader != null) {
            mAdLoader.destroy();
            mAdLoader = null;
        }
    }

    @Override
    public int compareTo(AdView other) {
        return Integer.compare(mAdInfo.getIndex(), other.mAdInfo.getIndex());
    }

    @Override
    public void onRenderView(View view, int width, int height) {
        // React lays out its views itself and does not run Android layout for them, so the
        // banner's size is applied here or it would not show.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getLeft() + width, getTop() + height);
        WritableMap event = Arguments.createMap();
        event.putString("type", "render");
        event.putInt("width", width);
        event.putInt("height", height);
        sendEvent("topChange", event);
    }

    @Override
    public void onFailed(String error) {
        Log.e(TAG, "onFailed: " + error);
        WritableMap event = Arguments.createMap();
        event.putString("type", "error");
        event.putString("message", error);
        sendEvent("topChange", event);
    }

    @Override
    public void onADExposure() {
        sendEvent("viewExpose", Arguments.createMap());
    }

    @Override
    public void onDisliked(int code, String message) {
        WritableMap event = Arguments.createMap();
        event.putString("type", "dislike");
        event.putInt("code", code);
        event.putString("message", message);
        sendEvent("topChange", event);
    }

    @Override
    public void onADClosed() {
        removeAllViews();
        WritableMap event = Arguments.createMap();
        event.putString("type", "close");
        sendEvent("topChange", event);
    }

    private void sendEvent(String name, WritableMap event) {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), name, event);
    }
}
