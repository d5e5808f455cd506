/*
 * Keeps, for each looper object, the latest preloaded adapter loader for each platform position
 * id, so a looper that shows an ad reuses the loader that bidding or parallel preloading already
 * filled. Adding a loader replaces and releases any older one under the same key. Taking a loader
 * removes it from the cache, so the caller owns it from then on. Releasing a looper frees every
 * loader it never took. All three methods are synchronized on the one shared instance.
 */
package com.jaldavan.sdk.bid.manager;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存竞价或并行预加载过的加载器，轮询器展示时取用同一个加载器
 */
public class PreLoaderCacheManager {
    private static final PreLoaderCacheManager sInstance = new PreLoaderCacheManager();
    // 轮询器 -> (平台广告位ID -> 最新的预加载加载器)
    private final Map<Object, Map<String, ADXiluAdapterLoader>> mLoaders = new HashMap<>();

    public static PreLoaderCacheManager getInstance() {
        return sInstance;
    }

    public synchronized void addTheLatestPreAdapterLoader(Object looper, String platformPosId, ADXiluAdapterLoader loader) {
        Map<String, ADXiluAdapterLoader> map = mLoaders.get(looper);
        if (map == null) {
            map = new HashMap<>();
            mLoaders.put(looper, map);
        }
        ADXiluAdapterLoader old = map.put(platformPosId, loader);
        // Putting the same loader in again does not release it; only a different loader that gets
        // displaced is freed.
        if (old != null && old != loader) {
            old.release();
        }
    }

    /**
     * 取出（并移出缓存）预加载过的加载器，没有时返回 null
     */
    public synchronized ADXiluAdapterLoader getPreAdapterLoader(Object looper, String platformPosId) {
        Map<String, ADXiluAdapterLoader> map = mLoaders.get(looper);
        return map != null ? map.remove(platformPosId) : null;
    }

    /**
     * 释放轮询器未取用的加载器
     */
    public synchronized void release(Object looper) {
        Map<String, ADXiluAdapterLoader> map = mLoaders.remove(looper);
        if (map != null) {
            for (ADXiluAdapterLoader loader : map.values()) {
                loader.release();
            }
        }
    }
}
