/** Stand-in for the bqt network client SDK (not the real SDK): the splash ad listener. */
package com.baidu.mobads.sdk.api;

/**
 * Splash ad events.
 */
public interface SplashInteractionListener {
    void onADLoaded();

    void onAdFailed(String message);

    void onAdPresent();

    void onADExposed();

    void onAdClick();

    void onAdDismissed();
}
