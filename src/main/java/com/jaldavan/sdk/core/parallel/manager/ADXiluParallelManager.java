/*
 * Decides whether a platform ad position loads in parallel mode and, when it does, registers that
 * platform's loader as a parallel controller. The singleton keeps no per-call state; the only
 * shared state is a public array of platform names. getParallelAdLoadController gets the
 * platform's initer from ADSdkManager and asks AdLoaderUtil for a loader for the ad type. Only a
 * loader that implements ParallelAdLoadController is registered with the looper and
 * PreLoaderCacheManager and returned. isParallelType answers from the array first, then from the
 * type the initer declares.
 */
package com.jaldavan.sdk.core.parallel.manager;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.bid.manager.PreLoaderCacheManager;
import com.jaldavan.sdk.core.base.BaseAdLoadLooper;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.util.AdLoaderUtil;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelType;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;

import java.util.Arrays;
import java.util.List;

public class ADXiluParallelManager {
    private static final ADXiluParallelManager manager = new ADXiluParallelManager();
    /**
     * Public and mutable; isParallelType wraps it with Arrays.asList on every call, so changes to
     * its elements show up in later checks.
     */
    public static String[] support_platform = new String[]{"gdt", "csj", "ks", "bqt", "ms"};

    private ADXiluParallelManager() {

    }

    public static ADXiluParallelManager getInstance() {
        return manager;
    }

    public ParallelAdLoadController getParallelAdLoadController(
            BaseAdLoadLooper adLoadLooper, String adType, IBasePlatformPosInfo basePlatformPosInfo) {
        ADXiluAdapterIniter adapterIniter = ADSdkManager.getInstance().getAdapterIniter(basePlatformPosInfo.getPlatform());
        // A null result here means no initer is registered for the platform; callers must handle a
        // null controller.
        if (adapterIniter == null) {
            return null;
        }

        ADXiluAdapterLoader adapterLoader = AdLoaderUtil.getAdLoader(adapterIniter, basePlatformPosInfo.getPlatform(), adType);
        ParallelAdLoadController loadController = null;
        // Registration with the looper and the preload cache happens only for loaders that pass
        // this check; any other loader leaves the result null, the same as a missing initer.
        if (adapterLoader instanceof ParallelAdLoadController) {
            adLoadLooper.addParallelAdLoadController(adapterLoader);
            PreLoaderCacheManager.getInstance().addTheLatestPreAdapterLoader(
                    adLoadLooper, basePlatformPosInfo.getPlatformPosId(), adapterLoader);
            loadController = (ParallelAdLoadController) adapterLoader;
        }

        return loadController;
    }

    public boolean isParallelType(IBasePlatformPosInfo basePlatformPosInfo) {
        if (basePlatformPosInfo == null) {
            return false;
        }

        List<String> list = Arrays.asList(support_platform);
        // Listed platforms return true without consulting ADSdkManager; a null platform name never
        // matches, because the array holds no null.
        if (list.contains(basePlatformPosInfo.getPlatform())) {
            return true;
        }

        // A missing initer, or one that does not implement ADXiluParallelType, leaves type at -1;
        // any exception is swallowed and the method falls through to false.
        try {
            ADXiluAdapterIniter adapterIniter = ADSdkManager.getInstance().getAdapterIniter(basePlatformPosInfo.getPlatform());
            // -1 表示未声明并行类型，1 表示并行
            int type = -1;
            if (adapterIniter instanceof ADXiluParallelType) {
                ADXiluParallelType parallelType = (ADXiluParallelType) adapterIniter;
                type = parallelType.getParallelType();
            }
            return type == 1;
        } catch (Exception e) {
        }

        return false;
    }
}
