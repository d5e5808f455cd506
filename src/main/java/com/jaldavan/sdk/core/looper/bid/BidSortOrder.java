/*
 * Runs one header-bidding round over the bid-type slots of a placement and merges the winner into
 * the remaining non-bid list. sortList splits the incoming list, then sort starts a main-thread
 * timeout and asks each slot's bid manager for a price through AdBidAdapterCallback. Responses and
 * failures update shared maps keyed by platform slot id. When no entry is pending, or the timeout
 * fires, bidSortFinished takes whatever ECpmComparator sorts first, sends loss notices to the rest
 * and hands the winner to the inner callback. That callback acts once, inserts the winner into the
 * caller's list, sorts it and tells the constructor's callback onSucceed or onFailed; these carry
 * no data, so the changed list is the result.
 */
package com.jaldavan.sdk.core.looper.bid;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.bid.manager.BidManagerFactory;
import com.jaldavan.sdk.core.api.AdRequestReportApi;
import com.jaldavan.sdk.core.api.ReportBidApi;
import com.jaldavan.sdk.core.api.ReportBidEvent;
import com.jaldavan.sdk.core.base.IBaseXiluAd;
import com.jaldavan.sdk.core.comparator.BidComparator;
import com.jaldavan.sdk.core.comparator.ECpmComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 竞价排序执行体
 */

public class BidSortOrder implements LooperSortOrder {
    private BidComparator mBidComparator;
    private ECpmComparator mECpmComparator;
    //仅参与竞价的第三方平台，为空时不限制
    private String mOnlySupportPlatform;
    private IBasePosInfo mPosInfo;
    private String mAdType;
    /*竞价超时时间*/
    private int mTimeout;
    /**
     * Maps each bidding slot's platform slot id to its response. A null value means the slot is
     * still pending. A slot is removed when its bid fails or it has no bid manager, so it no
     * longer blocks completion.
     */
    private HashMap<String, ADXiluBidResponsed> mBidResponsedMap;
    /**
     * Holds the slots that answered before the timeout, in order of arrival; bidSortFinished sorts
     * it to choose the winner.
     */
    private ArrayList<IBasePlatformPosInfo> mPlatformPosInfoList;
    /**
     * Maps the slot id to the slot info for every bidding slot of the current round, so map keys
     * can be turned back into slots.
     */
    private HashMap<String, IBasePlatformPosInfo> mPlatformPosInfoMap;
    /**
     * Outer result callback given to the constructor; it is told only success or failure.
     */
    private com.jaldavan.sdk.core.looper.bid.BidSortOrderCallback mBidSortOrderCallback;
    /**
     * Inner completion callback set by sort; it receives the winning slot, or null when no bid was
     * usable.
     */
    private ICallback mBidSortCallback;
    /**
     * Events gathered during one round (hbRequest, hbSuccess, hbGroupWin) and sent together by
     * reportEvent.
     */
    private List<ReportBidEvent> mReportBidEventList;
    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread.
     */
    private Handler mHandler;
    private String mSceneId;
    /**
     * Set by the timeout runnable; after that, late responses only get loss notices and cannot
     * change prices.
     */
    private boolean mBidTimeout;
    /**
     * Set by the first call to BidSortOrderCallback.callback, so the timeout path and the
     * all-answered path deliver a result only once.
     */
    private boolean mLoadFinish;
    private IBaseXiluAd mAd;
    private ADXiluAdListener mAdListener;

