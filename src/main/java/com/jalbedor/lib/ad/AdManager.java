/*
 * Counts rewarded ad views per calendar day in preferences and turns them into an ad-free window.
 * It also decides whether an audit period, measured from a formatted start hour, has elapsed.
 * onAdWatched updates the count and stores the window end. getTodayAdCount and isAdFree read the
 * same keys, and the static isAdFree flag overrides the stored window.
 */
package com.jalbedor.lib.ad;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdManager {
    /**
     * When set, isAdFree() returns true without reading the stored window.
     */
    public static boolean isAdFree = false;
    public static final String HIDE_AD = "hide_ad";

    private static final String KEY_AD_COUNT = "ad_count"; // 今日广告播放次数
    private static final String KEY_LAST_AD_DATE = "last_ad_date"; // 上一次播放广告的日期
    private static final String KEY_AD_FREE_UNTIL = "ad_free_until"; // 免广告截止时间
    public static final int MAX_AD_COUNT = 3; // 每日播放广告的最大次数

    /**
     * 获取当前日期的字符串表示（用于比较日期）
     */
    private static String getCurrentDate() {
        // Day key in yyyyMMdd form; a change in this string is what resets the daily count.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 广告播放完成后调用
     */
    public static void onAdWatched() {
        String lastAdDate = SPUtils.getInstance().getString(KEY_LAST_AD_DATE, "");
        String currentDate = getCurrentDate();

        // 如果日期不同，重置今日播放次数
        int adCount = SPUtils.getInstance().getInt(KEY_AD_COUNT, 0);
        // A count from an earlier day is ignored rather than cleared; the new count overwrites it
        // below.
        if (!lastAdDate.equals(currentDate)) {
            adCount = 0;
        }

        // 只有在次数小于最大值时才更新计数
        if (adCount < MAX_AD_COUNT) {
            // On a new day, the first and second views each give one hour from now and the third
            // gives 24 hours. A fourth view on the same day takes the else branch and leaves both
            // the window and the count untouched.
            adCount++;
            long currentTime = System.currentTimeMillis();
            // 根据广告播放次数设置免广告时间
            if (adCount == 1 || adCount == 2) {
                // 前两次播放广告，免广告时间为1小时
                long freeUntil = currentTime + 3600 * 1000;
                SPUtils.getInstance().put(KEY_AD_FREE_UNTIL, freeUntil);
            } else if (adCount == 3) {
                // 第三次播放广告，免广告时间为24小时
                long freeUntil = currentTime + 24 * 3600 * 1000;
                SPUtils.getInstance().put(KEY_AD_FREE_UNTIL, freeUntil);
            }

            // 更新广告次数和当前日期
            SPUtils.getInstance().put(KEY_AD_COUNT, adCount);
            SPUtils.getInstance().put(KEY_LAST_AD_DATE, currentDate);
        } else {
            LogUtils.d("今日广告奖励已达上限");
        }
    }

    /**
     * 获取今日已播放广告的次数
     */
    public static int getTodayAdCount() {
        // A stored day other than today means 0, even though the stale count stays stored.
        String lastAdDate = SPUtils.getInstance().getString(KEY_LAST_AD_DATE, "");
        String currentDate = getCurrentDate();

        // 如果日期不同，今日播放次数为0
        if (!lastAdDate.equals(currentDate)) {
            return 0;
        }

        return SPUtils.getInstance().getInt(KEY_AD_COUNT, 0);
    }

    /**
     * 检查是否在免广告时间内
     */
    public static boolean isAdFree() {
        if (isAdFree) {
            return true;
        }
        // 获取免广告截止时间
        long adFreeUntil = SPUtils.getInstance().getLong(KEY_AD_FREE_UNTIL, 0);
        // 获取当前时间
        long currentTime = System.currentTimeMillis();

        // 计算剩余时间
        long remainingTimeMillis = adFreeUntil - currentTime;
        // Example: 125000 ms left is logged as 2 min 5 s.
        if (currentTime < adFreeUntil) {
            // 转换为分钟和秒
            long minutes = remainingTimeMillis / 60000; // 1分钟 = 60000毫秒
            long seconds = (remainingTimeMillis / 1000) % 60; // 总秒数取模60得到剩余秒数

            LogUtils.d("csjlog---免广告中", "剩余免广告时间: " + minutes + " 分 " + seconds + " 秒");
        } else {
            LogUtils.d("csjlog---不免广告");
        }
        // 返回是否仍在免广告时间内
        return currentTime < adFreeUntil;
    }

    /**
     * The default audit period is 1440 minutes, one day.
     */
    public static boolean isOverAuditTime(String startDate) {
        return isOverAuditTime(startDate, 24 * 60);
    }

    /**
     * Returns true once at least duration minutes have passed since startDate. The pattern holds
     * only year, month, day and hour, so minutes parse as zero. Unparseable input counts as over.
     * Example: start 10:00, now 12:30, duration 1440 gives 150 minutes and logs 21 h 30 min left.
     */
    public static boolean isOverAuditTime(String startDate, int duration) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时");
        try {
            Date startDateParsed = format.parse(startDate);
            Date endDate = new Date();

            long validMinutes = calculateValidMinutes(startDateParsed, endDate);
            if (validMinutes >= duration) {
                return true;
            }
            long leftm = duration - validMinutes;
            long h = leftm / 60;
            long m = leftm % 60;
            LogUtils.d("csjlog_审核", "还剩下: " + h + " 小时 " + m + " 分钟");
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sums the time from startDate to endDate in steps that stop at the next hour boundary or at
     * endDate, whichever comes first, then truncates to whole minutes. A start at or after endDate
     * gives 0.
     */
    private static long calculateValidMinutes(Date startDate, Date endDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);

        long validMinutes = 0;
        while (cal.getTime().before(endDate)) {
            Date nextHour = getNextHour(cal);
            long nextHourMillis = Math.min(endDate.getTime(), nextHour.getTime());

            long diffInMillis = nextHourMillis - cal.getTimeInMillis();
            validMinutes += diffInMillis;

            cal.add(Calendar.HOUR_OF_DAY, 1);
        }

        // Convert milliseconds to minutes
        return validMinutes / (1000 * 60);
    }

    /**
     * Returns the start of the following hour (10:00 and 10:20 both give 11:00); the clone leaves
     * cal unchanged.
     */
    private static Date getNextHour(Calendar cal) {
        Calendar nextHour = (Calendar) cal.clone();
        nextHour.add(Calendar.HOUR_OF_DAY, 1);
        nextHour.set(Calendar.MINUTE, 0);
        nextHour.set(Calendar.SECOND, 0);
        nextHour.set(Calendar.MILLISECOND, 0);
        return nextHour.getTime();
    }
}
