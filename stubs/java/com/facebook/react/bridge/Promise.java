package com.facebook.react.bridge;

/**
 * Stand-in for React Native's bridge (not the real library): the JavaScript promise a module
 * method settles. Hosts give their own implementation.
 */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
