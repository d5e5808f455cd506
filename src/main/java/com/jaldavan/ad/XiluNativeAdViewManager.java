package com.jaldavan.ad;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * Xilu 原生广告视图管理器
 * 负责创建和管理 XiluNativeAdView 实例，并处理属性和事件
 */
public class XiluNativeAdViewManager extends SimpleViewManager<XiluNativeAdView> {

    public static final String REACT_CLASS = "XiluNativeAdView";
    private ReactApplicationContext mReactContext;

    public XiluNativeAdViewManager(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected XiluNativeAdView createViewInstance(ThemedReactContext reactContext) {
        // 优先使用当前 Activity 作为 Context
        Activity activity = reactContext.getCurrentActivity();
        // A ThemedReactContext may have no current Activity; the view is then built on the themed
        // context instead of failing.
        if (activity != null) {
            return new XiluNativeAdView(activity);
        }
        // 如果Activity为空，回退到ThemedReactContext
        return new XiluNativeAdView(reactContext);
    }

    @ReactProp(name = "adUnitId")
    public void setAdUnitId(XiluNativeAdView view, String adUnitId) {
        view.setAdUnitId(adUnitId);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event name maps to a JS prop of the same name, so the view's events surface as
        // onAdLoaded, onAdExposed, onAdClicked, onAdClosed and onAdError.
        return MapBuilder.<String, Object>builder()
                .put("onAdLoaded", MapBuilder.of("registrationName", "onAdLoaded"))
                .put("onAdExposed", MapBuilder.of("registrationName", "onAdExposed"))
                .put("onAdClicked", MapBuilder.of("registrationName", "onAdClicked"))
                .put("onAdClosed", MapBuilder.of("registrationName", "onAdClosed"))
                .put("onAdError", MapBuilder.of("registrationName", "onAdError"))
                .build();
    }

    @Override
    public void onDropViewInstance(XiluNativeAdView view) {
        // The view's destroy() runs after the base drop handling, when React is releasing this
        // instance.
        super.onDropViewInstance(view);
        view.destroy();
    }
}
