/*
 * Sorts platform positions by eCPM, highest first, by swapping the arguments into Double.compare.
 */
package com.jaldavan.sdk.core.comparator;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;

import java.util.Comparator;

/**
 * 按 eCPM 从高到低
 */
public class ECpmComparator implements Comparator<IBasePlatformPosInfo> {

    @Override
    public int compare(IBasePlatformPosInfo o1, IBasePlatformPosInfo o2) {
        // o2 goes first, so 9.0 against 2.0 gives a negative result and 9.0 comes first.
        return Double.compare(o2.getECPM(), o1.getECPM());
    }
}
