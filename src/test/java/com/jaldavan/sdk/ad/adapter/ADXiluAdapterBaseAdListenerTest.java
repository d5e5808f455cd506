/*
 * Checks the adapter listener's timeout. getAdapterTimeout derives the wait from the position's
 * timeout, and startTimeoutRunnable fails the listener through its callback once that wait passes
 * on the main looper. A real failure reported first cancels the pending timeout.
 */
package com.jaldavan.sdk.ad.adapter;

import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Adapter timeouts: 70% of the position's timeout, at least 2 s, failing with -20100 once.
 */
@RunWith(RobolectricTestRunner.class)
public class ADXiluAdapterBaseAdListenerTest {

    @Test
    public void timeoutFailsTheListenerOnce() {
        List<ADXiluError> errors = new ArrayList<>();
        ADXiluAdapterBaseAdListener<ADXiluAdListener> listener =
                new ADXiluAdapterBaseAdListener<ADXiluAdListener>("t2_p", errors::add) {
                    @Override
                    public String getPlatform() {
                        return "bqt";
                    }
                };
        // 5000 × 0.7 = 3500. For 2000, 0.7 gives 1400, which is raised to the 2000 floor.
        assertEquals(3500, listener.getAdapterTimeout(5000));
        assertEquals(2000, listener.getAdapterTimeout(2000));

        listener.startTimeoutRunnable(5000);
        // Nothing at 3400 ms; the 3500 ms timeout has fired by 3600.
        Host.pump(3400);
        assertEquals(0, errors.size());
        Host.pump(200);
        assertEquals(1, errors.size());
        assertEquals(-20100, errors.get(0).getCode());
        assertEquals("t2_p", errors.get(0).getPlatformPosId());

        // a real failure stops the countdown, so no timeout follows it
        listener.startTimeoutRunnable(1000);
        listener.onAdFailed(-20110, "no fill");
        Host.pump(3000);
        assertEquals(2, errors.size());
        assertEquals(-20110, errors.get(1).getCode());
    }
}