    public BidSortOrder(String onlySupportPlatform, String adType, com.jaldavan.sdk.core.looper.bid.BidSortOrderCallback callback, int timeout) {
        this.mBidComparator = new BidComparator();
        this.mECpmComparator = new ECpmComparator();
        this.mBidTimeout = false;
        this.mBidResponsedMap = new HashMap<String, ADXiluBidResponsed>();
        this.mPlatformPosInfoList = new ArrayList<IBasePlatformPosInfo>();
        this.mPlatformPosInfoMap = new HashMap<String, IBasePlatformPosInfo>();
        this.mReportBidEventList = new ArrayList<ReportBidEvent>();
        this.mHandler = new Handler(Looper.getMainLooper());
        this.ecpmList = new ArrayList<Double>();

        // Fires after mTimeout ms. It flags the timeout first so responses arriving later are
        // refused, and logs the slots still pending. Unless a result was already delivered, it
        // then picks a winner from whatever answered.
        this.mBidTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                ADXiluLogUtil.d("Bidding HB广告队列请求时间结束：" + mTimeout + " ，抛弃未返回的平台结果，并开始对已返回的竞价结果进行排序");

                setBidTimeout(true);

                // 超时后，记录所有未返回结果的平台
                reportTimeoutErrors();

                if (isLoadFinish()) {
                    return;
                }

                //回调优选结果
                bidSortFinished();
            }
        };
        this.mOnlySupportPlatform = onlySupportPlatform;
        this.mAdType = adType;

        this.mBidSortOrderCallback = callback;

        // A timeout of zero or below falls back to 2000 ms; for example 0 gives 2000, while 1500
        // stays 1500.
        this.mTimeout = (timeout > 0 ? timeout : 2000);
    }

    /**
     * Bid-type slots that match mOnlySupportPlatform (any platform when it is empty) go to the
     * auction. Every bid-type slot, matching or not, is removed from list, which then holds only
     * non-bid slots. Any exception is swallowed, so a failure here reports neither success nor
     * failure.
     */
    @Override
    public void sortList(IBasePosInfo posInfo, List<IBasePlatformPosInfo> list, String sceneId, IBaseXiluAd ad, ADXiluAdListener listener) {
        try {
            this.mSceneId = sceneId;
            this.mPosInfo = posInfo;
            this.mAd = ad;
            this.mAdListener = listener;

            ArrayList<IBasePlatformPosInfo> bidList = filterSupportPlatform(list);
            // With nothing to bid on, the result comes straight from the non-bid slots: an empty
            // remainder means onFailed, otherwise they are sorted by ECPM and onSucceed follows.
            // For example, two bid slots of another platform plus one plain slot leave a one-entry
            // list and succeed.
            if (bidList.isEmpty()) {
                ADXiluLogUtil.e("Bidding " + posInfo.getPosId() + " : 当前竞价请求组广告位为空或均已达到展示上限，停止竞价请求");
                removeBidType(list);
                if (list.isEmpty()) {
                    cleanList();
                    if (mBidSortOrderCallback != null) {
                        mBidSortOrderCallback.onFailed();
                    }
                } else {
                    sortByEcpm(list);
                    cleanList();
                    if (mBidSortOrderCallback != null) {
                        mBidSortOrderCallback.onSucceed();
                    }
                }
                return;
            }

            removeBidType(list);
            // The callback keeps the caller's list, now non-bid only, so the winner can be
            // inserted into it later.
            sort(bidList, new BidSortOrderCallback(list));
        } catch (Exception e) {

        }
    }

    private void sort(ArrayList<IBasePlatformPosInfo> bidList, ICallback callback) {
        if (bidList == null || bidList.isEmpty())
            return;

        this.mBidSortCallback = callback;

        // Clearing before the timer starts drops maps left from an earlier round, so old responses
        // cannot count.
        cleanList();

        // The timer starts before any bid is sent, so a bid manager that never answers still ends
        // the round after mTimeout.
        startTimer();

        startBidSort(bidList);
    }

    /**
     * Works in two passes. The first registers every slot as pending before any request goes out,
     * so a response delivered during bid() cannot find the round complete while later slots are
     * still unregistered. Duplicate platform slot ids collapse into one key.
     */
    private void startBidSort(ArrayList<IBasePlatformPosInfo> bidList) {
        cleanReportEvent();

        for (int i = 0; i < bidList.size(); ++i) {
            final IBasePlatformPosInfo info = bidList.get(i);

            this.mBidResponsedMap.put(info.getPlatformPosId(), null);
            this.mPlatformPosInfoMap.put(info.getPlatformPosId(), info);
        }

        for (int i = 0; i < bidList.size(); ++i) {
            final IBasePlatformPosInfo info = bidList.get(i);
            String platform = info.getPlatform();
            String posId = info.getPlatformPosId();
            ADXiluBidManager bidManager = BidManagerFactory.getInstance().getBidManager(info, mAdType, mAd, mAdListener, mPosInfo);
            if (bidManager != null) {
                addReportEvent("hbRequest", String.valueOf(info.getId()), 0);
                AdRequestReportApi.reportQuick(ADXiluSdk.getInstance().getContext(), "request", mPosInfo.getPosId(), mAdType, info);
                bidManager.bid(new AdBidAdapterCallback(info));
            } else {
                ADXiluLogUtil.d("Bidding " + platform + " 平台的竞价适配器获取失败，请检查是否导入相应平台的竞价SDK，如果已导入并开启了混淆请检查混淆是否配置正确");
                // A slot without a bid manager is dropped from the pending map so it does not hold
                // up completion.
                this.mBidResponsedMap.remove(posId);

                // The round ends at once with no winner only when the last slot also lacks a
                // manager and nothing is pending; for example, three slots with no manager give
                // callback(null).
                if (i == bidList.size() - 1 && this.mBidResponsedMap.size() == 0 && this.mBidSortCallback != null) {
                    this.mBidSortCallback.callback(null);
                }
            }
        }
    }

    private void cleanReportEvent() {
        this.mReportBidEventList.clear();
    }

    /**
     * Ends the round early once no slot is pending; an empty map counts as finished.
     */
    private void checkBidFinish() {
        if (isBidResponseFinished()) {
            stopTimer();
            bidSortFinished();
        }
    }

    private void cleanList() {
        this.mBidResponsedMap.clear();
        this.mPlatformPosInfoList.clear();
        this.mPlatformPosInfoMap.clear();
    }

    /**
     * ecpmList is rebuilt from the answered slots and sorted high to low, so win and loss notices
     * get the same price list. For example, answers 1.2, 3.5 and 2.0 give [3.5, 2.0, 1.2].
     */
    private void bidSortFinished() {
        ecpmList.clear();

        if (this.mPlatformPosInfoList != null && !this.mPlatformPosInfoList.isEmpty()) {
            sortByEcpm(this.mPlatformPosInfoList);
            collectEcpms(this.mPlatformPosInfoList);
            sortEcpmDescending(ecpmList);
            // The winner is whichever entry ECpmComparator puts first, and every other slot that
            // answered hears its loss. mPlatformPosInfoList only holds slots that answered.
            IBasePlatformPosInfo info = this.mPlatformPosInfoList.get(0);
            // Losers get reason code 1 here, while responses arriving after the timeout get code 2
            // in onBidResponsed.
            sendLossNotices(this.mPlatformPosInfoList.subList(1, this.mPlatformPosInfoList.size()));
            if (info != null) {
                // The winner is marked with setRequest(true) before it is handed on.
                info.setRequest(true);
            }
            if (mBidSortCallback != null) {
                mBidSortCallback.callback(info);
            }
            return;
        }

        // 从已收集的结果中刷选
        if (tryFallbackFromBidResponseMap()) {
            sortByEcpm(mPlatformPosInfoList);
            collectEcpms(mPlatformPosInfoList);
            sortEcpmDescending(ecpmList);
            IBasePlatformPosInfo info = mPlatformPosInfoList.get(0);
            sendLossNotices(mPlatformPosInfoList.subList(1, mPlatformPosInfoList.size()));
            if (info != null) {
                info.setRequest(true);
            }
            if (mBidSortCallback != null) {
                mBidSortCallback.callback(info);
            }
        } else if (mBidSortCallback != null) {
            mBidSortCallback.callback(null);
        }
    }

    /**
     * Sends the collected events with this placement's id, group and scene, and swallows errors.
     * The events are not cleared here, only at the start of a round.
     */
    private void reportEvent() {
        try {
            if (mPosInfo != null && mReportBidEventList != null && mReportBidEventList.size() > 0) {
                ReportBidApi.report(mReportBidEventList, mPosInfo.getPosId(), mPosInfo.getGroupId(), mSceneId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles a round with no winner; list is the non-bid remainder. When that remainder is empty,
     * the responses stored in the map are tried once more before failing. In that branch
     * mPlatformPosInfoList is sorted and the maps stay filled.
     */
    private void notifySortResult(List<IBasePlatformPosInfo> list) {
        if (list.size() == 0) {
            if (tryFallbackFromBidResponseMap()) {
                sortByEcpm(mPlatformPosInfoList);
                reportEvent();
                if (mBidSortOrderCallback != null) {
                    mBidSortOrderCallback.onSucceed();
                }
            } else {
                cleanList();
                if (mBidSortOrderCallback != null) {
                    mBidSortOrderCallback.onFailed();
                }
            }
        } else {
            sortByEcpm(list);
            reportEvent();
            cleanList();
            if (mBidSortOrderCallback != null) {
                mBidSortOrderCallback.onSucceed();
            }
        }
    }

    /**
     * 从已收集的竞价结果中重建候选列表
     */
    private boolean tryFallbackFromBidResponseMap() {
        // Returns false when no slot was ever registered or every slot was removed.
        if (mBidResponsedMap == null || mBidResponsedMap.isEmpty()) {
            return false;
        }

        // The list is rebuilt from scratch, so slots already in it are not added twice.
        mPlatformPosInfoList.clear();

        for (String key : mBidResponsedMap.keySet()) {
            IBasePlatformPosInfo info = mPlatformPosInfoMap.get(key);

            if (info == null) {
                continue;
            }

            ADXiluBidResponsed bidResponsed = mBidResponsedMap.get(key);
            // A slot still waiting on a response is left out, so it can never win. For example,
            // bids of 3.5 and null give the single candidate 3.5.
            if (bidResponsed == null) {
                continue;
            }
            double ecpm = bidResponsed.getECPM();

            // Copies the bid price onto the slot so ECpmComparator sorts by it.
            info.setECPM(ecpm);

            mPlatformPosInfoList.add(info);
        }

        return !mPlatformPosInfoList.isEmpty();
    }

    /**
     * Collects first and removes afterwards, because removing inside the for-each would throw
     * ConcurrentModificationException.
     */
    private void removeBidType(List<IBasePlatformPosInfo> list) {
        List<IBasePlatformPosInfo> removeList = new ArrayList<IBasePlatformPosInfo>();
        for (IBasePlatformPosInfo info : list) {
            if (info.isBidType()) {
                removeList.add(info);
            }
        }
        list.removeAll(removeList);
    }

    /**
     * Slots whose stored response is missing or has no notice object are skipped silently.
     */
    private void sendLossNotices(List<IBasePlatformPosInfo> list) {
        for (int i = 0; i < list.size(); ++i) {
            IBasePlatformPosInfo info = list.get(i);

            ADXiluBidResponsed bidResponsed = mBidResponsedMap.get(info.getPlatformPosId());

            if (bidResponsed != null && bidResponsed.getNotice() != null) {
                bidResponsed.getNotice().sendLossNotice(1, ecpmList);
            }
        }
    }

    private void sortByBidComparator(ArrayList<IBasePlatformPosInfo> list) {
        Collections.sort(list, this.mBidComparator);
    }

    /**
     * Receives the winning slot of a round, or null.
     */
    public interface ICallback {
        void callback(IBasePlatformPosInfo info);
    }

    public boolean isBidTimeout() {
        return mBidTimeout;
    }

    public void setBidTimeout(boolean bidTimeout) {
        this.mBidTimeout = bidTimeout;
    }

    public boolean isLoadFinish() {
        return mLoadFinish;
    }

    public void setLoadFinish(boolean loadFinish) {
        this.mLoadFinish = loadFinish;
    }

    private Runnable mBidTimeoutRunnable;

    /**
     * The delay of mTimeout ms counts from the start of the round.
     */
    private void startTimer() {
        if (mHandler != null && this.mBidTimeoutRunnable != null) {
            mHandler.postDelayed(this.mBidTimeoutRunnable, this.mTimeout);
        }
    }

    /**
     * The runnable is set to null after it is removed, so a later startTimer posts nothing.
     */
    public void stopTimer() {
        if (mHandler != null && this.mBidTimeoutRunnable != null) {
            mHandler.removeCallbacks(this.mBidTimeoutRunnable);
            this.mBidTimeoutRunnable = null;
        }
    }

    /* 记录所有超时未返回结果的平台 */
    private void reportTimeoutErrors() {
        if (mBidResponsedMap == null || mBidResponsedMap.isEmpty()) {
            return;
        }

        for (String key : mBidResponsedMap.keySet()) {
            ADXiluBidResponsed bidResponsed = mBidResponsedMap.get(key);
            if (bidResponsed == null) {
                IBasePlatformPosInfo info = mPlatformPosInfoMap.get(key);
                if (info != null) {
                    String platform = info.getPlatform();
                    String posId = mPosInfo != null ? mPosInfo.getPosId() : "";
                    ADXiluLogUtil.d("BidSortOrder 竞价超时: platform=" + platform + ", posId=" + posId + ", materialId=" + key);
                }
            }
        }
    }

    /**
     * ECPM 倒序排序
     */
    private void sortEcpmDescending(ArrayList<Double> ecpms) {
        // For example, [1.2, 3.5, 2.0] becomes [3.5, 2.0, 1.2].
        Collections.sort(ecpms, new Comparator<Double>() {
            public int compare(Double o1, Double o2) {
                return o2.compareTo(o1);//技巧，这里只需要交换o1,o2的位置就可以实现倒序,同理正序反之
            }
        });
    }

    /**
     * Bound to one slot, so each response updates the slot that asked for it.
     */
    class AdBidAdapterCallback implements ADXiluBidAdapterCallback {
        final IBasePlatformPosInfo platformPosInfo;

        public AdBidAdapterCallback(IBasePlatformPosInfo platformPosInfo) {
            this.platformPosInfo = platformPosInfo;
        }

        @Override
        public void onSuccess(ADXiluBidResponsed response) {
            ADXiluLogUtil.d("Bidding onSuccess platform=" + response.getPlatform() + ", key=" + BidSortOrder.this.hashCode() + ", posId=" + response.getPlatformPosId() + " 竞价结果返回成功，出价=" + response.getECPM());
            // After the timeout the slot's ECPM is left as it is, since the result may already be
            // sorted.
            if (!isBidTimeout()) {
                platformPosInfo.setECPM(response.getECPM());
            }
            BidSortOrder.this.onBidResponsed(response, platformPosInfo);
        }

        @Override
        public void onFailed(String materialId, String platform, String errorMessage) {
            ADXiluLogUtil.d("Bidding onFailed platform=" + platform + ", key=" + BidSortOrder.this.hashCode() + ", posId=" + materialId + " 竞价结果返回失败，" + errorMessage);

            // A failure without a slot id cannot be matched, so that slot stays pending until the
            // timeout.
            if (TextUtils.isEmpty(materialId)) {
                return;
            }

            String posId = mPosInfo != null ? mPosInfo.getPosId() : "";
            System.out.println("BidSortOrder ====== BIDDING ERROR RECEIVED ======");
            System.out.println("BidSortOrder platform=" + platform + ", posid=" + posId + ", materialId=" + materialId);
            System.out.println("BidSortOrder errorMessage=竞价失败: " + errorMessage);
            System.out.println("BidSortOrder ====== BIDDING ERROR RECEIVED END ======");

            // Removing the failed slot lets the round finish once the others answer. For example,
            // with slots A and B, where A has answered and B fails, checkBidFinish ends the round.
            mBidResponsedMap.remove(materialId);
            checkBidFinish();
        }
    }

    /**
     * 竞价完成的回调
     */
    class BidSortOrderCallback implements ICallback {
        final List<IBasePlatformPosInfo> mList;

        public BidSortOrderCallback(List<IBasePlatformPosInfo> list) {
            this.mList = list;
        }

        /**
         * Acts at most once per instance because of the load-finish flag, and stops the timer so
         * the other path cannot follow. A null info means no bid won, so only the non-bid list
         * decides.
         */
        @Override
        public void callback(IBasePlatformPosInfo info) {
            if (isLoadFinish()) {
                return;
            }

            setLoadFinish(true);

            stopTimer();

            if (info == null) {
                reportEvent();
                notifySortResult(mList);
            } else {
                bidLoadSuccess(info, mList);
            }
        }
    }

    /**
     * Sends the win notice with the shared price list, reports hbGroupWin and then puts the winner
     * into the non-bid list. The maps are cleared before onSucceed.
     */
    private void bidLoadSuccess(IBasePlatformPosInfo info, List<IBasePlatformPosInfo> list) {
        String platform = info.getPlatform();
        String platformPosId = info.getPlatformPosId();

        ADXiluBidResponsed bidResponsed = mBidResponsedMap.get(platformPosId);
        if (null != bidResponsed && bidResponsed.getNotice() != null) {

            ADXiluLogUtil.d("Bidding 当前广告位竞价比价成功 platform=" + platform + ", posId=" + platformPosId + "  sendWinNotice, ecpm=" + bidResponsed.getECPM());
            bidResponsed.getNotice().sendWinNotice(ecpmList);
            addReportEvent("hbGroupWin", String.valueOf(info.getId()), bidResponsed.getECPM());
            reportEvent();
        }

        cleanList();

        // Inserting at index 0 before a stable sort keeps the winner ahead of non-bid slots with
        // an equal ECPM.
        list.add(0, info);

        sortByEcpm(list);

        if (mBidSortOrderCallback != null)
            mBidSortOrderCallback.onSucceed();
    }

    /**
     * Returns false at the first pending (null) entry; an empty map yields true.
     */
    private boolean isBidResponseFinished() {
        for (String key : mBidResponsedMap.keySet()) {
            ADXiluBidResponsed response = mBidResponsedMap.get(key);
            if (response == null) {
                return false;
            }
        }
        return true;
    }

    private void sortByEcpm(List<IBasePlatformPosInfo> list) {
        Collections.sort(list, mECpmComparator);
    }

    private ArrayList<IBasePlatformPosInfo> filterSupportPlatform(List<IBasePlatformPosInfo> list) {
        ArrayList<IBasePlatformPosInfo> ret = new ArrayList<IBasePlatformPosInfo>();

        for (IBasePlatformPosInfo info : list) {
            if (!info.isBidType()) {
                continue;
            }
            String platform = info.getPlatform();
            if (TextUtils.isEmpty(this.mOnlySupportPlatform) ||
                    this.mOnlySupportPlatform.equals(platform)) {

                // Every selected slot starts at ECPM 0 until its bid answers, so a price left from
                // an earlier round does not count.
                info.setECPM(0);

                ret.add(info);
            }

        }
        return ret;
    }

    private void onBidResponsed(ADXiluBidResponsed response, IBasePlatformPosInfo platformPosInfo) {
        if (response == null) {
            return;
        }

        // Responses after the timeout are told they lost, with code 2, and are otherwise ignored.
        if (isBidTimeout()) {
            ADXiluBidNotice notice = response.getNotice();
            if (notice != null) {
                ADXiluLogUtil.d("Bidding " + response.getPlatform() + "平台竞价超时 ，BID_TIMEOUT ，" + response.getECPM());
                notice.sendLossNotice(2, ecpmList);
            }

            return;
        }

        String materialId = response.getPlatformPosId();
        ADXiluBidResponsed bidResponsed = mBidResponsedMap.get(materialId);
        // Only a pending or unknown key takes the response. A second response for a slot that has
        // already answered is ignored, though checkBidFinish still runs.
        if (bidResponsed == null) {
            platformPosInfo.setECPM(response.getECPM());

            // The bid token is stored on the slot alongside its price.
            String bidToken = response.getToken();
            platformPosInfo.setBidToken(bidToken);

            mBidResponsedMap.put(materialId, response);

            mPlatformPosInfoList.add(platformPosInfo);

            addReportEvent("hbSuccess", String.valueOf(platformPosInfo.getId()), response.getECPM());
        }
        checkBidFinish();
    }

    /**
     * Prices of the answered slots, high to low, passed to win and loss notices; bidSortFinished
     * rebuilds it each time.
     */
    private ArrayList<Double> ecpmList;

    /**
     * Only appends; bidSortFinished clears the list first.
     */
    private void collectEcpms(ArrayList<IBasePlatformPosInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            ecpmList.add(list.get(i).getECPM());
        }
    }

    /**
     * Events queue up until reportEvent sends them.
     */
    private void addReportEvent(String action, String entityId, double ecpm) {
        mReportBidEventList.add(new ReportBidEvent(action, entityId, ecpm));
    }
}
