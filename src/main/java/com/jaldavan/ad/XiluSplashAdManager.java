/*
 * Loads a splash ad into a caller-supplied container and forwards the SDK's callbacks to a
 * SplashAdListener. Callers set the container and listener first, then call loadAndShowSplashAd.
 * It checks the activity and container and posts the real load to the main looper one second
 * later. loadSplashAdInternal builds a new SDK splash ad and maps receive, click, close, skip,
 * failure and countdown ticks onto the listener. destroy cancels pending posts and drops every
 * reference, after which callbacks are no longer forwarded.
 */
package com.jaldavan.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;

/**
 * Xilu 开屏广告管理器
 */
public class XiluSplashAdManager {
    
    private static final String TAG = "XiluSplashAdManager";
    
    private Activity mActivity;
    private ViewGroup mContainer;
    private Handler mHandler;
    private Runnable mCountdownRunnable;
    private SplashAdListener mListener;
    
    /**
     * onAdClosed covers both close and skip, and onAdTimeOver fires right after an onADTick whose
     * value is zero or less.
     */
    public interface SplashAdListener {
        void onAdLoaded();
        void onAdFailed(String error);
        void onAdClicked();
        void onAdClosed();
        void onAdTimeOver();
        void onADTick(long millisUntilFinished);
    }
    
    public XiluSplashAdManager(Activity activity) {
        this.mActivity = activity;
        this.mHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Read once when the checks run and again when the delayed load runs, so changing it within
     * that second changes the target view.
     */
    public void setContainer(ViewGroup container) {
        this.mContainer = container;
    }
    
    public void setListener(SplashAdListener listener) {
        this.mListener = listener;
    }
    
    /**
     * 加载并显示开屏广告
     */
    public void loadAndShowSplashAd(String appId, final String adUnitId) {
        Log.i(TAG, "========== 开始请求加载开屏广告 ==========");
        Log.i(TAG, "adUnitId: " + adUnitId);
        Log.i(TAG, "Activity: " + (mActivity != null ? mActivity.getClass().getSimpleName() : "null"));
        Log.i(TAG, "Container: " + (mContainer != null ? "已设置" : "null"));
        
        // Failures are reported only through the listener; with no listener set, the call just
        // returns.
        if (mActivity == null) {
            Log.e(TAG, "错误: Activity is null");
            if (mListener != null) {
                mListener.onAdFailed("Activity is null");
            }
            return;
        }
        
        if (mContainer == null) {
            Log.e(TAG, "错误: Container is null");
            if (mListener != null) {
                mListener.onAdFailed("Container is null");
            }
            return;
        }
        
        try {
            // 输出SDK实例
            Log.i(TAG, "SDK 实例: " + ADXiluSdk.getInstance());
            
            // The load runs on the main looper, using the adUnitId captured here; appId is not
            // passed on.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSplashAdInternal(adUnitId);
                }
            }, 1000); // 延迟1秒后加载
            
        } catch (Exception e) {
            Log.e(TAG, "错误: 检查SDK初始化状态异常: " + e.getMessage());
            // 即使检查失败也尝试加载
            loadSplashAdInternal(adUnitId);
        }
    }
    
    /**
     * 内部方法：加载开屏广告
     */
    private void loadSplashAdInternal(final String adUnitId) {
        Log.i(TAG, "========== 开始实际加载开屏广告 ==========");
        
        try {
            Log.d(TAG, "开始初始化开屏广告...");
            // A new splash ad is built on every call, bound to whatever activity and container are
            // set when it runs.
            final ADXiluSplashAd splashAd = new ADXiluSplashAd(mActivity, mContainer);
            
            splashAd.setListener(new ADXiluSplashAdListener() {
                
                @Override
                public void onAdReceive(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "成功: 开屏广告数据接收成功");
                    if (mListener != null) {
                        mListener.onAdLoaded();
                    }
                }
                
                @Override
                public void onAdExpose(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "回调: 开屏广告已曝光");
                }
                
                @Override
                public void onAdClick(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "回调: 开屏广告被点击");
                    if (mListener != null) {
                        mListener.onAdClicked();
                    }
                }
                
                @Override
                public void onAdClose(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "回调: 开屏广告已关闭");
                    if (mListener != null) {
                        mListener.onAdClosed();
                    }
                }
                
                @Override
                public void onAdSkip(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "回调: 用户跳过了开屏广告");
                    if (mListener != null) {
                        // Skip is reported as a close, so the listener cannot tell the two apart.
                        mListener.onAdClosed(); // 跳过和关闭统一处理
                    }
                }
                
                @Override
                public void onReward(ADXiluAdInfo adInfo) {
                    Log.d(TAG, "回调: 开屏广告奖励回调");
                }
                
                @Override
                public void onAdFailed(ADXiluError adError) {
                    Log.e(TAG, "错误: 开屏广告加载失败: " + adError.toString());
                    if (mListener != null) {
                        mListener.onAdFailed(adError.toString());
                    }
                }
                
                @Override
                public void onADTick(long tick) {
                    // 广告倒计时回调
                    if (mListener != null) {
                        mListener.onADTick(tick);
                    }
                    
                    // For example, a tick of 0 calls onADTick(0) and then onAdTimeOver, while a
                    // tick of 1000 calls only onADTick.
                    if (tick <= 0) {
                        // 倒计时结束
                        if (mListener != null) {
                            mListener.onAdTimeOver();
                        }
                    }
                }
            });
            
            Log.d(TAG, "调用 splashAd.loadAd(" + adUnitId + ")");
            splashAd.loadAd(adUnitId);
            Log.d(TAG, "成功: loadAd 调用完成");
            
        } catch (Exception e) {
            Log.e(TAG, "错误: 加载开屏广告异常: " + e.getMessage());
            Log.e(TAG, "异常类型: " + e.getClass().getName());
            e.printStackTrace();
            if (mListener != null) {
                // Exceptions from building or loading the ad are reported as onAdFailed with the
                // exception message, which may be null.
                mListener.onAdFailed(e.getMessage());
            }
        }
        
        // Logged even when the attempt above ended in an exception.
        Log.i(TAG, "========== 开屏广告加载请求已发送 ==========");
    }

    
    /**
     * 销毁广告
     */
    public void destroy() {
        // Removes the countdown and a load still waiting out its 1 s delay, which would otherwise
        // run with no activity or container.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // With the listener gone, SDK callbacks that arrive later are dropped. A later
        // loadAndShowSplashAd returns early because the activity is null, and it reports nothing
        // since the listener is null too.
        mActivity = null;
        mContainer = null;
        mListener = null;
    }
}
