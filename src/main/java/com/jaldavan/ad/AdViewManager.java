/*
 * Exposes an ad view to React Native and throttles its ad loading. Setting the adInfo prop stores
 * the parsed info on the view and enqueues the view in a shared queue. A handler on the main
 * looper drains that queue one view per message, a second apart. Dropping a view destroys it and
 * purges it from the queue, so no later load reaches it.
 */
package com.jaldavan.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.PriorityQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AdViewManager extends SimpleViewManager<AdView> {
    /**
     * Kept to supply the current activity each time a queued ad is loaded, not at view creation.
     */
    ReactApplicationContext mReactContext;
    public AdViewManager(ReactApplicationContext context) {
        super();
        mReactContext = context;
    }

    @Override
    public String getName() {
        return "AdView";
    }

    @Override
    protected AdView createViewInstance(ThemedReactContext reactContext) {
        AdView adView = new AdView(reactContext);
        // Fills whatever container the React layout gives it.
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return adView;
    }

    @Override
    public void onDropViewInstance(@Nonnull AdView view) {
        super.onDropViewInstance(view);
        view.destroy();

        try {
            // This keeps the handler from loading an ad into a destroyed view. Each adInfo update
            // queued the view once, so every copy is removed.
            while (mLoadQueue != null && mLoadQueue.contains(view)) {
                mLoadQueue.remove(view);
            }
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps native event names to JS props: topChange bubbles as onChange and viewExpose as
        // onExposed.
        return MapBuilder.builder()
            .put(
                    "topChange",
                    MapBuilder.of(
                            "phasedRegistrationNames",
                            MapBuilder.of("bubbled", "onChange")))
                            .put(
                                    "viewExpose",
                                    MapBuilder.of(
                                            "phasedRegistrationNames",
                                            MapBuilder.of("bubbled", "onExposed")))
            .build();
    }

    /**
     * Shared by setAdInfo, the handler and onDropViewInstance; a view appears once for each adInfo
     * update it received.
     */
    PriorityQueue<AdView> mLoadQueue = new PriorityQueue<>();

    @ReactProp(name = "adInfo")
    public void setAdInfo(AdView adView, ReadableMap dataMap) {
        adView.setAdInfo(AdInfo.createAdInfo(dataMap));
        mLoadQueue.add(adView);
        // Starts the drain at once only when no message 101 is pending. For example, three views
        // updated together send one immediate message: the first loads now and the others about
        // one and two seconds later.
        if (!mHandler.hasMessages(101)) {
            mHandler.sendEmptyMessage(101);
        }
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                run();
            }
        }

        // Loads one queued ad per message and reschedules itself one second later.
        private synchronized void run() {
            // An empty queue ends the chain without rescheduling, so the next setAdInfo restarts
            // it.
            if (mLoadQueue.isEmpty()) {
                return;
            }
            try {
                AdView adView = mLoadQueue.poll();
                if (adView != null) {
                    adView.loadAd(mReactContext.getCurrentActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The pending check keeps a single chain of message 101 alive.
            if (!mHandler.hasMessages(101)) {
                mHandler.sendEmptyMessageDelayed(101, 1000L);
            }
        }
    };
}
