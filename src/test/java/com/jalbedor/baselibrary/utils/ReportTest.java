package com.jalbedor.baselibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import standin.ReportEndpoints;
import standin.StandInServer;

/** ApiUtils.report 经 SmReport 到达上报替身；失败的上报存进 MMKV，下次成功时补发 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startAll();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clear() {
        ReportEndpoints.REPORTS.clear();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean received(String prefix) {
        return ReportEndpoints.REPORTS.stream().anyMatch(r -> r.get("msg").startsWith(prefix));
    }

    @Test
    public void reportReachesServer() throws Exception {
        ApiUtils.report("app_start");
        await(() -> received("app_start"));
        assertEquals("com.syritec.kuaichuan", ReportEndpoints.REPORTS.get(0).get("pkg"));
        assertEquals("1.0", ReportEndpoints.REPORTS.get(0).get("version"));
    }

    @Test
    public void failedReportIsCachedAndSentAgain() throws Exception {
        MMKV cache = MMKV.mmkvWithID("logCache");
        int port = Integer.parseInt(server.baseUrl.substring(server.baseUrl.lastIndexOf(':') + 1));
        server.stop();
        ApiUtils.report("lost_event");
        await(() -> cache.allKeys().length == 1);
        String first = cache.allKeys()[0];
        ReflectionHelpers.callInstanceMethod(new SmReport(), "reportRetry"); // 补发又失败：再存一次，只带一个时间
        await(() -> cache.allKeys().length == 1 && !cache.allKeys()[0].equals(first));
        String again = cache.getString(cache.allKeys()[0], null);
        assertEquals(again.indexOf("api_timeout"), again.lastIndexOf("api_timeout"));

        server = new StandInServer();
        ReportEndpoints.install(server);
        server.start(port);
        ApiUtils.report("next_event");
        await(() -> received("next_event") && received("lost_event="));
        assertEquals(0, cache.allKeys().length);
    }
}
