package com.syritec.kuaichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;

import com.syritec.kuaichuan.activity.MainActivity;
import com.syritec.kuaichuan.fragment.HomeFragment;
import com.syritec.kuaichuan.fragment.MineFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import standin.StandInServerRule;

/** 启动：启动页隐私弹窗 -> 同意进首页（首页/我的两个标签）或不同意关闭；第 2 次打开提示开通 VIP。README 的启动命令即本类 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    private static int n;

    /** utilcode 的 SPUtils 实例是静态缓存，跨测试保留：每个测试从首次安装开始 */
    @Before
    public void freshInstall() {
        SPUtils.getInstance().clear();
    }

    /** 打印到达的页面，并把它画成 target/screen-*.png */
    private static void shot(Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screen-" + (++n) + "-" + a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("到达页面: " + a.getClass().getName() + " -> " + f.getPath());
    }

    /** 按清单的 MAIN/LAUNCHER 启动，在隐私弹窗上点同意或不同意，返回启动页 */
    private static Activity launch(int button) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        shot(splash);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return splash;
    }

    @Test
    public void agreeReachesMainWithHomeAndMine() throws Exception {
        Activity splash = launch(Dialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shot(main);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        main.findViewById(R.id.ll_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof MineFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isHidden());
        shot(main);
        main.findViewById(R.id.ll_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().get(1).isHidden());
        assertFalse(main.getSupportFragmentManager().getFragments().get(0).isHidden());
    }

    @Test
    public void vipPromptOnSecondOpen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(MainActivity.class).setup();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "友情提示", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void disagreeCloses() throws Exception {
        Activity splash = launch(Dialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
