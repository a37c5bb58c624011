/*
 * Converts server date strings of the form yyyy-MM-dd HH:mm:ss. parseTimestamp gives epoch
 * seconds. formatRelativeTime gives a localized label such as minutes or hours ago when the
 * corrected gap is under a day, and a plain date otherwise. The relative form reads the string as
 * UTC+8 wall time and subtracts an offset supplied by the caller. ThreadLocalDateFormat gives each
 * thread its own SimpleDateFormat for a fixed pattern and zone.
 */
package util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mob.newssdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date 日期的转化
 */
public final class DateUtils {

    /**
     * @param date 要转换的时间
     * @return 秒级时间
     */
    public static long parseTimestamp(String date) {
        // The string is parsed in the device's default zone, so the result depends on it: in
        // UTC+8, 1970-01-01 08:00:00 gives 0.
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = myFmt.parse(date);
            return date1.getTime() / 1000;
        } catch (Exception e) {
            // Any failure, including a null or malformed string, returns 0 and does not throw.
            return 0;
        }
    }

    static {
        new ThreadLocalDateFormat(
                "yyyy-MM-dd HH:mm:ss Z", TimeZone.getTimeZone("UTC"));
        new ThreadLocalDateFormat(
                "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("PRC"));
        new ThreadLocalDateFormat(
                "yyyy-MM-dd", TimeZone.getTimeZone("PRC"));
    }

    public static long serverOffset = 0;


    /**
     * 一天内返回相对时间，否则返回 yyyy-MM-dd 或 MM-dd
     *
     * @param gmtTime:yyyy-MM-dd HH:mm:ss
     */
    public static String formatRelativeTime(String gmtTime, Context context, long systemOffset) {
        // Only the exact 19-character form gets through. Fields are cut by fixed position, so the
        // separators are never checked, and a non-numeric field throws NumberFormatException.
        if (gmtTime == null || gmtTime.length() != 19) return null;
        String year = gmtTime.substring(0, 4);
        String month = gmtTime.substring(5, 7);
        String day = gmtTime.substring(8, 10);
        String hour = gmtTime.substring(11, 13);
        String min = gmtTime.substring(14, 16);
        String sec = gmtTime.substring(17, 19);
        // The calendar reads the fields in the device zone, with a zero-based month. The gap is
        // now minus systemOffset minus that instant, plus 8 hours, minus the zone and DST offsets.
        // On a UTC device with offset 0, a string of 12:00 read at 04:30 UTC gives -7.5 h plus 8
        // h, which is 30 minutes.
        GregorianCalendar calendar = new GregorianCalendar(
                Integer.valueOf(year).intValue(),
                Integer.valueOf(month).intValue() - 1,
                Integer.valueOf(day).intValue(),
                Integer.valueOf(hour).intValue(),
                Integer.valueOf(min).intValue(),
                Integer.valueOf(sec).intValue());
        // 服务器时间
        Date serverTime = calendar.getTime();
        // 系统绝对时间
        Date systemTime = new Date();
        // 时区偏移
        int timeZoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        // 夏令时偏移
        int dayLightOffset = calendar.get(Calendar.DST_OFFSET);
        // 时间差(单位：毫秒)
        long timeOffset = systemTime.getTime() - systemOffset
                - serverTime.getTime() + (8L * 60 * 60 * 1000)
                - timeZoneOffset - dayLightOffset;
        // 时间差在一天内(单位：毫秒)
        if (timeOffset < (60 * 60 * 24 * 1000L)) {
            final long ONE_MINUTE = 60 * 1000L;
            final long ONE_HOUR = 60 * ONE_MINUTE;
            final long ONE_DAY = 24 * ONE_HOUR;
            final long ONE_WEEK = 7 * ONE_DAY;
            final long ONE_MONTH = 30 * ONE_DAY;
            final long ONE_YEAR = 365 * ONE_DAY;
            String strTemp;
            // A negative gap, for a time ahead of the corrected clock, also gets this label.
            if (timeOffset < ONE_MINUTE) {
                strTemp = context.getString(R.string.news_one_minute_ago);
            } else if (timeOffset < ONE_HOUR) {
                // Counts are rounded down, so a gap of 59 min 59 s shows 59.
                strTemp = context.getString(R.string.news_minutes_ago, timeOffset / ONE_MINUTE);
            } else if (timeOffset < 2 * ONE_HOUR) {
                strTemp = context.getString(R.string.news_one_hour_ago);
            } else if (timeOffset < ONE_DAY) {
                strTemp = context.getString(R.string.news_hours_ago, timeOffset / ONE_HOUR);
            } else if (timeOffset < 2 * ONE_DAY) {
                strTemp = context.getString(R.string.news_one_day_ago);
            } else if (timeOffset < ONE_WEEK) {
                strTemp = context.getString(R.string.news_days_ago, timeOffset / ONE_DAY);
            } else if (timeOffset < 2 * ONE_WEEK) {
                strTemp = context.getString(R.string.news_one_week_ago);
            } else if (timeOffset < ONE_MONTH) {
                strTemp = context.getString(R.string.news_weeks_ago, timeOffset / ONE_WEEK);
            } else if (timeOffset < 2 * ONE_MONTH) {
                strTemp = context.getString(R.string.news_one_month_ago);
            } else if (timeOffset < ONE_YEAR) {
                strTemp = context.getString(R.string.news_months_ago, timeOffset / ONE_MONTH);
            } else if (timeOffset < 2 * ONE_YEAR) {
                strTemp = context.getString(R.string.news_one_year_ago);
            } else {
                strTemp = context.getString(R.string.news_years_ago, timeOffset / ONE_YEAR);
            }
            return strTemp;
        } else {
            // At a gap of a day or more the date is shown. It is year-month-day when the string's
            // year is before the current year, and month-day otherwise. Both use the original
            // substrings, so zero padding is kept.
            int nowYear = Calendar.getInstance().get(Calendar.YEAR);
            if (Integer.valueOf(year).intValue() < nowYear) {
                return year + "-" + month + "-" + day;
            }
            return month + "-" + day;
        }
    }

    /**
     * Per-thread holder that creates a SimpleDateFormat, which is not thread-safe, on first get,
     * with a fixed pattern and zone and the Chinese locale. get returns a raw Object that callers
     * must cast.
     */
    public static class ThreadLocalDateFormat extends ThreadLocal {

        public final String pattern;
        public final TimeZone timeZone;

        public ThreadLocalDateFormat(@NonNull String pattern, @NonNull TimeZone timeZone) {
            this.pattern = pattern;
            this.timeZone = timeZone;
        }

        @Override
        public Object initialValue() {
            SimpleDateFormat simpleSdf = new SimpleDateFormat(pattern, Locale.CHINA);
            simpleSdf.setTimeZone(timeZone);
            return simpleSdf;
        }
    }

}
