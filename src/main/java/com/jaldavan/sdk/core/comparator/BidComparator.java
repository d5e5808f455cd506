/*
 * Orders platform positions with bidding ones first and, within each group, by eCPM from high to
 * low through ECpmComparator.
 */
package com.jaldavan.sdk.core.comparator;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;

import java.util.Comparator;

/**
 * 竞价平台在前，同类按 eCPM 从高到低
 */
public class BidComparator implements Comparator<IBasePlatformPosInfo> {
    private final ECpmComparator mECpmComparator = new ECpmComparator();

    @Override
    public int compare(IBasePlatformPosInfo o1, IBasePlatformPosInfo o2) {
        if (o1.isBidType() != o2.isBidType()) {
            // A bid position at eCPM 2.0 therefore sorts before a non-bid one at 9.0.
            return o1.isBidType() ? -1 : 1;
        }
        return mECpmComparator.compare(o1, o2);
    }
}
