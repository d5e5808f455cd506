/*
 * Loads a batch of native ads through the ad SDK for a React Native caller and keeps them in an
 * in-memory cache that the getters turn into bridge maps. Each loadNativeAds call creates a new
 * SDK ad object on the UI thread. Its receive callback replaces the whole cache and resolves the
 * promise with the count, while a load failure rejects the promise. getAdData and getAllAdData
 * only read the cache, so they return data only after a successful load. The per-ad click,
 * exposure and close methods only log, and destroy empties the cache and drops the activity.
 */
package com.jaldavan.ad;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜鹿广告SDK原生广告管理类
 * 负责原生广告的加载、管理、数据转换等功能
 */
public class XiluNativeAdManager {
    
    private static final String TAG = "XiluNativeAdManager";
    
    // 原生广告数据类
    public static class NativeAdData {
        public String id;
        public String title;
        public String description;
        public String imageUrl;
        public String source;
        public Object nativeAdObject; // 原始广告对象
        
        /**
         * Builds a new map on each call, with a constant type entry added after the five string
         * fields.
         */
        public WritableMap toMap() {
            WritableMap map = new WritableNativeMap();
            map.putString("id", this.id);
            map.putString("title", this.title);
            map.putString("description", this.description);
            map.putString("imageUrl", this.imageUrl);
            map.putString("source", this.source);
            map.putString("type", "xilu_native");
            return map;
        }
    }
    
    // 成员变量
    private Activity mActivity;
    /**
     * Replaced wholesale by each successful load; its order sets the positions that getAdData
     * indexes.
     */
    private List<NativeAdData> mAdCache;
    
