/** Stand-in for the bz network client SDK (not the real SDK): the interstitial ad listener. */
package com.beizi.fusion;

/**
 * Interstitial ad events.
 */
public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdShown();

    void onAdClosed();

    void onAdClick();
}
