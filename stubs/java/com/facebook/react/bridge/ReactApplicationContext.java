package com.facebook.react.bridge;

import android.content.Context;

/**
 * Stand-in for React Native's bridge (not the real library): the app-wide React context, on the
 * application context.
 */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
