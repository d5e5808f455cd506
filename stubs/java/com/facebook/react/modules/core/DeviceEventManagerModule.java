package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's bridge (not the real library): holds the JavaScript module that
 * receives app-wide device events.
 */
public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
