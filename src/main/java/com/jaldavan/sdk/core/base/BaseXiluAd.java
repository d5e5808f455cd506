/*
 * Base for the public ad objects. It registers with the SDK's activity lifecycle callbacks when
 * constructed, looks up the position config on loadAd and hands it to a looper created on demand,
 * forwards pause and resume for its own activity to that looper, and releases everything when that
 * activity is destroyed or release is called. A repeated release call does nothing.
 */
package com.jaldavan.sdk.core.base;

import android.app.Activity;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.callback.CustomActivityLifecycleCallbacks;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluExtraParams;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;

/**
 * 广告对象基类：按广告位ID取配置交给轮询器加载，并跟随Activity生命周期
 */
public abstract class BaseXiluAd<L extends ADXiluAdListener> implements IBaseXiluAd,
        CustomActivityLifecycleCallbacks.ActivityLifecycleCallback {
    private Activity mActivity;
    private L mListener;
    private ADXiluExtraParams mLocalExtraParams;
    private boolean mReleased;
    private BaseAdLoadLooper mLooper;

    public BaseXiluAd(Activity activity) {
        mActivity = activity;
        // Registering here is what makes lifecycle forwarding and the automatic release work;
        // release removes the registration.
        ADXiluSdk.getInstance().getLifecycleCallbacks().add(this);
    }

    /**
     * 创建该广告类型的轮询器
     */
    protected abstract BaseAdLoadLooper createLooper();

    public void setListener(L listener) {
        mListener = listener;
    }

    public L getListener() {
        return mListener;
    }

    public void setLocalExtraParams(ADXiluExtraParams params) {
        mLocalExtraParams = params;
    }

    public ADXiluExtraParams getLocalExtraParams() {
        return mLocalExtraParams;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    public void loadAd(String posId) {
        loadAd(posId, 1);
    }

    /**
     * @param count 请求广告数量
     */
    protected void loadAd(String posId, int count) {
        if (mReleased) {
            return;
        }
        IBasePosInfo posInfo = ADXiluSdk.getInstance().getPosInfo(posId);
        // An unknown position fails at once with -20001, and no looper is created.
        if (posInfo == null) {
            if (mListener != null) {
                mListener.onAdFailed(new ADXiluError(-20001, "广告位配置不存在: " + posId));
            }
            return;
        }
        // The looper is reused across loads and recreated only when it is missing or released, so
        // its status map and round counter carry over between loads.
        if (mLooper == null || mLooper.isReleased()) {
            mLooper = createLooper();
        }
        mLooper.loadAd(posInfo, count);
    }

    /**
     * 平台广告超时时间，毫秒
     */
    public long getPlatformTimeout(String posId) {
        IBasePosInfo posInfo = ADXiluSdk.getInstance().getPosInfo(posId);
        // Falls back to 5000 ms when the position is unknown.
        return posInfo != null ? posInfo.getTimeout() : 5000;
    }

    @Override
    public boolean isReleased() {
        return mReleased;
    }

    @Override
    public void release() {
        if (mReleased) {
            return;
        }
        // 先标记，轮询器释放时的回调不会再转给监听
        mReleased = true;
        ADXiluSdk.getInstance().getLifecycleCallbacks().remove(this);
        if (mLooper != null) {
            mLooper.release();
            mLooper = null;
        }
        // Dropping the listener makes the looper's getListener return null, so nothing more
        // reaches the app.
        mListener = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only events for this ad's own activity are forwarded; events for other activities are
        // ignored.
        if (activity == mActivity && mLooper != null) {
            mLooper.onActivityResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == mActivity && mLooper != null) {
            mLooper.onActivityPaused();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == mActivity) {
            release();
        }
    }
}
