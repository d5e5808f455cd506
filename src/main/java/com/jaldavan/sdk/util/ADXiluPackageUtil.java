package com.jaldavan.sdk.util;

import android.content.Context;

/**
 * 应用包信息
 */
public class ADXiluPackageUtil {

    /**
     * The application label, or "" when it cannot be read.
     */
    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
