/*
 * Value object holding one bid event's action, entity id and eCPM; ReportBidApi copies it into the
 * events array of a bid report.
 */
package com.jaldavan.sdk.core.api;

/**
 * 竞价事件（一轮竞价中的一次请求、响应或结果）
 */
public class ReportBidEvent {

    private final String mAction;
    private final String mEntityId;
    private final double mEcpm;

    /**
     * No checks are made; null strings are stored as given.
     */
    public ReportBidEvent(String action, String entityId, double ecpm) {
        mAction = action;
        mEntityId = entityId;
        mEcpm = ecpm;
    }

    public String getAction() {
        return mAction;
    }

    public String getEntityId() {
        return mEntityId;
    }

    public double getEcpm() {
        return mEcpm;
    }
}
