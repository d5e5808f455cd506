/*
 * Passes the activity resumed, paused and destroyed events on to callbacks that have been added
 * here, so ad code can free its resources when those events happen. The other lifecycle events are
 * received but do nothing. Callbacks are called in the order they were added.
 */
package com.jaldavan.sdk.ad.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ActivityLifecycleCallbacks，统一处理一些事件，便于回收相关资源；
 */

public class CustomActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    //待注册的一些回调
    private final List<ActivityLifecycleCallback> mCallbacks = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mCallbacks.size() > 0) {
            // The size is read again on each pass, so a callback added during dispatch also gets
            // the current event.
            for (int i = 0; i < mCallbacks.size(); i++) {
                mCallbacks.get(i).onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mCallbacks.size() > 0) {
            for (int i = 0; i < mCallbacks.size(); i++) {
                mCallbacks.get(i).onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!mCallbacks.isEmpty()) {
            for (int i = 0; i < mCallbacks.size(); i++) {
                mCallbacks.get(i).onActivityDestroyed(activity);
            }
        }
    }

    /**
     * Null is ignored and duplicates are kept, so a callback added twice is called twice for each
     * event.
     */
    public void add(ActivityLifecycleCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    public void remove(ActivityLifecycleCallback callback) {
        if (callback != null) {
            // Removes only the first equal entry, so a callback added twice needs two calls to
            // remove it.
            mCallbacks.remove(callback);
        }
    }

    /**
     * Only these three events are forwarded, so only these are available to callbacks.
     */
    public interface ActivityLifecycleCallback {

        public void onActivityResumed(Activity activity);

        public void onActivityPaused(Activity activity);

        public void onActivityDestroyed(Activity activity);

    }

}
