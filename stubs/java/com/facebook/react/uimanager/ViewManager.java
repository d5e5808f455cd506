package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.NativeModule;

import java.util.Map;

/**
 * Stand-in for React Native's bridge (not the real library): makes and drops the native views of
 * one JavaScript component. {@link #createView} gives each new view an id, as the real one gives
 * it its tag; events sent to JavaScript name that id.
 */
public abstract class ViewManager<T extends View> implements NativeModule {

    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(View.generateViewId());
        return view;
    }

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
