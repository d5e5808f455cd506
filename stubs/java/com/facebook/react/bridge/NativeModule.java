package com.facebook.react.bridge;

/**
 * Stand-in for React Native's bridge (not the real library): a native module that JavaScript
 * reaches by its name.
 */
public interface NativeModule {
    String getName();
}
