/*
 * Drives the load of one ad position. loadAd chooses an order, either by eCPM sort or by bidding,
 * and startWaterfall starts the parallel preloads. loadNext then walks the list, and present shows
 * each entry through a cached or newly made adapter loader. onAdFailed or a failed parallel
 * callback moves the walk to the next entry. Each load raises a round number that callbacks
 * capture, so callbacks from an older round are ignored. On success only the presenting loader is
 * kept. Exposure and click are reported once per ad through a status map keyed by hashCode.
 */
package com.jaldavan.sdk.core.base;

import android.content.Context;
import android.os.Handler;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.bid.manager.PreLoaderCacheManager;
import com.jaldavan.sdk.core.api.AdRequestReportApi;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.core.comparator.ECpmComparator;
import com.jaldavan.sdk.core.looper.bid.BidSortOrder;
import com.jaldavan.sdk.core.looper.bid.BidSortOrderCallback;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.parallel.manager.ADXiluParallelManager;
import com.jaldavan.sdk.core.util.AdLoaderUtil;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告轮询器基类：对广告位下的平台广告位排序（竞价、eCPM），并行预加载，再按顺序逐个加载，
 * 失败时轮到下一个，全部失败时回调一次 onAdFailed。轮询器本身即适配器回调的监听。
 */
