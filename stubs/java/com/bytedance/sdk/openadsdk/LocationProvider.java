/** Stand-in for the csj network client SDK (not the real SDK): a location the app supplies. */
package com.bytedance.sdk.openadsdk;

/**
 * Location handed to the SDK by the app.
 */
public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
