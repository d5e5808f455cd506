/*
 * Root of every ad listener; failure reporting is the one callback they share.
 */
package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.error.ADXiluError;

/**
 * 广告监听基类
 */
public interface ADXiluAdListener {

    void onAdFailed(ADXiluError error);
}
