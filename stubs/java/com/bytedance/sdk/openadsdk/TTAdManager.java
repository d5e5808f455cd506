/** Stand-in for the csj network client SDK (not the real SDK): the ad manager. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Hands out ad natives bound to a context.
 */
public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new AdNative(context);
    }
}
