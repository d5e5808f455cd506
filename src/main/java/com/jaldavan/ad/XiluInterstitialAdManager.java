/*
 * Connects a React Native caller to an interstitial ad SDK. loadInterstitialAd checks the
 * activity, the config and the SDK, then on the UI thread creates the ad, registers a listener and
 * starts loading. The caller's promise is settled by whichever comes first: the receive callback,
 * the failure callback or a 15-second timeout. The received ad info goes into a shared field that
 * showInterstitialAd reads, isAdLoaded tests and the close callback clears, so a load must come
 * before each show. destroy releases the ad, cancels pending timeouts and drops the activity,
 * after which load and show reject.
 */
package com.jaldavan.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;

/**
 * 喜鹿广告SDK插屏广告管理类
 * 负责插屏广告的生命周期管理和与RN的通信
 */
public class XiluInterstitialAdManager {
    
    private static final String TAG = "XiluInterstitialAdMgr";
    
    // 广告实例和数据
    private ADXiluInterstitialAd mInterstitialAd;
    /**
     * Set by the receive callback and cleared on close or destroy; a non-null value means a loaded
     * ad is waiting to be shown.
     */
    private ADXiluInterstitialAdInfo mInterstitialAdInfo;
    
    // Activity 和 Handler
    private Activity mActivity;
    /**
     * Bound to the main looper, so the load timeout runs on the UI thread where the ad is created
     * and loaded.
     */
    private Handler mHandler;
    
    // 是否在广告加载完成后自动展示
    private boolean mShouldAutoShow = false;
    
