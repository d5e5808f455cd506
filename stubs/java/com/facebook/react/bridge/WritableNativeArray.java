package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's bridge (not the real library): the real array lives in native code;
 * this one is a plain Java list, printed as the list.
 */
public class WritableNativeArray implements WritableArray {
    private final List<Object> mBackingList = new ArrayList<>();

    @Override
    public void pushMap(ReadableMap map) {
        mBackingList.add(map);
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