    /**
     * 构造函数
     */
    public XiluNativeAdManager(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "错误: Activity is null in constructor");
        }
        this.mActivity = activity;
        this.mAdCache = new ArrayList<>();
        Log.d(TAG, "XiluNativeAdManager 初始化完成");
    }
    
    /**
     * 加载原生广告数据
     * @param appId 应用ID
     * @param adUnitId 广告位ID
     * @param count 请求数量
     * @param promise RN Promise回调
     */
    public void loadNativeAds(String appId, String adUnitId, int count, Promise promise) {
        Log.i(TAG, "========== 开始请求加载原生广告 ==========");
        Log.i(TAG, "adUnitId: " + adUnitId + ", count: " + count);
        Log.i(TAG, "Activity: " + (mActivity != null ? mActivity.getClass().getSimpleName() : "null"));
        
        // Only a missing activity is rejected up front; the load runs later on the UI thread, so
        // this method returns before any result arrives.
        if (mActivity == null) {
            Log.e(TAG, "错误: Activity is null");
            promise.reject("ERROR", "Activity is null");
            return;
        }

        // 在主线程中加载广告
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "在主线程中初始化原生广告加载器...");
                    
                    // 创建原生广告实例
                    ADXiluNativeAd xiluNativeAd = new ADXiluNativeAd(mActivity);
                    
                    // 设置广告事件监听
                    xiluNativeAd.setListener(new ADXiluNativeAdListener() {
                        @Override
                        public void onAdReceive(List<ADXiluNativeAdInfo> adInfoList) {
                            // An empty list still clears the cache and resolves with count 0,
                            // after which getAdData returns null.
                            Log.d(TAG, "成功 收到原生广告数据, 数量: " + adInfoList.size());
                            
                            // 清空之前的缓存
                            mAdCache.clear();
                            
                            // 处理广告数据
                            for (ADXiluNativeAdInfo adInfo : adInfoList) {
                                NativeAdData adData = new NativeAdData();
                                // 使用对象的身份哈希作为ID
                                adData.id = String.valueOf(System.identityHashCode(adInfo));
                                // Only the platform name comes from the SDK; the description and
                                // image URL are constant strings.
                                adData.title = adInfo.getPlatform() + " 广告";
                                adData.description = "广告描述信息";
                                adData.imageUrl = "";
                                adData.source = adInfo.getPlatform();
                                adData.nativeAdObject = adInfo; // 保存原始对象
                                
                                mAdCache.add(adData);
                            }
                            
                            // 返回结果给RN
                            WritableMap result = new WritableNativeMap();
                            // The count equals the size of the received list, because every entry
                            // is cached.
                            result.putInt("count", mAdCache.size());
                            result.putString("message", "原生广告数据加载成功");
                            promise.resolve(result);
                        }
                        
                        @Override
                        public void onAdExpose(ADXiluNativeAdInfo adInfo) {
                            Log.d(TAG, "回调 原生广告曝光");
                        }
                        
                        @Override
                        public void onAdClick(ADXiluNativeAdInfo adInfo) {
                            Log.d(TAG, "回调 原生广告被点击");
                        }
                        
                        @Override
                        public void onAdClose(ADXiluNativeAdInfo adInfo) {
                            Log.d(TAG, "回调 原生广告关闭");
                        }
                        
                        @Override
                        public void onAdFailed(ADXiluError error) {
                            Log.e(TAG, "错误 原生广告加载失败: " + error.toString());
                            // Rejects with the SDK error text and leaves the cache from any
                            // earlier load in place.
                            promise.reject("AD_LOAD_FAILED", error.toString());
                        }
                        
                        @Override
                        public void onRenderFailed(ADXiluNativeAdInfo adInfo, ADXiluError error) {
                            Log.e(TAG, "错误 原生广告渲染失败: " + error.toString());
                            // 渲染失败不影响数据返回，只记录日志
                        }
                    });
                    
                    // 加载广告数据
                    Log.d(TAG, "调用 xiluNativeAd.loadAd(" + adUnitId + ", " + count + ")");
                    // Results arrive only through the listener; the log after this line only
                    // confirms that the call returned.
                    xiluNativeAd.loadAd(adUnitId, count);
                    Log.d(TAG, "成功 loadAd 调用完成");
                    
                } catch (Exception e) {
                    Log.e(TAG, "错误 加载原生广告异常: " + e.getMessage());
                    Log.e(TAG, "异常类型: " + e.getClass().getName());
                    e.printStackTrace();
                    // Covers exceptions from creating the ad, setting the listener or calling
                    // loadAd; nothing is cached in that case.
                    promise.reject("ERROR", e.getMessage());
                }
            }
        });
        
        // If this is called from the UI thread, runOnUiThread runs the load at once; otherwise
        // this line logs before the load starts.
        Log.i(TAG, "========== 原生广告加载请求已发送 ==========");
    }
    

    
    /**
     * 获取广告数据
     * @param position 位置索引
     * @return 广告数据
     */
    public WritableMap getAdData(int position) {
        if (mAdCache == null || mAdCache.isEmpty()) {
            return null;
        }
        
        // 按位置循环取缓存中的广告
        int index = position % mAdCache.size();
        NativeAdData adData = mAdCache.get(index);
        
        return adData != null ? adData.toMap() : null;
    }

    
    /**
     * 获取所有广告数据
     * @return 广告数据列表
     */
    public List<WritableMap> getAllAdData() {
        // Returns a new list of new maps on each call, and an empty list when nothing is cached.
        List<WritableMap> result = new ArrayList<>();
        if (mAdCache != null) {
            for (NativeAdData adData : mAdCache) {
                result.add(adData.toMap());
            }
        }
        return result;
    }
    
    /**
     * 广告点击处理
     * @param adId 广告ID
     */
    public void onAdClick(String adId) {
        // Only logs; the click is not passed on to the cached SDK object.
        Log.d(TAG, "原生广告点击处理: " + adId);
        
    }
    
    /**
     * 广告曝光处理
     * @param adId 广告ID
     */
    public void onAdExposure(String adId) {
        // Only logs the exposure, like the click and close handlers.
        Log.d(TAG, "原生广告曝光处理: " + adId);
        
    }
    
    /**
     * 广告关闭处理
     * @param adId 广告ID
     */
    public void onAdClose(String adId) {
        Log.d(TAG, "原生广告关闭处理: " + adId);
    }
    
    /**
     * 清理缓存
     */
    public void clearCache() {
        if (mAdCache != null) {
            mAdCache.clear();
        }
    }
    
    /**
     * 销毁管理器
     */
    public void destroy() {
        // After this, getAdData returns null until a new load, and loadNativeAds rejects because
        // the activity is gone.
        clearCache();
        mActivity = null;
    }
}
