/*
 * Exposes ad features to React Native JavaScript as promise-based methods of a native module. The
 * splash, native, interstitial and reward paths hand the work to Xilu*Manager classes. The native
 * manager is created once on the first load and then reused, while the interstitial and reward
 * managers are replaced on every load call. Their show and query methods act on whatever instance
 * the last load left behind, so a load must come before a show. The splash path builds a new
 * manager and a full-window container on each call, and the manager's listener settles the promise
 * later. initSDK, preloadSplashAd, getSDKVersion, setDebugMode and getAdConfig resolve straight
 * away with maps built in place, and sendLogEvent pushes log lines to JavaScript as device events.
 */
package com.jaldavan.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

/**
 * 广告SDK React Native模块
 * 提供广告SDK初始化、开屏广告等功能的React Native接口
 */
public class XiluAdModule extends ReactContextBaseJavaModule {
    
    /**
     * TAG labels every Log call in this class; MODULE_NAME is what getName returns, and it is the
     * key under which JavaScript finds this module in NativeModules.
     */
    private static final String TAG = "XiluAdModule";
    private static final String MODULE_NAME = "XiluAdModule";
    
    /**
     * Held so sendEvent can reach the JavaScript event emitter; it is the same context passed to
     * super.
     */
    private ReactApplicationContext mReactContext;
    /**
     * Created on the first loadNativeAds and then kept, so getNativeAdData, getAllNativeAdData,
     * the event methods and clearNativeAdCache all reach the instance that loaded the ads.
     */
    private XiluNativeAdManager mNativeAdManager;   // 原生广告管理器
    /**
     * A new instance replaces this on each loadInterstitialAd, so showInterstitialAd and
     * isInterstitialAdLoaded act on the most recent load only.
     */
    private XiluInterstitialAdManager mInterstitialAdManager; // 插屏广告管理器
    /**
     * Replaced on each loadRewardAd, like the interstitial manager; showRewardAd and
     * isRewardAdLoaded see only the latest instance.
     */
    private XiluRewardAdManager mRewardAdManager;   // 激励视频广告管理器
    
