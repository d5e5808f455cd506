/*
 * Ad object contract: releasable, exposing its host Activity and whether it was released.
 */
package com.jaldavan.sdk.core.base;

import android.app.Activity;

import com.jaldavan.sdk.ad.data.IBaseRelease;

/**
 * ADXilu广告对象
 */
public interface IBaseXiluAd extends IBaseRelease {

    Activity getActivity();

    boolean isReleased();
}
