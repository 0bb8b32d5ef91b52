/*
 * Checks StringUtils.isSetTimeAvailable with time strings built by shifting the current minute: a
 * change in seconds alone leaves the clock as it is, and a change of a minute or more in any field
 * sets it.
 */
package com.evvelor.plusebito2CN.utils;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The clock-sync decision: the ring's clock is set when year, month, day, hour or minute differ. */
@RunWith(RobolectricTestRunner.class)
public class SetTimeTest {

    private static String shifted(Calendar now, int field, int amount) {
        Calendar c = (Calendar) now.clone();
        c.add(field, amount);
        return new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.US).format(c.getTime());
    }

    @Test
    public void onlyADifferentMinuteOrMoreSetsTheClock() throws InterruptedException {
        // Waiting until second 50 or earlier leaves about ten seconds before the real minute rolls
        // over, so the phone's minute still matches now when each check runs.
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(500);
        }
        // The phone's clock (Robolectric's starts in 1970) reads the time of day.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Calendar now = Calendar.getInstance();
        // Second 0 keeps a shift of 59 seconds inside the same minute, for example 10:42:00 to
        // 10:42:59.
        now.set(Calendar.SECOND, 0);

        assertFalse(StringUtils.isSetTimeAvailable(shifted(now, Calendar.SECOND, 59)));
        assertTrue(StringUtils.isSetTimeAvailable(shifted(now, Calendar.MINUTE, 1)));
        assertTrue(StringUtils.isSetTimeAvailable(shifted(now, Calendar.HOUR_OF_DAY, -1)));
        assertTrue(StringUtils.isSetTimeAvailable(shifted(now, Calendar.DAY_OF_MONTH, 1)));
        assertTrue(StringUtils.isSetTimeAvailable(shifted(now, Calendar.MONTH, -1)));
        assertTrue(StringUtils.isSetTimeAvailable(shifted(now, Calendar.YEAR, 1)));
    }
}
