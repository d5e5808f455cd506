package com.facebook.react.bridge;

/**
 * Stand-in for React Native's bridge (not the real library): makes the maps and arrays sent to
 * JavaScript.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }
}
