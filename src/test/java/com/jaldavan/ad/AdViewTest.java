/*
 * Robolectric tests that drive AdViewManager views the way JS would, using a Host fixture that
 * supplies a React context, a stub server and a clock advanced by Host.pump. Each test mounts
 * AdView instances in a vertical root layout. It then reads the JS events each view received and
 * the banner it holds, checking load order, one-second spacing, the 30 s refresh, pausing,
 * dropping and failures. start must run before mount, and the host is stopped after each test.
 */
package com.jaldavan.ad;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jaldavan.testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The AdView component: queued banner loads through AdViewManager, their events, and the banner's
 * timed refresh (the stubs config's banner position refreshes every 30 s).
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private static final String BANNER = "your_banner_ad_unit_id";
    private Host host;
    private AdViewManager mManager;
    private LinearLayout mRoot;
    private Activity mActivity;

    @After
    public void stop() {
        host.stop();
    }

    private void start(Activity activity) {
        mActivity = activity;
        host.reactContext.onHostResume(activity);
        // Takes the first view manager the package creates as the AdViewManager.
        mManager = (AdViewManager) new XiluAdPackage().createViewManagers(host.reactContext).get(0);
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(mRoot);
    }

    private AdView mount(String posId, int index) {
        AdView view = mManager.createView(new ThemedReactContext(host.reactContext, mActivity));
        // Full width and 150 px tall, so a rendered banner reports a positive size.
        mRoot.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
        // index sets the load queue order, not the mount order.
        mManager.setAdInfo(view, JavaOnlyMap.of("posId", posId, "index", index));
        return view;
    }

    /** What JS got for the view: viewExpose, and the type of each topChange. */
    private List<String> events(View view) {
        List<String> events = new ArrayList<>();
        for (ReactContext.JSEvent event : host.reactContext.getJSEvents()) {
            // Only events whose target is this view's id are counted.
            if (Integer.valueOf(view.getId()).equals(event.getTarget())) {
                ReadableMap payload = (ReadableMap) event.getPayload();
                // topChange payloads carry a type such as render or close. Others, like
                // viewExpose, are recorded by event name.
                events.add(payload.hasKey("type") ? payload.getString("type") : event.getName());
                // Any payload that reports a size must give positive width and height.
                if (payload.hasKey("width")) {
                    assertTrue(payload.getInt("width") > 0 && payload.getInt("height") > 0);
                }
            }
        }
        return events;
    }

    private static View banner(AdView view) {
        // The view's first child is the container, and the container's first child is the banner.
        // The result is null when either is missing.
        ViewGroup container = (ViewGroup) view.getChildAt(0);
        return container == null ? null : container.getChildAt(0);
    }

    @Test
    public void threeViewsLoadInIndexOrderASecondApartAndRefresh() {
        host = Host.start();
        start(host.activity);
        // Indices 2, 0, 1, so the expected load order is views[1], views[2], then views[0].
        AdView[] views = {mount(BANNER, 2), mount(BANNER, 0), mount(BANNER, 1)};
        List<AdView> loaded = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        // 60 steps of 50 ms cover 3 s. Each view's time is taken at the first step its render
        // shows up.
        for (int i = 0; i < 60; i++) {
            Host.pump(50);
            for (AdView view : views) {
                if (!loaded.contains(view) && events(view).contains("render")) {
                    loaded.add(view);
                    times.add(SystemClock.uptimeMillis());
                }
            }
        }
        assertEquals(Arrays.asList(views[1], views[2], views[0]), loaded);
        // Renders at, say, 1000, 2000 and 3000 ms give gaps of exactly 1000 and 1000.
        assertEquals(Arrays.asList(1000L, 1000L), Arrays.asList(times.get(1) - times.get(0), times.get(2) - times.get(1)));
        for (AdView view : views) {
            // Each view got exactly one render followed by its exposure.
            assertEquals(Arrays.asList("render", "viewExpose"), events(view));
            assertNotNull(banner(view));
        }

        // The first banner was exposed 3 s ago; its 30 s refresh countdown runs from there.
        View first = banner(views[1]);
        // About 29 s since that exposure, so still no refresh: two events.
        Host.pump(26000);
        assertEquals(2, events(views[1]).size());
        // Two seconds more passes 30 s, so a new banner view replaces the first.
        Host.pump(2000);
        assertNotSame(first, banner(views[1]));
        assertEquals(Arrays.asList("render", "viewExpose", "render", "viewExpose"), events(views[1]));
    }

    @Test
    public void refreshCountdownStopsWhilePausedAndEndsWithTheView() {
        host = Host.start();
        // Built through a controller so the test can pause and resume the Activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        start(controller.get());
        AdView view = mount(BANNER, 0);
        // Paused 10 s into the 30 s countdown: about 20 s are left after resume.
        Host.pump(10000);
        controller.pause();
        // While paused, 30 s pass with no refresh because the countdown is held.
        Host.pump(30000);
        assertEquals(2, events(view).size());
        controller.resume();
        // 10 s before the pause plus 18 s after it make 28 s of countdown, still short of 30 s.
        Host.pump(18000);
        assertEquals(2, events(view).size());
        // Four seconds more reaches 32 s, past the 30 s mark, giving one refresh.
        Host.pump(4000);
        assertEquals(Arrays.asList("render", "viewExpose", "render", "viewExpose"), events(view));

        // Dropping the view must end its countdown: 40 s later it has no new events and no banner.
        mManager.onDropViewInstance(view);
        Host.pump(40000);
        assertEquals(4, events(view).size());
        assertNull(banner(view));
    }

    @Test
    public void failureCloseAndDropWhileQueued() {
        host = Host.start();
        start(host.activity);
        // The unknown position should end in an error event only.
        AdView unknown = mount("no_such_position", 0);
        AdView shown = mount(BANNER, 1);
        AdView dropped = mount(BANNER, 2);
        // At 1.5 s the index-2 view is still queued, so dropping it must leave it with no events
        // at all.
        Host.pump(1500);
        mManager.onDropViewInstance(dropped);
        Host.pump(2000);
        assertEquals(Arrays.asList("error"), events(unknown));
        assertTrue(events(dropped).isEmpty());

        // The close control is found by its tag. Clicking it emits close and removes the banner.
        shown.findViewWithTag("close").performClick();
        Host.pump(100);
        assertEquals(Arrays.asList("render", "viewExpose", "close"), events(shown));
        assertNull(banner(shown));
    }
}
