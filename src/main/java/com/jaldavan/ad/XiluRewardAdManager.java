/*
 * Wraps a rewarded video ad SDK behind React Native promises. loadRewardAd validates the activity
 * and ad unit, then on the UI thread creates a fresh SDK ad, attaches a listener, starts the load
 * and arms a timeout. A received ad is kept in mRewardAdInfo, which isAdLoaded and showRewardAd
 * treat as the ready flag, so a load must succeed before a show. showRewardAd parks its promise in
 * mShowPromise, and the listener settles it on reward or close. destroy releases the SDK ad and
 * drops the activity and handler.
 */
package com.jaldavan.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;

public class XiluRewardAdManager {

    private static final String TAG = "XiluRewardAdMgr";
    private Activity mActivity;
    private Handler mHandler;
    
    /**
     * Replaced by every load; destroy releases whichever instance is current.
     */
    private ADXiluRewardVodAd mRewardAd;
    /**
     * Non-null from onAdReceive until onAdClose or destroy; isAdLoaded and showRewardAd read
     * nothing else to judge readiness.
     */
    private ADXiluRewardVodAdInfo mRewardAdInfo;
    
    public XiluRewardAdManager(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "错误: Activity is null in constructor");
        }
        this.mActivity = activity;
        // Bound to the main looper, so the load timeout runs on the same thread that runOnUiThread
        // uses.
        this.mHandler = new Handler(Looper.getMainLooper());
        Log.d(TAG, "XiluRewardAdManager 初始化完成");
    }

    public void loadRewardAd(final String appId, final String adUnitId, final Promise promise) {
        Log.i(TAG, "========== 开始请求加载奖励视频广告 ==========");
        Log.i(TAG, "appId: " + appId);
        Log.i(TAG, "adUnitId: " + adUnitId);
        Log.i(TAG, "Activity: " + (mActivity != null ? mActivity.getClass().getSimpleName() : "null"));
        
        // Once-only guard for this call's promise. Whichever of onAdReceive, onAdFailed or the 15 s
        // timeout comes first settles it, and the others do nothing. An earlier load keeps its own
        // promise and guard, so its callbacks or timeout never settle this one.
        final boolean[] promiseResolved = {false};
        
        // These checks reject synchronously before any UI work is queued; a missing ad unit gets
        // CONFIG_ERROR, while activity problems get ERROR.
        if (mActivity == null) {
            Log.e(TAG, "错误: Activity 为null");
            promise.reject("ERROR", "Activity is null");
            return;
        }

        if (mActivity.isFinishing()) {
            Log.e(TAG, "错误: Activity 正在销毁");
            promise.reject("ERROR", "Activity is finishing");
            return;
        }

        if (adUnitId == null || adUnitId.isEmpty()) {
            Log.e(TAG, "错误: 广告位ID为空");
            promise.reject("CONFIG_ERROR", "广告位ID为空");
            return;
        }

        // runOnUiThread runs the block at once if already on the UI thread, otherwise it posts it
        // there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "开始初始化奖励视频广告...");
                    
                    mRewardAd = new ADXiluRewardVodAd(mActivity);
                    Log.d(TAG, "成功: 奖励视频广告实例创建成功");

                    mRewardAd.setListener(new ADXiluRewardVodAdListener() {
                        @Override
                        public void onAdReceive(ADXiluRewardVodAdInfo rewardAdInfo) {
                            Log.d(TAG, "成功: 奖励视频广告数据接收成功");
                            // Stored even if the timeout already rejected the promise; for
                            // example, a receive at 16 s leaves the JS promise rejected with
                            // TIMEOUT but isAdLoaded true, so a show can still succeed.
                            mRewardAdInfo = rewardAdInfo;
                            if (!promiseResolved[0]) {
                                promiseResolved[0] = true;
                                promise.resolve("奖励视频广告加载成功");
                            }
                        }

                        @Override
                        public void onVideoCache(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "回调: 奖励视频缓存完成");
                        }

                        @Override
                        public void onVideoComplete(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "回调: 奖励视频播放完成");
                        }

                        @Override
                        public void onVideoError(ADXiluRewardVodAdInfo adInfo, ADXiluError error) {
                            Log.e(TAG, "错误: 奖励视频播放异常: " + error.toString());
                        }

                        @Override
                        public void onReward(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "回调: 用户获得奖励");
                            // A reward resolves the show with "reward" and clears the field, so
                            // the close that follows finds null and does not settle it again; a
                            // close with no prior reward yields "skip".
                            if (mShowPromise != null) {
                                mShowPromise.resolve("reward");
                                mShowPromise = null;
                            }
                        }

                        @Override
                        public void onAdExpose(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "回调: 奖励视频广告已曝光");
                        }

                        @Override
                        public void onAdClick(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "回调: 奖励视频广告被点击");
                        }

                        @Override
                        public void onAdClose(ADXiluRewardVodAdInfo adInfo) {
                            Log.d(TAG, "回调: 奖励视频广告已关闭");
                            if (mShowPromise != null) {
                                mShowPromise.resolve("skip");
                                mShowPromise = null;
                            }
                            // Clearing this makes isAdLoaded false and makes showRewardAd reject
                            // NOT_READY until another load succeeds.
                            mRewardAdInfo = null;
                        }

                        @Override
                        public void onAdFailed(ADXiluError error) {
                            Log.e(TAG, "错误: 奖励视频广告加载失败: " + error.toString());
                            if (!promiseResolved[0]) {
                                promiseResolved[0] = true;
                                // The message carries both the SDK error code and its text, so JS
                                // can tell load failures apart.
                                promise.reject("AD_LOAD_FAILED", 
                                    "错误码:" + error.getCode() + ", 错误信息:" + error.toString());
                            }
                        }
                    });

                    Log.d(TAG, "调用 loadAd方法，广告位ID: " + adUnitId);
                    mRewardAd.loadAd(adUnitId);
                    Log.d(TAG, "成功: loadAd 调用完成");
                    
                    // 设置超时
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!promiseResolved[0]) {
                                Log.w(TAG, "警告: 奖励视频广告加载超时");
                                promiseResolved[0] = true;
                                promise.reject("TIMEOUT", "广告加载超时");
                            }
                        }
                    }, 15000);

                } catch (Exception e) {
                    Log.e(TAG, "错误: 奖励视频广告加载异常: " + e.getMessage());
                    e.printStackTrace();
                    // Exceptions thrown while creating the ad, starting the load or arming the
                    // timeout reject with ERROR and the exception message.
                    promise.reject("ERROR", e.getMessage());
                }
            }
        });
    }

    /**
     * Holds the promise of the show in progress; a new showRewardAd call overwrites it.
     */
    private Promise mShowPromise;

    public void showRewardAd(Promise promise) {
        if (mActivity == null) {
            Log.e(TAG, "错误: Activity 为null");
            promise.reject("ERROR", "Activity is null");
            return;
        }

        // Rejects when no ad has been received yet, or when the last one was already closed.
        if (mRewardAdInfo == null) {
            Log.w(TAG, "错误: 广告尚未加载完成或未就绪");
            promise.reject("NOT_READY", "广告未就绪");
            return;
        }

        Log.d(TAG, "开始请求展示奖励视频广告");
        // Stored only once the checks pass, so an early rejection leaves no promise for a later
        // onReward or onAdClose to settle again.
        mShowPromise = promise;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mRewardAdInfo.showRewardVod(mActivity);
                    Log.d(TAG, "成功: 奖励视频广告展示请求已发送");
                } catch (Exception e) {
                    Log.e(TAG, "错误: 展示奖励视频广告异常: " + e.getMessage());
                    e.printStackTrace();
                    // Cleared before rejecting, so a later listener callback cannot resolve a
                    // promise that was already rejected here.
                    mShowPromise = null;
                    promise.reject("SHOW_ERROR", e.getMessage());
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mRewardAdInfo != null;
    }

    /**
     * Release failures are logged rather than thrown. Once the activity is nulled, later load or
     * show calls reject with "Activity is null".
     */
    public void destroy() {
        Log.d(TAG, "开始销毁奖励视频广告管理器");
        if (mRewardAd != null) {
            try {
                mRewardAd.release();
            } catch (Exception e) {
                Log.e(TAG, "销毁广告资源异常: " + e.getMessage());
            }
            mRewardAd = null;
        }
        mRewardAdInfo = null;
        mActivity = null;
        mHandler = null;
    }
}