public abstract class BaseAdLoadLooper<S extends BaseAdStatus, L extends ADXiluAdListener, A extends BaseXiluAd<L>>
        implements ADXiluAdListener {
    /**
     * States of a parallel preload, stored per platform position id for the current round. An id
     * with no entry was not preloaded and is requested directly.
     */
    private static final int PARALLEL_LOADING = 0;
    private static final int PARALLEL_SUCCESS = 1;
    private static final int PARALLEL_FAILED = 2;

    private A mAd;
    private Handler mHandler;
    private IBasePosInfo mPosInfo;
    /**
     * Number of ads asked for, passed into every ADXiluAdapterParams.
     */
    private int mCount = 1;
    private List<IBasePlatformPosInfo> mPlatformPosInfoList = new ArrayList<>();
    /**
     * Index of the current entry. loadAd resets it to -1 so the first loadNext moves to 0.
     */
    private int mIndex;
    private IBasePlatformPosInfo mCurrentPlatformPosInfo;
    // 每轮加载的序号，过期轮次的回调直接忽略
    private int mRound;
    /**
     * True while a walk is running. onAdFailed ignores failures when it is false; success,
     * all-failed and release each clear it.
     */
    private boolean mApiLoad;
    private boolean mReleased;
    /**
     * Loaders this looper owns and must release; they also receive the activity pause and resume
     * calls.
     */
    private final List<ADXiluAdapterLoader> mAdapterLoaders = new ArrayList<>();
    /**
     * The loader most recently asked to present; after a success it is the only loader kept.
     */
    private ADXiluAdapterLoader mPresentingLoader;
    private final Map<String, Integer> mParallelStates = new HashMap<>();
    /**
     * Status of each received ad, keyed by the ad object's hashCode. It is cleared on a first
     * request and kept across refreshes.
     */
    private final Map<Integer, S> mAdStatusMap = new HashMap<>();

    public BaseAdLoadLooper(A ad, Handler handler) {
        mAd = ad;
        mHandler = handler;
    }

    /**
     * 是否首次请求（而不是刷新）
     */
    protected boolean isFirstRequest() {
        return true;
    }

    protected boolean shouldSkipLoad() {
        return false;
    }

    /**
     * 为每个收到的广告创建状态
     */
    public abstract S getAdStatus();

    /**
     * 所有平台广告位都失败后调用
     */
    protected void handleRefreshCycle() {
    }

    /**
     * 每次加载开始前调用
     */
    protected void onLoadCleanup() {
    }

    /**
     * 首次曝光时调用
     */
    protected void markFirstShown() {
    }

    public void onPaused() {
    }

    public void onResumed() {
    }

    public A getAd() {
        return mAd;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    public L getListener() {
        return mAd != null ? mAd.getListener() : null;
    }

    public void loadAd(IBasePosInfo posInfo, int count) {
        if (mReleased || posInfo == null || shouldSkipLoad()) {
            return;
        }
        // The subclass cleanup runs before any load state is reset.
        onLoadCleanup();
        if (isFirstRequest()) {
            mAdStatusMap.clear();
        }
        mPosInfo = posInfo;
        mCount = count;
        // Captured for the bid callbacks. A later loadAd raises mRound, which turns those
        // callbacks into no-ops.
        final int round = ++mRound;
        mApiLoad = true;
        mIndex = -1;
        mCurrentPlatformPosInfo = null;
        mParallelStates.clear();

        // This list is sorted or rearranged in place and then kept as mPlatformPosInfoList.
        final List<IBasePlatformPosInfo> list = posInfo.getPlatformPosInfoList();
        boolean hasBid = false;
        for (IBasePlatformPosInfo info : list) {
            hasBid |= info.isBidType();
        }
        if (!hasBid) {
            Collections.sort(list, new ECpmComparator());
            startWaterfall(list);
            return;
        }
        // 竞价结束后 list 中为非竞价平台加上胜出者，已按 eCPM 排好序
        new BidSortOrder(null, getAdType(), new BidSortOrderCallback() {
            @Override
            public void onSucceed() {
                if (round == mRound && !mReleased) {
                    startWaterfall(list);
                }
            }

            @Override
            public void onFailed() {
                if (round == mRound && !mReleased) {
                    allFailed();
                }
            }
        }, posInfo.getTimeout()).sortList(posInfo, list, null, mAd, this);
    }

    private void startWaterfall(List<IBasePlatformPosInfo> list) {
        mPlatformPosInfoList = list;
        for (IBasePlatformPosInfo info : list) {
            // Bid entries and non-parallel entries are skipped here; they are shown later by
            // present, either from the preloader cache or through a new loader.
            if (info.isBidType() || !ADXiluParallelManager.getInstance().isParallelType(info)) {
                continue;
            }
            ParallelAdLoadController controller = ADXiluParallelManager.getInstance()
                    .getParallelAdLoadController(this, getAdType(), info);
            if (controller != null) {
                // The entry is marked loading before the call, so loadNext waits for it instead of
                // requesting it again. A null controller leaves no state, and the entry is then
                // requested normally.
                mParallelStates.put(info.getPlatformPosId(), PARALLEL_LOADING);
                reportRequest("request", info);
                // The callback carries the current round, so it can tell later whether its result
                // is stale.
                controller.parallelLoad(new ADXiluPreLoadParams(mAd, createAdapterParams(info), this),
                        String.valueOf(mRound), new ParallelCallback(info, mRound));
            }
        }
        // Preloads are started for all entries first, and only then does the walk begin at index
        // 0.
        loadNext();
    }

    private void loadNext() {
        if (mReleased) {
            return;
        }
        // Example: with entries A, B and C, where B's parallel preload failed, index 0 presents A.
        // If A fails, index 1 is B, which is marked FAILED and skipped, so index 2 presents C. If
        // C also fails, index 3 is at least the size 3, so allFailed runs.
        mIndex++;
        if (mIndex >= mPlatformPosInfoList.size()) {
            allFailed();
            return;
        }
        mCurrentPlatformPosInfo = mPlatformPosInfoList.get(mIndex);
        // A LOADING state falls through both branches, so the walk pauses on this entry until
        // ParallelCallback resumes it.
        Integer state = mParallelStates.get(mCurrentPlatformPosInfo.getPlatformPosId());
        if (state == null || state == PARALLEL_SUCCESS) {
            present(mCurrentPlatformPosInfo);
        } else if (state == PARALLEL_FAILED) {
            loadNext();
        }
        // 并行预加载未返回时等待其回调
    }

    /**
     * 用预加载（竞价或并行）过的加载器展示，没有时新建加载器请求
     */
    private void present(IBasePlatformPosInfo info) {
        // Taking a loader removes it from the cache, so a later present of the same id makes a new
        // loader.
        ADXiluAdapterLoader loader = PreLoaderCacheManager.getInstance().getPreAdapterLoader(this, info.getPlatformPosId());
        if (loader == null) {
            ADXiluAdapterIniter initer = ADSdkManager.getInstance().getAdapterIniter(info.getPlatform());
            loader = AdLoaderUtil.getAdLoader(initer, info.getPlatform(), getAdType());
            if (loader == null) {
                // A platform with no adapter is reported with code -20002 and skipped at once,
                // with no failure callback.
                ErrorReportApi.reportErrorQuick(getContext(), "request", -20002, "没有可用的适配器: " + info.getPlatform(),
                        info.getPlatform(), getPosIdStr(), info.getPlatformPosId(), null);
                loadNext();
                return;
            }
            // Only a newly made loader gets a "request" report here; parallel preloads were
            // already reported in startWaterfall.
            mAdapterLoaders.add(loader);
            reportRequest("request", info);
        } else if (!mAdapterLoaders.contains(loader)) {
            mAdapterLoaders.add(loader);
        }
        mPresentingLoader = loader;
        // This looper is the listener, so the adapter's result returns through onAdFailed or the
        // subclass's receive path.
        loader.loadAd(mAd, createAdapterParams(info), this);
    }

    private ADXiluAdapterParams createAdapterParams(IBasePlatformPosInfo info) {
        return new ADXiluAdapterParams(getPosIdStr(), info, mCount);
    }

    /**
     * Clears the running flag and the current entry so later failures are ignored, tells the app
     * once with -20003, and then lets the subclass react.
     */
    private void allFailed() {
        mApiLoad = false;
        mCurrentPlatformPosInfo = null;
        L listener = getListener();
        if (listener != null) {
            listener.onAdFailed(new ADXiluError(-20003, "广告位 " + getPosIdStr() + " 的平台广告均请求失败"));
        }
        handleRefreshCycle();
    }

    /**
     * 当前平台广告位失败时轮到下一个；非当前平台或加载已结束时的失败忽略
     */
    @Override
    public void onAdFailed(ADXiluError error) {
        if (mReleased || !mApiLoad || mCurrentPlatformPosInfo == null) {
            return;
        }
        // A failure naming a different platform position id does not advance the walk. A null
        // error, or a null id, is treated as a failure of the current entry.
        if (error != null && error.getPlatformPosId() != null
                && !error.getPlatformPosId().equals(mCurrentPlatformPosInfo.getPlatformPosId())) {
            return;
        }
        reportRequest("fail", mCurrentPlatformPosInfo);
        loadNext();
    }

    /**
     * 当前平台广告返回成功
     */
    protected void onPlatformReceive(Collection<?> adInfos) {
        mApiLoad = false;
        // 只保留展示中的加载器：释放之前轮次和本轮未用到的加载器
        for (ADXiluAdapterLoader loader : mAdapterLoaders) {
            if (loader != mPresentingLoader) {
                loader.release();
            }
        }
        mAdapterLoaders.clear();
        mAdapterLoaders.add(mPresentingLoader);
        // Preloaded loaders that this looper left unused in the cache are freed as well.
        PreLoaderCacheManager.getInstance().release(this);
        for (Object adInfo : adInfos) {
            // Each ad gets a new status from the subclass; an ad whose hashCode matches an earlier
            // one replaces that ad's status.
            mAdStatusMap.put(adInfo.hashCode(), getAdStatus());
        }
        reportRequest("success", mCurrentPlatformPosInfo);
    }

    /**
     * 曝光，每个广告只上报一次
     */
    protected void onPlatformExpose(int adInfoHash) {
        // An unknown hash has no status to mark, so its exposure is reported every time it
        // arrives.
        S status = mAdStatusMap.get(adInfoHash);
        if (status != null && status.isExposed()) {
            return;
        }
        if (status != null) {
            status.setExposed(true);
        }
        markFirstShown();
        // Reported against the current entry; once that is null, reportRequest sends nothing.
        reportRequest("display", mCurrentPlatformPosInfo);
    }

    protected void onPlatformClick(int adInfoHash) {
        S status = mAdStatusMap.get(adInfoHash);
        // Unlike exposure, a click on an ad with no status is not reported.
        if (status != null && !status.isClicked()) {
            status.setClicked(true);
            reportRequest("click", mCurrentPlatformPosInfo);
        }
    }

    /**
     * A null info, such as when there is no current entry, sends no report.
     */
    private void reportRequest(String result, IBasePlatformPosInfo info) {
        if (info != null) {
            AdRequestReportApi.reportQuick(getContext(), result, getPosIdStr(), getAdType(), info);
        }
    }

    private Context getContext() {
        return ADXiluSdk.getInstance().getContext();
    }

    public Map<Integer, S> getAdStatusMap() {
        return mAdStatusMap;
    }

    public boolean hasAdStatus(int adInfoHash) {
        return mAdStatusMap.containsKey(adInfoHash);
    }

    public void setApiLoad(boolean apiLoad) {
        mApiLoad = apiLoad;
    }

    public String getCurrentPlatformPosId() {
        return mCurrentPlatformPosInfo != null ? mCurrentPlatformPosInfo.getPlatformPosId() : null;
    }

    public String getPosIdStr() {
        return mPosInfo != null ? mPosInfo.getPosId() : "";
    }

    public String getAdType() {
        return mPosInfo != null ? mPosInfo.getAdType() : "";
    }

    /**
     * Lets other code hand a loader to this looper so it is released and paused along with the
     * others; duplicates are ignored.
     */
    public void addParallelAdLoadController(ADXiluAdapterLoader loader) {
        if (!mAdapterLoaders.contains(loader)) {
            mAdapterLoaders.add(loader);
        }
    }

    public void onActivityPaused() {
        for (ADXiluAdapterLoader loader : mAdapterLoaders) {
            loader.onPaused();
        }
        onPaused();
    }

    public void onActivityResumed() {
        for (ADXiluAdapterLoader loader : mAdapterLoaders) {
            loader.onResumed();
        }
        onResumed();
    }

    public boolean isReleased() {
        return mReleased;
    }

    /**
     * The flag is set first so that loadNext and onAdFailed drop any callbacks triggered while the
     * loaders are released; the status map is cleared as well.
     */
    public void release() {
        mReleased = true;
        mApiLoad = false;
        for (ADXiluAdapterLoader loader : mAdapterLoaders) {
            loader.release();
        }
        mAdapterLoaders.clear();
        PreLoaderCacheManager.getInstance().release(this);
        mAdStatusMap.clear();
    }

    class ParallelCallback implements ADXiluParallelCallback {
        final IBasePlatformPosInfo mInfo;
        final int mLoadRound;

        ParallelCallback(IBasePlatformPosInfo info, int round) {
            mInfo = info;
            mLoadRound = round;
        }

        @Override
        public void onSuccess(String platform) {
            // Stale rounds are ignored. The state is recorded even when this is not the current
            // entry, so loadNext presents it at once when the walk reaches it.
            if (mLoadRound == mRound) {
                mParallelStates.put(mInfo.getPlatformPosId(), PARALLEL_SUCCESS);
                if (mInfo == mCurrentPlatformPosInfo) {
                    present(mInfo);
                }
            }
        }

        @Override
        public void onFailed(String platform, String errorMessage) {
            if (mLoadRound == mRound) {
                mParallelStates.put(mInfo.getPlatformPosId(), PARALLEL_FAILED);
                // Only a failure of the current entry advances the walk; a failure of a later
                // entry is just recorded so that loadNext skips it.
                if (mInfo == mCurrentPlatformPosInfo) {
                    reportRequest("fail", mInfo);
                    loadNext();
                }
            }
        }
    }
}
