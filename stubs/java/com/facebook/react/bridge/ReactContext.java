package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's bridge (not the real library): the React context. It keeps the
 * current Activity (set by {@link #onHostResume}) and plays the JavaScript side: every call made
 * on a module from {@link #getJSModule} is recorded in {@link #getJSEvents()}.
 */
public class ReactContext extends ContextWrapper {
    private final List<JSEvent> mJSEvents = new CopyOnWriteArrayList<>();
    private final JSModules mJSModules = new JSModules();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mJSModules);
    }

    /** What JavaScript has received, in order. */
    public List<JSEvent> getJSEvents() {
        return mJSEvents;
    }

    /** One call on a JavaScript module: device events have no target (null). */
    public static class JSEvent {
        private final String mName;
        private final Integer mTarget;
        private final Object mPayload;

        JSEvent(String name, Integer target, Object payload) {
            mName = name;
            mTarget = target;
            mPayload = payload;
        }

        public String getName() {
            return mName;
        }

        public Integer getTarget() {
            return mTarget;
        }

        public Object getPayload() {
            return mPayload;
        }

        @Override
        public String toString() {
            return (mTarget == null ? "" : "#" + mTarget + " ") + mName + " " + mPayload;
        }
    }

    private class JSModules implements DeviceEventManagerModule.RCTDeviceEventEmitter, RCTEventEmitter {
        @Override
        public void emit(String eventName, Object data) {
            getJSEvents().add(new JSEvent(eventName, null, data));
        }

        @Override
        public void receiveEvent(int targetTag, String eventName, WritableMap event) {
            getJSEvents().add(new JSEvent(eventName, targetTag, event));
        }
    }
}
