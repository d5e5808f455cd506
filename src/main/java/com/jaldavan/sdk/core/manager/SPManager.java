package com.jaldavan.sdk.core.manager;

import android.content.Context;

/**
 * SharedPreferences 管理（按文件名读写）
 */
public class SPManager {

    private static volatile SPManager sInstance;

    private final Context mContext;

    private SPManager(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    /**
     * Each call keeps the given context's application context; null until the first call.
     */
    public static void init(Context context) {
        sInstance = new SPManager(context);
    }

    public static SPManager getInstance() {
        return sInstance;
    }

    /**
     * Returns "" when the key is not stored.
     */
    public String getStringByFile(String file, String key) {
        return mContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Written synchronously (commit), so a following read on any thread sees the value.
     */
    public void putStringByFile(String file, String key, String value) {
        mContext.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
