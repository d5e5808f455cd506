package com.facebook.react.bridge;

/**
 * Stand-in for React Native's bridge (not the real library): an array sent to JavaScript.
 */
public interface WritableArray {
    void pushMap(ReadableMap map);
}
