package com.facebook.react.bridge;

/**
 * Stand-in for React Native's bridge (not the real library): a map handed over from JavaScript.
 */
public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);
}
