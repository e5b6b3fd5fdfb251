/*
 * Checks that TimeoutToggle reports a stored screen timeout as one of its fixed steps. A value is
 * rounded down to the nearest step, and values below 15 seconds, -1 included, read as 60000.
 */
package com.dalrotec.control.center.panel.toggle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeoutToggleTest {

    @Test
    public void storedTimeoutSnapsDownToAStep() {
        TimeoutToggle toggle = new TimeoutToggle(RuntimeEnvironment.getApplication(), null);
        // For example, 45000 lies between the 30000 and 60000 steps and reads as 30000, while
        // 900000 is above the top step and reads as 600000.
        int[][] cases = {{14999, 60000}, {15000, 15000}, {45000, 30000}, {119999, 60000},
                {120000, 120000}, {599999, 300000}, {900000, 600000}, {-1, 60000}};
        for (int[] c : cases) {
            toggle.setTimeout(c[0]);
            assertEquals("timeout " + c[0], c[1], toggle.getState());
        }
    }
}
