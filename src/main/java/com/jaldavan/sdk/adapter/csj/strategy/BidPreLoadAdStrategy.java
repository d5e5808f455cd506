/*
 * Turns the result of a csj client-bidding load into calls on an ADXiluBidAdapterCallback.
 * onSuccess reads the bid price from the ad by reflection and wraps it, together with the ad, in a
 * CsjBidListener. onError reports the failure to the server and then calls onFailed. After release
 * drops the callback, both result methods do nothing.
 */
package com.jaldavan.sdk.adapter.csj.strategy;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.adapter.csj.listener.bid.CsjBidListener;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.core.api.ErrorReportApi;

import java.lang.reflect.Method;

/**
 * 竞价预加载广告策略
 * <p>
 * 用于竞价预加载广告的成功/失败回调处理
 *
 * @hide
 */
public class BidPreLoadAdStrategy implements PreLoadAdStrategy {
    /**
     * Set to null by release; each result method checks it first.
     */
    private ADXiluBidAdapterCallback mAdapterCallback;
    private IBasePlatformPosInfo mPlatformPosInfo;
    private String mPosId;
    private String mAdFormat;

    /**
     * 构造方法
     *
     * @param callback        竞价回调
     * @param platformPosInfo 平台广告位信息
     * @param posId           广告位ID
     * @param adFormat        广告格式
     */
    public BidPreLoadAdStrategy(ADXiluBidAdapterCallback callback,
                                IBasePlatformPosInfo platformPosInfo,
                                String posId,
                                String adFormat) {
        mAdapterCallback = callback;
        mPlatformPosInfo = platformPosInfo;
        mPosId = posId;
        // A null format is stored as "other".
        mAdFormat = adFormat != null ? adFormat : "other";
    }

    @Override
    public void onSuccess(TTClientBidding ad) {
        if (mAdapterCallback == null) {
            return;
        }
        
        // Missing position info gives an empty platform position id in every callback.
        String platformPosId = mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "";
        
        // 检查TTClientBidding是否为null
        if (ad == null) {
            // A null ad counts as a failure, but unlike onError it is not reported to the server.
            mAdapterCallback.onFailed(platformPosId, "csj", "TTClientBidding is null");
            return;
        }

        // 通过反射获取EcPm
        int ecpm = 0;
        // getBidEcpm is tried first, and any exception, including a missing method or a String
        // that parseDouble rejects, falls through to getEcpm. Integer, Double and numeric String
        // results are truncated toward zero, for example 12.9 or "12.9" become 12. Any other
        // result type leaves ecpm at 0 without trying getEcpm.
        try {
            Method getBidEcpmMethod = ad.getClass().getMethod("getBidEcpm");
            Object result = getBidEcpmMethod.invoke(ad);
            if (result == null) {
                ecpm = 0;
            } else if (result instanceof Integer) {
                ecpm = (Integer) result;
            } else if (result instanceof Double) {
                ecpm = ((Double) result).intValue();
            } else if (result instanceof String) {
                ecpm = (int) Double.parseDouble((String) result);
            }
        } catch (Exception e) {
            // 兼容旧版本
            try {
                Method getEcpmMethod = ad.getClass().getMethod("getEcpm");
                Object result = getEcpmMethod.invoke(ad);
                if (result == null) {
                    ecpm = 0;
                } else if (result instanceof Integer) {
                    ecpm = (Integer) result;
                } else if (result instanceof Double) {
                    ecpm = ((Double) result).intValue();
                } else if (result instanceof String) {
                    ecpm = (int) Double.parseDouble((String) result);
                }
            } catch (Exception ex) {
                // When both lookups throw, the bid price is 0.
                ecpm = 0;
            }
        }
        
        // 确保ecpm不为负数
        if (ecpm < 0) {
            // A reported price of -5, for example, becomes 0.
            ecpm = 0;
        }

        // 创建竞价监听对象
        CsjBidListener bidListener = new CsjBidListener(ad, ecpm, platformPosId);
        
        // 回调成功
        mAdapterCallback.onSuccess(bidListener);
    }

    @Override
    public void onError(AdError error) {
        if (mAdapterCallback == null) {
            return;
        }
        
        String platformPosId = mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "";
        // posId goes only into the server report, not into the onFailed callback.
        String posId = mPosId != null ? mPosId : "";
        // A null error is reported with code -20110 and the message "unknown error"; the message
        // is passed to the report twice.
        int errorCode = error != null ? error.getCode() : -20110;
        String errMsg = error != null ? error.getMsg() : "unknown error";
        
        // 上报错误到服务端
        ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), 
                                       "request", 
                                       errorCode, 
                                       errMsg,
                                       "csj", 
                                       posId, 
                                       platformPosId,
                                       errMsg);
        
        // 回调失败
        mAdapterCallback.onFailed(platformPosId, "csj", errMsg);
    }

    @Override
    public void release() {
        // Only the callback is cleared; the position info and ids remain.
        mAdapterCallback = null;
    }
}
