/** Stand-in for the csj network client SDK (not the real SDK): the price of a shown ad. */
package com.bytedance.sdk.openadsdk;

/**
 * The placement price in cents, as text.
 */
public class MediationAdEcpmInfo {

    private final String mEcpm;

    MediationAdEcpmInfo(String ecpm) {
        mEcpm = ecpm;
    }

    public String getEcpm() {
        return mEcpm;
    }
}
