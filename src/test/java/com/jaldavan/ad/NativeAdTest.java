/*
 * Drives native express ads through the React Native bridge under Robolectric, with a Host started
 * inside each test and stopped after it. The module path loads a batch with loadNativeAds, reads
 * each ad back as a promise result, and checks the whole list against per-index reads, index
 * wrap-around and cache clearing. The component path mounts XiluNativeAdView views into a
 * LinearLayout set as the activity's content and pumps the main looper. It then inspects the
 * overlay in the content frame and the JS events whose target is the view's id. The event helpers
 * filter the shared event list per view, so two views in one test keep their events apart.
 */
package com.jaldavan.ad;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jaldavan.testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Native express ads: the JS calls through XiluAdModule and the XiluNativeAdView component.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /**
     * Started inside each test so each test can choose its own config; stop() tears it down after
     * every test.
     */
    private Host host;
    /**
     * Content view created by manager(). mount() adds ad views to it, and the swipe test detaches
     * a view by removing it from here and adding it back.
     */
    private LinearLayout mRoot;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Returns the rejection code if the promise was rejected, otherwise the resolved value's
     * string form. Equal ads therefore compare as equal strings, and a missing ad reads as its
     * code, such as ERROR after the cache is cleared.
     */
    private static String data(XiluAdModule module, int index) {
        Host.JsPromise promise = new Host.JsPromise();
        module.getNativeAdData(index, promise);
        return promise.code != null ? promise.code : promise.value.toString();
    }

    @Test
    public void loadsThreeAdsAndServesThemByIndex() {
        host = Host.start();
        XiluAdModule module = (XiluAdModule) new XiluAdPackage().createNativeModules(host.reactContext).get(0);
        Host.JsPromise load = new Host.JsPromise();
        module.loadNativeAds("your_native_ad_unit_id", 3, load);
        // Loading is asynchronous, so 500 ms of main-looper time lets the three requests finish
        // before the count is read.
        Host.pump(500);
        assertEquals(3, ((ReadableMap) load.value).getInt("count"));
        Host.JsPromise all = new Host.JsPromise();
        module.getAllNativeAdData(all);
        String list = all.value.toString();
        // The all-ads result must print exactly as the three per-index results joined like a Java
        // list, so it holds indexes 0 to 2 in order.
        assertEquals("[" + data(module, 0) + ", " + data(module, 1) + ", " + data(module, 2) + "]", list);
        // Splitting gives one more piece than there are matches, so 4 pieces means the type marker
        // appears three times.
        assertEquals(4, list.split("type=xilu_native").length);
        // Index 4 reads the same as index 1, which fits indexes wrapping over the count of 3 (4
        // mod 3 = 1).
        assertEquals(data(module, 1), data(module, 4));
        assertNotEquals(data(module, 0), data(module, 1));
        module.clearNativeAdCache();
        // Once the cache is cleared, even index 0 rejects.
        assertEquals("ERROR", data(module, 0));
    }

    private XiluNativeAdView mount(XiluNativeAdViewManager manager, String adUnitId) {
        // The view is created through its manager with a ThemedReactContext over the activity, as
        // React would create it. The 300 px height gives the ad room to lay out.
        XiluNativeAdView view = manager.createView(new ThemedReactContext(host.reactContext, host.activity));
        mRoot.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        // The ad unit id is set only after the view is in the hierarchy; each test then pumps the
        // looper for the load.
        manager.setAdUnitId(view, adUnitId);
        return view;
    }

    private XiluNativeAdViewManager manager() {
        mRoot = new LinearLayout(host.activity);
        host.activity.setContentView(mRoot);
        // Index 1 of the package's view managers is the native ad manager (XiluAdModuleTest checks
        // the order). The content view is set first so mount() has a parent.
        return (XiluNativeAdViewManager) new XiluAdPackage().createViewManagers(host.reactContext).get(1);
    }

    /** The component's overlay: the last child of the Activity's content frame. */
    private ViewGroup overlay() {
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // Takes the last child, so this finds the overlay only while nothing else has been added
        // to the content frame after it.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private List<ReactContext.JSEvent> events(View view) {
        List<ReactContext.JSEvent> events = new ArrayList<>();
        for (ReactContext.JSEvent event : host.reactContext.getJSEvents()) {
            // The target is compared with Integer.equals, so events for other views, or with a
            // target that is not an Integer, are dropped.
            if (Integer.valueOf(view.getId()).equals(event.getTarget())) {
                events.add(event);
            }
        }
        return events;
    }

    private List<String> names(View view) {
        List<String> names = new ArrayList<>();
        for (ReactContext.JSEvent event : events(view)) {
            names.add(event.getName());
        }
        return names;
    }

    @Test
    public void componentShowsExpressAdInItsOverlayAndSendsItsEvents() {
        host = Host.start();
        XiluNativeAdView view = mount(manager(), "your_native_ad_unit_id");
        // 1000 ms covers the render plus the 500 ms height check that comes before onAdLoaded.
        Host.pump(1000);
        ViewGroup overlay = overlay();
        assertEquals(1, overlay.getChildCount());
        // onAdLoaded waits for the height check, 500 ms after render, so exposure may come first.
        assertEquals(new HashSet<>(Arrays.asList("onAdLoaded", "onAdExposed")), new HashSet<>(names(view)));
        // The payload is looked up at onAdLoaded's own position in this view's events, because its
        // order relative to onAdExposed varies.
        ReadableMap loaded = (ReadableMap) events(view).get(names(view).indexOf("onAdLoaded")).getPayload();
        assertTrue(loaded.getInt("width") > 0 && loaded.getInt("height") > 0);

        // Clicking the express ad view, then the child tagged "close", must add exactly two events
        // after the first two.
        overlay.getChildAt(0).performClick();
        Host.pump(100);
        overlay.findViewWithTag("close").performClick();
        Host.pump(100);
        assertEquals(Arrays.asList("onAdClicked", "onAdClosed"), names(view).subList(2, names(view).size()));
        // Closing removes the ad from the overlay.
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void overlaySurvivesVerticalSwipeAndHidesWhileDetached() {
        host = Host.start();
        XiluNativeAdView view = mount(manager(), "your_native_ad_unit_id");
        Host.pump(1000);
        View overlay = overlay();
        // A swipe down that starts on the ad: the overlay takes it from the ad and hands it to the window.
        int[] at = new int[2];
        // The overlay's window coordinates, so that a touch 10 px inside it starts on the ad and
        // then moves 80 px down (from +10 to +90).
        overlay.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 90},
                {MotionEvent.ACTION_UP, 90}};
        for (int[] step : steps) {
            // Events go through the decor view so the whole window hierarchy sees them, as it
            // would a real touch.
            host.activity.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(now, now, step[0], at[0] + 10, at[1] + step[1], 0));
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Detaching the view must hide the overlay at once, with no pump; re-attaching it brings
        // the overlay back after a pump.
        mRoot.removeView(view);
        assertEquals(View.GONE, overlay.getVisibility());
        mRoot.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        Host.pump(100);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void emptyPlacementSendsOnAdError() {
        // The csj_native id is emptied in the config, so this position's platform placement id is
        // blank.
        host = Host.start(Host.stubConfig().replace("csj_native", ""), false);
        XiluNativeAdViewManager manager = manager();
        XiluNativeAdView emptyPlacement = mount(manager, "your_native_ad_unit_id");
        // An empty ad unit id matches no configured position.
        XiluNativeAdView noPosition = mount(manager, "");
        Host.pump(500);
        // Each view gets exactly one event, and that event is onAdError.
        assertEquals(Collections.singletonList("onAdError"), names(emptyPlacement));
        assertEquals(Collections.singletonList("onAdError"), names(noPosition));
    }
}
