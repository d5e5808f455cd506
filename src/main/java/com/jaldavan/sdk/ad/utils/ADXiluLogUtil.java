/*
 * Wraps Logcat with one shared tag. Both switches compare the literal "release" with itself, so
 * they always return false. Because of this, the gated methods log nothing and only directD writes
 * output.
 */
package com.jaldavan.sdk.ad.utils;

import android.util.Log;

/**
 * 广告日志
 */
public class ADXiluLogUtil {

    //日志输出
    private final static String TAG = "ADXiluLog";

    /**
     * The two equal constants always compare as equal, so this method always returns false.
     */
    public static boolean needShowLog() {
        //release将不再显示日志
        return !"release".equals("release");
    }

    //测试环境打印
    public static boolean tNeedShowLog() {
        return !"release".equals("release");
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (ADXiluLogUtil.needShowLog()) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (ADXiluLogUtil.needShowLog()) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (ADXiluLogUtil.needShowLog()) {
            android.util.Log.e(tag, msg);
        }
    }

    //直接打印日志，不受开关控制
    public static void directD(String msg) {
        // Skips the switch, so this line writes even when all other logging is off.
        Log.d(TAG, msg);
    }

    /**
     * The message is checked against tNeedShowLog here and then against needShowLog inside i, so
     * both must be true.
     */
    public static void ti(String tag, String msg) {
        if (ADXiluLogUtil.tNeedShowLog()) {
            ADXiluLogUtil.i(tag, msg);
        }
    }

}
