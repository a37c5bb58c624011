/*
 * Checks DateUtils.formatRelativeTime on server-style timestamps. Minutes and hours ago come back
 * as app strings and older times as a date. A string in another pattern comes back as null.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /** The server writes its times as UTC+8 wall time. */
    private static String serverTime(long agoMillis, String pattern) {
        // Formatting in GMT+8 makes the string look like a server time, whatever zone the test JVM
        // runs in.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(System.currentTimeMillis() - agoMillis));
    }

    @Test
    public void formatsRelativeTimesWithTheAppsStrings() {
        Context context = RuntimeEnvironment.getApplication();
        long minute = 60 * 1000L;
        // The extra 5000 ms keeps the elapsed time off the boundary, so 5 min 5 s still reads as 5
        // minutes.
        assertEquals("5分钟前", DateUtils.formatRelativeTime(serverTime(5 * minute + 5000, "yyyy-MM-dd HH:mm:ss"), context, 0));
        assertEquals("3小时前", DateUtils.formatRelativeTime(serverTime(3 * 60 * minute + 5000, "yyyy-MM-dd HH:mm:ss"), context, 0));
        // Older than a day in this year: month and day only (a date in an earlier year keeps it).
        long ago = 3 * 24 * 60 * minute;
        // Comparing the years keeps the expectation right when the test runs in the first three
        // days of January.
        String expected = serverTime(ago, "yyyy").equals(serverTime(0, "yyyy"))
                ? serverTime(ago, "MM-dd") : serverTime(ago, "yyyy-MM-dd");
        assertEquals(expected, DateUtils.formatRelativeTime(serverTime(ago, "yyyy-MM-dd HH:mm:ss"), context, 0));
        // The test expects null for a time that has no seconds.
        assertNull(DateUtils.formatRelativeTime("2024-01-01 10:00", context, 0));
    }
}
