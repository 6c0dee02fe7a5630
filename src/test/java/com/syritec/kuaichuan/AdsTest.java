package com.syritec.kuaichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.ad.NewInteractionExpressUtils;
import com.syritec.kuaichuan.activity.ShareRecordActivity;
import com.syritec.kuaichuan.activity.WiFiDirectActivity;
import com.syritec.kuaichuan.fragment.HomeFragment;
import com.syritec.kuaichuan.net.NetThreadHelper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.os.Looper;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.syritec.kuaichuan.activity.MainActivity;
import com.syritec.kuaichuan.activity.SplashActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ReportEndpoints;
import standin.StandInServerRule;

/** 开屏（穿山甲、广点通）、横幅、信息流、插屏、激励视频经应用自己的广告代码走到替身 SDK；会员与免广告期间不展示 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    @After
    public void reset() {
        ADConstant.ad_type_test = 0;
        SPUtils.getInstance().clear(); // utilcode 缓存的 SP 跨测试存活
        NetThreadHelper.getInstance().isConnect = false; // 找手机页开的 UDP
        NetThreadHelper.getInstance().disconnectSocket();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // 主线程时钟随之走动（延时任务）
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean reported(String msg) {
        return ReportEndpoints.REPORTS.stream().anyMatch(r -> msg.equals(r.get("msg")) || msg.equals(r.get("content")));
    }

    /** 开屏：按配置的 sdktype 请求广告，展示后到时进入首页 */
    private static Intent splash(String shown) throws Exception {
        SPStaticUtils.put("KEY_IS_SHOW_PRIVACYDIALOG", true);
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> reported(shown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return main;
    }

    private static void put(String path, String artist) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        if (artist != null) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getAbsolutePath()), METADATA_KEY_ARTIST, artist);
        }
    }

    private static boolean feedRow(Fragment f, String list, int at) {
        List<?> rows = ReflectionHelpers.getField(f, list);
        return rows != null && rows.size() > at && ReflectionHelpers.<Boolean>getField(rows.get(at), "isFeedAd");
    }

    @Test
    public void adsInTheAppUntilAdFree() throws Exception {
        for (String s : new String[]{"a", "b", "c"}) {
            put("DCIM/" + s + "/p.jpg", null);
            put("Movies/" + s + ".mp4", null);
            put("Music/" + s + ".mp3", "歌手" + s);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splash("CSJADLOADSUCCESS")).setup().get();
        FrameLayout flAd = ReflectionHelpers.getField(main, "flAd");
        await(() -> flAd.getChildCount() == 1);
        await(() -> reported("3_2_0")); // 插屏（穿山甲，类型 2）已请求
        HomeFragment home = ReflectionHelpers.getField(main, "homeFragment");
        await(() -> feedRow(ReflectionHelpers.getField(home, "imagesFragment"), "folders", 3)
                && feedRow(ReflectionHelpers.getField(home, "videosFragment"), "videoInfos", 3)
                && feedRow(ReflectionHelpers.getField(home, "musicsFragment"), "artists", 3)
                && ((ViewGroup) ((Fragment) ReflectionHelpers.getField(home, "filesFragment")).getView().findViewById(R.id.fl_ad)).getChildCount() == 1);
        for (Class<? extends Activity> c : Arrays.asList(ShareRecordActivity.class, WiFiDirectActivity.class)) {
            Thread.sleep(1100); // 横幅两次展示至少隔 1 秒（真实时间）
            Activity a = Robolectric.buildActivity(c).setup().get();
            ViewGroup banner = ReflectionHelpers.getField(a, "flAd");
            await(() -> banner.getChildCount() == 1);
            a.findViewById(R.id.iv_close).performClick(); // 关闭横幅
            assertEquals(0, banner.getChildCount());
        }
        await(() -> reported("shanchuan_transfer_record") && reported("shanchuan_join_open"));

        // 看激励视频：免广告，横幅收起；此后不再展示广告
        ReflectionHelpers.<View>getField(home, "iv_ad_free").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> watch = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(watch, "继续观看", View.FIND_VIEWS_WITH_TEXT);
        watch.get(0).performClick();
        await(() -> AdManager.isAdFree() && flAd.getChildCount() == 0);
        assertNoAds();
        // 会员同样不展示
        SPUtils.getInstance().put("ad_free_until", 0L);
        SharedPUtils.setIsVip(main, true);
        assertNoAds();
    }

    private static void assertNoAds() throws InterruptedException {
        ReportEndpoints.REPORTS.clear();
        Thread.sleep(1100);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ((ViewGroup) ReflectionHelpers.getField(main, "flAd")).getChildCount());
        assertFalse(reported("3_2_0"));
    }

    @Test
    public void splashGdt() throws Exception { // 穿山甲开屏已在上一个测试里
        ADConstant.ad_type_test = 2;
        splash("GDTADSHOWSUCCESS");
    }

    /** 穿山甲全屏视频没有广告可发（替身总有广告） */
    @Implements(TTAdNative.class)
    public static class NoFullScreenFill {
        @Implementation
        protected void loadFullScreenVideoAd(AdSlot slot, TTAdNative.FullScreenVideoAdListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(20001, "没有广告"));
        }
    }

    @Test
    @Config(shadows = NoFullScreenFill.class, instrumentedPackages = "com.bytedance.sdk.openadsdk")
    public void failedFullScreenInterstitialFallsBackToTheNextSource() throws Exception {
        SPStaticUtils.put("KEY_IS_SHOW_PRIVACYDIALOG", true);
        SPStaticUtils.put("is_open_ad", true);
        SPUtils.getInstance().put("InterstitialData", "[{\"sdktype\":3,\"wait\":1.5},{\"sdktype\":2,\"wait\":1.5}]");
        ReportEndpoints.REPORTS.clear();
        NewInteractionExpressUtils.showExpressAdByDay(Robolectric.buildActivity(Activity.class).setup().get(), false);
        await(() -> reported("3_2_2") && reported("2_2_0")); // 上报失败，再请求广点通
    }
}