    /**
     * 构造函数
     */
    public XiluAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        // Every manager starts null; the methods that need one reject, resolve false or do nothing
        // until a load call creates it.
        mNativeAdManager = null;
        mInterstitialAdManager = null;
        mRewardAdManager = null;
    }
    
    /**
     * 获取模块名称
     */
    @Override
    public String getName() {
        return MODULE_NAME;
    }
    
    /**
     * 初始化SDK
     * @param appId 应用ID
     * @param promise Promise回调
     */
    @ReactMethod
    public void initSDK(String appId, Promise promise) {
        // Resolves at once with a success flag, fixed ID strings and XiluAdConfig.isConfigured();
        // appId appears only in the log line, so the catch sees only failures while the map is
        // built.
        try {
            Log.i(TAG, "初始化SDK: " + appId);
            
            // 返回成功结果
            WritableMap result = Arguments.createMap();
            result.putBoolean("success", true);
            result.putString("message", "SDK初始化成功");
            result.putString("appId", "your_app_id");
            result.putString("splashAdUnitId", "your_splash_ad_unit_id");
            result.putString("nativeAdUnitId", "your_native_ad_unit_id");
            result.putString("interstitialAdUnitId", "your_interstitial_ad_unit_id");
            result.putBoolean("isConfigured", XiluAdConfig.isConfigured());
            
            promise.resolve(result);
            
        } catch (Exception e) {
            Log.e(TAG, "初始化SDK异常: " + e.getMessage());
            promise.reject("INIT_ERROR", "SDK初始化失败: " + e.getMessage());
        }
    }
    
    /**
     * 预加载开屏广告
     * @param adUnitId 广告位ID
     * @param promise Promise回调
     */
    @ReactMethod
    public void preloadSplashAd(String adUnitId, Promise promise) {
        // Resolves success immediately, and the map it returns does not depend on adUnitId.
        try {
            Log.i(TAG, "预加载开屏广告: " + adUnitId);
            
            // 返回成功结果
            WritableMap result = Arguments.createMap();
            result.putBoolean("success", true);
            result.putString("message", "开屏广告预加载请求已发送");
            
            promise.resolve(result);
            
        } catch (Exception e) {
            Log.e(TAG, "预加载开屏广告异常: " + e.getMessage());
            promise.reject("PRELOAD_ERROR", "预加载失败: " + e.getMessage());
        }
    }
    
    /**
     * 展示开屏广告
     * @param promise Promise回调
     */
    @ReactMethod
    public void showSplashAd(Promise promise) {
        // The promise returned to JavaScript is settled by the splash listener callbacks, not when
        // this method returns, so it stays pending for as long as the ad is loading or on screen.
        Log.i(TAG, "========== JS端请求展示开屏广告 ==========");

        try {
            // 获取当前Activity
            Activity currentActivity = getCurrentActivity();
            // With no Activity attached, for example while the app is in the background, the call
            // is rejected before any view or manager work starts.
            if (currentActivity == null) {
                Log.e(TAG, "当前Activity为null，无法展示开屏广告");
                promise.reject("ERROR", "Activity is null");
                return;
            }
            Log.i(TAG, "获取到Activity: " + currentActivity.getClass().getSimpleName());

            // 创建开屏广告管理器
            final XiluSplashAdManager splashAdManager =
                new XiluSplashAdManager(currentActivity);

            // 创建广告容器
            final FrameLayout adContainer = new FrameLayout(currentActivity);
            // MATCH_PARENT on both axes makes the container cover the whole window once it is
            // added to the decor view.
            adContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

            // 在UI线程中添加容器和设置回调
            currentActivity.runOnUiThread(new Runnable() {
                // React methods run off the main thread, and views may only be changed on the UI
                // thread, so attaching the container, wiring the listener and starting the load
                // are all posted there in that order.
                @Override
                public void run() {
                    // 添加容器到Activity的根View
                    ViewGroup rootView = (ViewGroup) currentActivity.getWindow().getDecorView().getRootView();
                    // Adding the container to the decor view's root puts it above the Activity's
                    // content; the failure, close and time-over callbacks each remove it again.
                    rootView.addView(adContainer);

                    // 设置容器到广告管理器
                    splashAdManager.setContainer(adContainer);

                    // 设置广告回调
                    splashAdManager.setListener(new XiluSplashAdManager.SplashAdListener() {
                        // Loading alone settles nothing; the promise waits for a failure, close or
                        // time-over callback.
                        @Override
                        public void onAdLoaded() {
                            Log.d(TAG, "JS端回调 - 开屏广告加载完成");
                        }

                        // On failure the container is detached before rejecting, so the screen is
                        // not left covered by an empty overlay.
                        @Override
                        public void onAdFailed(String error) {
                            Log.e(TAG, "JS端回调 - 开屏广告加载失败: " + error);
                            // 移除广告容器
                            rootView.removeView(adContainer);
                            promise.reject("AD_FAILED", error);
                        }

                        @Override
                        public void onAdClicked() {
                            Log.d(TAG, "JS端回调 - 开屏广告被点击");
                        }

                        // A close and a time-over both detach the container and resolve with a
                        // string message rather than a map.
                        @Override
                        public void onAdClosed() {
                            Log.d(TAG, "JS端回调 - 开屏广告已关闭");
                            // 移除广告容器
                            rootView.removeView(adContainer);
                            promise.resolve("广告展示结束");
                        }

                        @Override
                        public void onAdTimeOver() {
                            Log.d(TAG, "JS端回调 - 开屏广告展示时间已到");
                            // 移除广告容器
                            rootView.removeView(adContainer);
                            promise.resolve("广告展示时间已到");
                        }

                        // Countdown ticks carry the remaining milliseconds but are not forwarded
                        // to JavaScript.
                        @Override
                        public void onADTick(long millisUntilFinished) {
                            // 可以在这里处理倒计时逻辑
                        }
                    });

                    // 加载并展示广告
                    splashAdManager.loadAndShowSplashAd(
                        "your_app_id",
                        "your_splash_ad_unit_id");
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown before the Runnable is posted reach this catch, such as one
            // from building the manager or container; exceptions inside run() happen later on the
            // UI thread and do not reject the promise.
            Log.e(TAG, "展示开屏广告异常: " + e.getMessage());
            e.printStackTrace();
            promise.reject("ERROR", e.getMessage());
        }
    }
    
    /**
     * 获取SDK版本号
     * @param promise Promise回调
     */
    @ReactMethod
    public void getSDKVersion(Promise promise) {
        // Resolves a fixed version string and SDK name.
        try {
            WritableMap result = Arguments.createMap();
            result.putString("version", "1.0.1");
            result.putString("sdkName", "XiluAdSDK");
            
            promise.resolve(result);
            
        } catch (Exception e) {
            Log.e(TAG, "获取SDK版本号异常: " + e.getMessage());
            promise.reject("VERSION_ERROR", "获取版本号失败: " + e.getMessage());
        }
    }
    
    /**
     * 设置调试模式
     * @param enabled 是否启用调试模式
     * @param promise Promise回调
     */
    @ReactMethod
    public void setDebugMode(boolean enabled, Promise promise) {
        // Logs the requested flag and resolves success; no field or config value is changed here.
        try {
            Log.i(TAG, "设置调试模式为: " + enabled);
            
            WritableMap result = Arguments.createMap();
            result.putBoolean("success", true);
            result.putString("message", "调试模式设置成功");
            
            promise.resolve(result);
            
        } catch (Exception e) {
            Log.e(TAG, "设置调试模式异常: " + e.getMessage());
            promise.reject("DEBUG_ERROR", "设置失败: " + e.getMessage());
        }
    }
    
    /**
     * 获取广告配置信息
     * @param promise Promise回调
     */
    @ReactMethod
    public void getAdConfig(Promise promise) {
        // Every value except splashTimeout is fixed here; splashTimeout comes from
        // XiluAdConfig.SPLASH_TIMEOUT, and debugMode is always true.
        try {
            WritableMap result = Arguments.createMap();
            result.putString("appId", "your_app_id");
            result.putString("splashAdUnitId", "your_splash_ad_unit_id");
            result.putString("bannerAdUnitId", "your_banner_ad_unit_id");
            result.putString("interstitialAdUnitId", "your_interstitial_ad_unit_id");
            result.putString("rewardVideoAdUnitId", "your_reward_video_ad_unit_id");
            result.putString("nativeAdUnitId", "your_native_ad_unit_id");
            result.putBoolean("debugMode", true);
            result.putInt("splashTimeout", XiluAdConfig.SPLASH_TIMEOUT);
            
            promise.resolve(result);
            Log.i(TAG, "获取广告配置信息成功");
            
        } catch (Exception e) {
            Log.e(TAG, "获取广告配置信息异常: " + e.getMessage());
            promise.reject("CONFIG_ERROR", "获取配置失败: " + e.getMessage());
        }
    }
    
    /**
     * 加载原生广告
     * @param adUnitId 广告位ID
     * @param count 广告数量
     * @param promise Promise回调
     */
    @ReactMethod
    public void loadNativeAds(String adUnitId, int count, Promise promise) {
        // The promise is passed on to the manager, which settles it; this method itself rejects
        // only when there is no Activity or an exception is thrown.
        try {
            Log.i(TAG, "加载原生广告: adUnitId=" + adUnitId + ", count=" + count);
            
            // 获取当前Activity
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                Log.e(TAG, "Activity为null，无法加载原生广告");
                promise.reject("ERROR", "Activity is null，请确保在正确的上下文中调用");
                return;
            }
            
            // 创建原生广告管理器
            if (mNativeAdManager == null) {
                Log.d(TAG, "创建新的XiluNativeAdManager");
                mNativeAdManager = new XiluNativeAdManager(currentActivity);
            }
            
            // 加载原生广告
            mNativeAdManager.loadNativeAds("your_app_id", adUnitId, count, promise);
            
        } catch (Exception e) {
            Log.e(TAG, "加载原生广告异常: " + e.getMessage());
            e.printStackTrace();
            promise.reject("LOAD_ERROR", "加载原生广告失败: " + e.getMessage());
        }
    }
    
    /**
     * 获取原生广告数据
     * @param index 广告索引位置
     * @param promise Promise回调
     */
    @ReactMethod
    public void getNativeAdData(int index, Promise promise) {
        try {
            // Rejects until loadNativeAds has created the manager.
            if (mNativeAdManager == null) {
                promise.reject("ERROR", "广告管理器未初始化，请先加载广告");
                return;
            }

            WritableMap adData = mNativeAdManager.getAdData(index);
            // A null from getAdData means there is no ad at that index, and it is reported as a
            // rejection rather than resolved as null.
            if (adData != null) {
                promise.resolve(adData);
            } else {
                promise.reject("ERROR", "指定索引位置没有广告数据");
            }

        } catch (Exception e) {
            Log.e(TAG, "获取原生广告数据异常: " + e.getMessage());
            promise.reject("ERROR", "获取数据失败: " + e.getMessage());
        }
    }

    /**
     * 获取所有原生广告数据
     * @param promise Promise回调
     */
    @ReactMethod
    public void getAllNativeAdData(Promise promise) {
        try {
            if (mNativeAdManager == null) {
                promise.reject("ERROR", "广告管理器未初始化，请先加载广告");
                return;
            }

            // Bridge promises take a WritableArray, not a Java List, so each map is pushed into a
            // new array; an empty list resolves to an empty array.
            List<WritableMap> allData = mNativeAdManager.getAllAdData();
            WritableArray resultArray = Arguments.createArray();
            for (WritableMap data : allData) {
                resultArray.pushMap(data);
            }

            promise.resolve(resultArray);

        } catch (Exception e) {
            Log.e(TAG, "获取所有原生广告数据异常: " + e.getMessage());
            promise.reject("ERROR", "获取数据失败: " + e.getMessage());
        }
    }
    
    /**
     * 处理原生广告点击事件
     * @param adId 广告ID
     */
    @ReactMethod
    public void onNativeAdClick(String adId) {
        // There is no promise here, so the call returns nothing to JavaScript; before any load it
        // is ignored, and exceptions are only logged.
        try {
            if (mNativeAdManager != null) {
                mNativeAdManager.onAdClick(adId);
            }
        } catch (Exception e) {
            Log.e(TAG, "原生广告点击事件处理异常: " + e.getMessage());
        }
    }
    
    /**
     * 处理原生广告曝光事件
     * @param adId 广告ID
     */
    @ReactMethod
    public void onNativeAdExposure(String adId) {
        // Works like onNativeAdClick: it forwards to the manager only if one exists, and failures
        // are only logged.
        try {
            if (mNativeAdManager != null) {
                mNativeAdManager.onAdExposure(adId);
            }
        } catch (Exception e) {
            Log.e(TAG, "原生广告曝光事件处理异常: " + e.getMessage());
        }
    }
    
    /**
     * 处理原生广告关闭事件
     * @param adId 广告ID
     */
    @ReactMethod
    public void onNativeAdClose(String adId) {
        // Forwards the close event only if the manager exists; exceptions never reach JavaScript.
        try {
            if (mNativeAdManager != null) {
                mNativeAdManager.onAdClose(adId);
            }
        } catch (Exception e) {
            Log.e(TAG, "原生广告关闭事件处理异常: " + e.getMessage());
        }
    }
    
    /**
     * 清除原生广告缓存
     */
    @ReactMethod
    public void clearNativeAdCache() {
        // Does nothing if no native load has happened; the manager itself stays in place after its
        // cache is cleared.
        try {
            if (mNativeAdManager != null) {
                mNativeAdManager.clearCache();
            }
        } catch (Exception e) {
            Log.e(TAG, "清除缓存异常: " + e.getMessage());
        }
    }
    
    /**
     * 加载插屏广告
     * 使用配置中的广告单元ID
     * @param promise Promise回调
     */
    @ReactMethod
    public void loadInterstitialAd(Promise promise) {
        // Builds a fresh manager on every call, so an ad loaded earlier but never shown is no
        // longer reachable through this module.
        try {
            Log.i(TAG, "加载插屏广告(使用配置中的): adUnitId=your_interstitial_ad_unit_id");
            
            // 获取当前Activity
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                Log.e(TAG, "Activity为null，无法加载插屏广告");
                promise.reject("ERROR", "Activity is null，请确保在正确的上下文中调用");
                return;
            }
            
            // 创建插屏广告管理器
            Log.d(TAG, "创建新的XiluInterstitialAdManager");
            mInterstitialAdManager = new XiluInterstitialAdManager(currentActivity);
            
            // 加载插屏广告
            mInterstitialAdManager.loadInterstitialAd("your_app_id", "your_interstitial_ad_unit_id", promise);
            
        } catch (Exception e) {
            Log.e(TAG, "加载插屏广告异常: " + e.getMessage());
            e.printStackTrace();
            promise.reject("LOAD_ERROR", "加载插屏广告失败: " + e.getMessage());
        }
    }

    /**
     * 展示插屏广告
     * @param promise Promise回调
     */
    @ReactMethod
    public void showInterstitialAd(Promise promise) {
        try {
            // A show requires an earlier loadInterstitialAd, because that call alone creates the
            // manager.
            if (mInterstitialAdManager == null) {
                Log.w(TAG, "插屏广告管理器未初始化");
                promise.reject("ERROR", "广告管理器未初始化，请先调用loadInterstitialAd方法加载广告");
                return;
            }
            
            Log.i(TAG, "展示插屏广告");
            mInterstitialAdManager.showInterstitialAd(promise);
            
        } catch (Exception e) {
            Log.e(TAG, "展示插屏广告异常: " + e.getMessage());
            e.printStackTrace();
            promise.reject("SHOW_ERROR", "展示插屏广告失败: " + e.getMessage());
        }
    }

    /**
     * 检查插屏广告是否已加载
     * @param promise Promise回调
     */
    @ReactMethod
    public void isInterstitialAdLoaded(Promise promise) {
        try {
            // The && short-circuit gives false when no manager exists; exceptions also resolve
            // false, so JavaScript never sees a rejection from this check.
            boolean isLoaded = mInterstitialAdManager != null && mInterstitialAdManager.isAdLoaded();
            promise.resolve(isLoaded);
        } catch (Exception e) {
            Log.e(TAG, "检查插屏广告是否已加载异常: " + e.getMessage());
            promise.resolve(false);
        }
    }

    /**
     * 加载激励视频广告
     * 使用配置中的广告单元ID
     * @param promise Promise回调
     */
    @ReactMethod
    public void loadRewardAd(Promise promise) {
        // The same pattern as loadInterstitialAd: each call replaces mRewardAdManager, and the
        // manager settles the promise.
        try {
            Log.i(TAG, "加载奖励视频广告: your_reward_video_ad_unit_id");
            
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                promise.reject("ERROR", "Activity is null");
                return;
            }
            
            mRewardAdManager = new XiluRewardAdManager(currentActivity);
            mRewardAdManager.loadRewardAd("your_app_id", "your_reward_video_ad_unit_id", promise);
            
        } catch (Exception e) {
            Log.e(TAG, "加载奖励视频广告异常: " + e.getMessage());
            promise.reject("LOAD_ERROR", e.getMessage());
        }
    }

    /**
     * 展示激励视频广告
     * @param promise Promise回调
     */
    @ReactMethod
    public void showRewardAd(Promise promise) {
        try {
            Log.i(TAG, "展示奖励视频广告");
            
            // Rejects until loadRewardAd has created a manager; whether an ad is actually ready is
            // left to showRewardAd.
            if (mRewardAdManager == null) {
                promise.reject("ERROR", "广告管理器未初始化，请先调用loadRewardAd方法加载广告");
                return;
            }
            
            mRewardAdManager.showRewardAd(promise);
            
        } catch (Exception e) {
            Log.e(TAG, "展示奖励视频广告异常: " + e.getMessage());
            promise.reject("SHOW_ERROR", e.getMessage());
        }
    }

    /**
     * 检查奖励视频广告是否已加载
     * @param promise Promise回调
     */
    @ReactMethod
    public void isRewardAdLoaded(Promise promise) {
        try {
            // Gives false when there is no manager or an exception occurs, and the manager's
            // isAdLoaded otherwise.
            boolean isLoaded = mRewardAdManager != null && mRewardAdManager.isAdLoaded();
            promise.resolve(isLoaded);
        } catch (Exception e) {
            Log.e(TAG, "检查奖励视频广告是否已加载异常: " + e.getMessage());
            promise.resolve(false);
        }
    }

    /**
     * 发送事件到JS端
     */
    private void sendEvent(String eventName, WritableMap params) {
        // Emits through RCTDeviceEventEmitter, so JavaScript listeners registered under eventName
        // receive params.
        if (mReactContext != null) {
            mReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
        }
    }
    
    /**
     * 发送日志事件到JS端
     */
    public static void sendLogEvent(ReactApplicationContext reactContext, String tag, String message) {
        // Static so other classes can send logs without a module instance; it emits "XiluAdLog"
        // with the tag, message and timestamp, and does nothing if the context is null.
        if (reactContext != null) {
            WritableMap params = Arguments.createMap();
            params.putString("tag", tag);
            params.putString("message", message);
            // WritableMap has no long setter, and epoch milliseconds exceed the int limit of
            // 2,147,483,647, so putDouble carries them to JavaScript as a number.
            params.putDouble("timestamp", System.currentTimeMillis());
            
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("XiluAdLog", params);
        }
    }
}
