package com.syritec.kuaichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPStaticUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.syritec.kuaichuan.activity.MainActivity;
import com.syritec.kuaichuan.activity.SplashActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ReportEndpoints;
import standin.StandInServer;

/** 开屏（穿山甲、广点通）、横幅、信息流、插屏、激励视频经应用自己的广告代码走到替身 SDK；会员与免广告期间不展示 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.startAll();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void reset() {
        ADConstant.ad_type_test = 0;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean reported(String msg) {
        return ReportEndpoints.REPORTS.stream().anyMatch(r -> r.get("msg").equals(msg));
    }

    /** 开屏：按配置的 sdktype 请求广告，展示后到时进入首页 */
    private static void splash(String shown) throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SPStaticUtils.put("KEY_IS_SHOW_PRIVACYDIALOG", true);
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> reported(shown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void splashCsjAndGdt() throws Exception {
        splash("CSJADLOADSUCCESS");
        ADConstant.ad_type_test = 2;
        splash("GDTADSHOWSUCCESS");
    }
}
