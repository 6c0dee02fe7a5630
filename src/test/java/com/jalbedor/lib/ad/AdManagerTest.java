package com.jalbedor.lib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 看激励视频免广告：第1、2次各 1 小时，第3次 24 小时，每天最多 3 次，第二天重新计数 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private static final long HOUR = 3600 * 1000L;

    private static void assertFreeFor(long millis) {
        long left = SPUtils.getInstance().getLong("ad_free_until") - System.currentTimeMillis();
        assertTrue("left " + left, left > millis - 60_000 && left <= millis);
        assertTrue(AdManager.isAdFree());
    }

    @Test
    public void watchedVideosGiveAdFreeTime() {
        assertFalse(AdManager.isAdFree());
        AdManager.onAdWatched();
        assertFreeFor(HOUR);
        AdManager.onAdWatched();
        assertFreeFor(HOUR);
        AdManager.onAdWatched();
        assertFreeFor(24 * HOUR);
        assertEquals(3, AdManager.getTodayAdCount());

        SPUtils.getInstance().put("ad_free_until", 0L);
        AdManager.onAdWatched(); // 第4次不再奖励
        assertFalse(AdManager.isAdFree());
        assertEquals(3, AdManager.getTodayAdCount());

        SPUtils.getInstance().put("last_ad_date", "20000101"); // 上次观看在前一天
        assertEquals(0, AdManager.getTodayAdCount());
        AdManager.onAdWatched();
        assertEquals(1, AdManager.getTodayAdCount());
        assertFreeFor(HOUR);
    }
}
