/*
 * Exposes a native ad view to React Native. React creates one view per JS component instance under
 * the registered name and passes the adUnitId prop straight through to it. The manager declares
 * five direct events the view may emit, and it destroys the view once React drops it.
 */
package com.jaldavan.ad;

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

    /**
     * JS must look the component up by exactly this name, because getName returns it as the
     * registration key.
     */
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
        // 使用 ThemedReactContext 作为 Context，视图的事件才能发送到JS；视图自己从中解析出 Activity
        return new XiluNativeAdView(reactContext);
    }

    @ReactProp(name = "adUnitId")
    public void setAdUnitId(XiluNativeAdView view, String adUnitId) {
        // React calls this whenever the prop changes, and may pass null when the prop is removed.
        view.setAdUnitId(adUnitId);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event key maps registrationName to the same string, so JS receives an event through
        // the prop of that name, such as onAdError.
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
        super.onDropViewInstance(view);
        // Runs after the base cleanup, so the view's ad resources are freed only once React no
        // longer tracks it.
        view.destroy();
    }
}
