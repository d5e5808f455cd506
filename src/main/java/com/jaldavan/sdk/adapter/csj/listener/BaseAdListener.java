/*
 * Ties the shared adapter listener base to this ad source by returning the fixed platform id
 * "csj"; both constructors pass their arguments straight to the superclass.
 */
package com.jaldavan.sdk.adapter.csj.listener;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterBaseAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;

public class BaseAdListener<T extends ADXiluAdListener> extends ADXiluAdapterBaseAdListener<T> {

    public BaseAdListener(String platformPosId, T adListener) {
        super(platformPosId, adListener);
    }

    public BaseAdListener(String posId, String platformPosId, T adListener) {
        super(posId, platformPosId, adListener);
    }

    @Override
    public String getPlatform() {
        return "csj";
    }
}