    /**
     * 构造函数
     */
    public XiluInterstitialAdManager(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "错误: Activity is null in constructor");
        }
        this.mActivity = activity;
        this.mHandler = new Handler(Looper.getMainLooper());
        Log.d(TAG, "XiluInterstitialAdManager 初始化完成");
    }
    
    /**
     * 加载插屏广告
     * @param appId 应用ID
     * @param adUnitId 广告位ID
     * @param promise RN Promise回调
     */
    public void loadInterstitialAd(String appId, String adUnitId, Promise promise) {
        // Each call has its own settled flag, so only this load's listener and timeout settle this
        // promise, and an earlier load's timeout can neither reject it nor block it.
        Log.i(TAG, "========== 开始请求加载插屏广告 ==========");
        Log.i(TAG, "appId: " + appId);
        Log.i(TAG, "adUnitId: " + adUnitId);
        Log.i(TAG, "Activity: " + (mActivity != null ? mActivity.getClass().getSimpleName() : "null"));
        Log.i(TAG, "Activity状态: " + (mActivity != null ? mActivity.isFinishing() : "N/A"));
        Log.i(TAG, "Thread: " + Thread.currentThread().getName());
        
        // 跟踪 Promise 是否已 resolve/reject，避免重复调用
        final boolean[] promiseResolved = {false};
        
        // 检查 Activity 是否有效
        if (mActivity == null) {
            Log.e(TAG, "错误: Activity 为null，无法加载广告");
            promise.reject("ERROR", "Activity is null");
            return;
        }
        
        // A finishing activity is rejected here rather than handed to the SDK constructor on the
        // UI thread.
        if (mActivity.isFinishing()) {
            Log.e(TAG, "错误: Activity 正在销毁，无法加载插屏广告");
            promise.reject("ERROR", "Activity is finishing");
            return;
        }
        
        // 检查配置文件中的插屏广告配置
        Log.i(TAG, "检查插屏广告配置...");
        Log.i(TAG, "isInterstitialAdConfigured(): " + XiluAdConfig.isInterstitialAdConfigured());
        Log.i(TAG, "APP_ID: 'YOUR_APP_ID'");
        Log.i(TAG, "INTERSTITIAL_AD_UNIT_ID: 'YOUR_INTERSTITIAL_AD_UNIT_ID'");
        
        // The config is checked before the SDK, so a missing configuration rejects with
        // CONFIG_ERROR whether or not the SDK is initialized.
        if (!XiluAdConfig.isInterstitialAdConfigured()) {
            Log.e(TAG, "错误: 插屏广告未正确配置");
            promise.reject("CONFIG_ERROR", "插屏广告未正确配置，请检查XiluAdConfig.java中的配置");
            return;
        }
        Log.i(TAG, "成功: 插屏广告配置验证通过");
        
        // 验证SDK是否已初始化
        try {
            // Only a null instance rejects; an exception from getInstance is logged and the load
            // goes ahead, leaving any failure to surface through onAdFailed, the timeout or the
            // catch below.
            ADXiluSdk sdk = ADXiluSdk.getInstance();
            if (sdk == null) {
                Log.e(TAG, "错误: 喜鹿广告SDK未初始化");
                promise.reject("SDK_NOT_INIT", "喜鹿广告SDK未初始化，请在Application中初始化SDK");
                return;
            }
            Log.i(TAG, "成功: 喜鹿广告SDK已初始化");
        } catch (Exception e) {
            Log.e(TAG, "错误: 检查SDK初始化状态异常: " + e.getMessage());
            e.printStackTrace();
            // 继续执行，让SDK自己处理
        }
        
        // 在主线程中创建并加载广告
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "在主线程中开始加载插屏广告...");
                    
                    // 创建插屏广告实例
                    mInterstitialAd = new ADXiluInterstitialAd(mActivity);
                    Log.d(TAG, "插屏广告实例创建成功");
                    
                    // 设置广告事件监听
                    mInterstitialAd.setListener(new ADXiluInterstitialAdListener() {
                        @Override
                        public void onAdReceive(ADXiluInterstitialAdInfo adInfo) {
                            Log.d(TAG, "成功: 插屏广告数据接收成功");
                            // Stored before the promise is settled, and stored even when the
                            // promise was already settled, so an ad that arrives after a TIMEOUT
                            // rejection can still be shown by a later showInterstitialAd.
                            mInterstitialAdInfo = adInfo;
                            
                            if (!promiseResolved[0]) {
                                promiseResolved[0] = true;
                                promise.resolve("插屏广告加载成功");
                            }
                            
                            // 如果设置了自动展示，立即展示
                            if (mShouldAutoShow) {
                                try {
                                    Log.d(TAG, "自动展示模式：立即展示插屏广告");
                                    adInfo.showInterstitial(mActivity);
                                } catch (Exception e) {
                                    Log.e(TAG, "自动展示插屏广告失败: " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                        @Override
                        public void onAdReady(ADXiluInterstitialAdInfo adInfo) {
                            Log.d(TAG, "回调: 插屏广告已准备就绪，可以随时展示（此回调可能与onAdReceive重复）");
                        }
                        
                        @Override
                        public void onAdExpose(ADXiluInterstitialAdInfo adInfo) {
                            Log.d(TAG, "回调: 插屏广告已曝光");
                        }
                        
                        @Override
                        public void onAdClick(ADXiluInterstitialAdInfo adInfo) {
                            Log.d(TAG, "回调: 插屏广告被点击");
                        }
                        
                        @Override
                        public void onAdClose(ADXiluInterstitialAdInfo adInfo) {
                            Log.d(TAG, "回调: 插屏广告已关闭");
                            // Clearing here makes isAdLoaded return false and makes the next
                            // showInterstitialAd reject with NOT_READY, so each shown ad needs a
                            // new load.
                            mInterstitialAdInfo = null;
                        }
                        
                        @Override
                        public void onAdFailed(ADXiluError error) {
                            Log.e(TAG, "错误: 插屏广告加载失败: " + error.toString());
                            Log.e(TAG, "错误码: " + error.getCode());
                            // A failure after the timeout or after a received ad is only logged,
                            // because the flag is already set.
                            if (!promiseResolved[0]) {
                                promiseResolved[0] = true;
                                promise.reject("AD_LOAD_FAILED", "错误码:" + error.getCode() + ", 错误信息:" + error.toString());
                            }
                        }
                    });
                    
                    // 加载广告
                    Log.d(TAG, "调用 SDK loadAd 方法...");
                    Log.d(TAG, "参数: adUnitId=" + adUnitId);
                    mInterstitialAd.loadAd(adUnitId);
                    Log.d(TAG, "loadAd 调用成功，等待广告加载结果...");
                    
                    // 设置超时处理
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!promiseResolved[0]) {
                                Log.w(TAG, "警告: 插屏广告加载超时（15秒），返回超时错误");
                                promiseResolved[0] = true;
                                promise.reject("TIMEOUT", "广告加载超时，可能是网络问题或服务器无响应");
                            }
                        }
                    }, 15000);
                    
                } catch (Exception e) {
                    Log.e(TAG, "错误: 插屏广告加载异常: " + e.getMessage());
                    e.printStackTrace();
                    // Reached if creating the ad, setting the listener or calling loadAd throws;
                    // if the throw comes before postDelayed, no timeout is scheduled for this
                    // load.
                    promise.reject("ERROR", e.getMessage());
                }
            }
        });
    }
    
    /**
     * 展示插屏广告
     * @param promise RN Promise回调
     */
    public void showInterstitialAd(Promise promise) {
        if (mActivity == null) {
            Log.e(TAG, "Activity 为null，无法展示广告");
            promise.reject("ERROR", "Activity is null");
            return;
        }
        
        // Checked on the caller's thread before the show is posted to the UI thread.
        if (mInterstitialAdInfo == null) {
            Log.w(TAG, "错误: 广告尚未加载完成或未就绪，无法展示");
            promise.reject("NOT_READY", "广告未就绪");
            return;
        }
        
        Log.d(TAG, "开始请求展示插屏广告");
        
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // SDK支持单参数的showInterstitial方法
                    mInterstitialAdInfo.showInterstitial(mActivity);
                    Log.d(TAG, "成功: 插屏广告展示请求已发送");
                    // Resolves as soon as showInterstitial returns without throwing, which is
                    // before the expose or close callbacks, and those callbacks only log.
                    promise.resolve("插屏广告展示成功");
                } catch (Exception e) {
                    Log.e(TAG, "错误: 展示插屏广告异常: " + e.getMessage());
                    e.printStackTrace();
                    promise.reject("SHOW_ERROR", "展示插屏广告异常: " + e.getMessage());
                }
            }
        });
    }
    
    /**
     * 检查广告是否已加载
     * @return 是否已加载
     */
    public boolean isAdLoaded() {
        // True from the receive callback until close or destroy.
        return mInterstitialAdInfo != null;
    }
    
    /**
     * 销毁广告实例
     */
    public void destroy() {
        // Releasing the SDK ad before clearing the reference lets the SDK free what it holds for
        // this ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.release();
            mInterstitialAd = null;
        }
        // A pending load timeout would otherwise still run and keep the promise referenced.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // With the activity cleared, later load or show calls reject with "Activity is null"
        // before they reach the now-null handler.
        mInterstitialAdInfo = null;
        mActivity = null;
        mHandler = null;
        Log.d(TAG, "XiluInterstitialAdManager 已销毁");
    }
}
