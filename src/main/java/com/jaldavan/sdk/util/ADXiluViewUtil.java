/*
 * Places ad views into containers, detaching each view from any current parent first.
 */
package com.jaldavan.sdk.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 广告View工具
 */
public class ADXiluViewUtil {

    /**
     * 把广告View放入容器，先从原父View移除
     */
    public static void addAdViewToAdContainer(ViewGroup container, View adView, ViewGroup.LayoutParams params) {
        if (container == null || adView == null) {
            return;
        }
        // addView throws if the view still has a parent, so it must be detached first.
        removeSelfFromParent(adView);
        container.addView(adView, params);
    }

    public static void removeSelfFromParent(View view) {
        // A null view, or a parent that is not a ViewGroup, is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
