package com.facebook.react.bridge;

/**
 * Stand-in for React Native's bridge (not the real library): the real map lives in native code;
 * this one is the plain Java map of {@link JavaOnlyMap}.
 */
public class WritableNativeMap extends JavaOnlyMap {
}
