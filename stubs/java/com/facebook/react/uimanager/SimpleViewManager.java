package com.facebook.react.uimanager;

import android.view.View;

/**
 * Stand-in for React Native's bridge (not the real library): a view manager for a view without
 * its own layout logic.
 */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
