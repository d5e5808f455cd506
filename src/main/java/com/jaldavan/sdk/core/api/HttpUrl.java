/*
 * Server endpoint URLs. Each one is made once, when the class loads, by appending a path to a base
 * read from the xilu.api.base system property; a local loopback address is used when the property
 * is unset.
 */
package com.jaldavan.sdk.core.api;

/**
 * 广告服务端地址
 *
 * <p>Every endpoint is built from the system property {@code xilu.api.base}.
 */
public class HttpUrl {

    /**
     * Read only at class initialization, so setting the property later has no effect on these
     * URLs.
     */
    public static final String BASE = System.getProperty("xilu.api.base", "http://127.0.0.1:18731");

    public static final String API_CONFIG = BASE + "/config";
    public static final String API_IP = BASE + "/ip";
    public static final String API_REPORT_STARTUP = BASE + "/report/startup";
    public static final String API_REPORT_ERROR = BASE + "/report/error";
    public static final String API_REPORT_REQUEST = BASE + "/report/request";
    public static final String API_REPORT_BID = BASE + "/report/bid";
}
