/** Stand-in for the csj network client SDK (not the real SDK): the mediation info of a loaded ad. */
package com.bytedance.sdk.openadsdk;

/**
 * Gives the price of the shown ad.
 */
public class MediationManager {

    private final String mCodeId;

    MediationManager(String codeId) {
        mCodeId = codeId;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return new MediationAdEcpmInfo(String.valueOf(TTAdSdk.getPrice(mCodeId)));
    }
}
