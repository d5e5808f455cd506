/*
 * Rewarded video ad that is shown over the given activity.
 */
package com.jaldavan.sdk.ad.data;

import android.app.Activity;

/**
 * 激励视频广告信息
 */
public interface ADXiluRewardVodAdInfo extends ADXiluAdInfo {

    void showRewardVod(Activity activity);
}
