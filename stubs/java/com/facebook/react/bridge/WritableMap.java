package com.facebook.react.bridge;

/**
 * Stand-in for React Native's bridge (not the real library): a map sent to JavaScript.
 */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);
}
