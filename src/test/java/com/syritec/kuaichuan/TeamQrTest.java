package com.syritec.kuaichuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syritec.kuaichuan.activity.CaptureActivity;
import com.syritec.kuaichuan.activity.FileShareActivity;
import com.syritec.kuaichuan.activity.MainActivity;
import com.syritec.kuaichuan.activity.TeamQrActivity;
import com.syritec.kuaichuan.activity.WiFiDirectActivity;
import com.syritec.kuaichuan.bean.UserInfo;
import com.syritec.kuaichuan.bean.WifiTeam;
import com.syritec.kuaichuan.fragment.HomeFragment;
import com.syritec.kuaichuan.net.NetThreadHelper;
import com.syritec.kuaichuan.service.AndroidOApServer;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.StandInServerRule;

/** 建群：热点 + 二维码，对方连入；扫码加入群组 */
@RunWith(RobolectricTestRunner.class)
public class TeamQrTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private ActivityController<WiFiDirectActivity> direct;

    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    @After
    public void tearDown() {
        if (direct != null) direct.destroy(); // 停掉它的重连定时器
        NetThreadHelper.getInstance().isConnect = false;
        NetThreadHelper.getInstance().disconnectSocket();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点扫码按钮（先要相机权限），把扫到的文字交回 WiFiDirectActivity */
    private WiFiDirectActivity scan(String text) {
        direct = Robolectric.buildActivity(WiFiDirectActivity.class).setup();
        WiFiDirectActivity a = direct.get();
        a.findViewById(R.id.iv_scan).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        shadowOf(a).clearNextStartedActivities();
        shadowOf(a).receiveResult(capture.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        idle();
        return a;
    }

    /** 开建群页（绑定热点服务），系统的热点服务回报：本地热点已开启 */
    private ActivityController<TeamQrActivity> groupPageWithHotspot() {
        AndroidOApServer service = Robolectric.buildService(AndroidOApServer.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidOApServer.class), service.onBind(null));
        ActivityController<TeamQrActivity> team = Robolectric.buildActivity(TeamQrActivity.class).setup();
        idle();
        SoftApConfiguration conf = new SoftApConfiguration.Builder().setSsid("AndroidShare_7788")
                .setPassphrase("k8s2m4q9", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build();
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(wifi, "mLOHSCallbackProxy"), "onHotspotStarted",
                ClassParameter.from(SoftApConfiguration.class, conf));
        idle();
        return team;
    }

    @Test
    public void groupQrIsScannedAndJoined() throws Exception {
        TeamQrActivity team = groupPageWithHotspot().get();
        assertEquals("AndroidShare_7788", ((TextView) team.findViewById(R.id.tv_wifi_name)).getText().toString());
        assertEquals("k8s2m4q9", ((TextView) team.findViewById(R.id.tv_wifi_pwd)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) team.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        WifiTeam wt = new Gson().fromJson(text, WifiTeam.class);
        assertEquals("AndroidShare_7788", wt.getSsid());
        assertEquals("k8s2m4q9", wt.getPwd());
        assertEquals(team.getIPAddress(), wt.getIp());

        // 对方（127.0.0.2）连上热点后发连接请求，打开传输页
        try (DatagramSocket peer = new DatagramSocket(null)) {
            peer.setReuseAddress(true);
            peer.bind(new InetSocketAddress("127.0.0.2", NetThreadHelper.PORT));
            byte[] data = "1:1:peer:android:5:请求连接".getBytes(StandardCharsets.UTF_8);
            peer.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), NetThreadHelper.PORT));
            for (int i = 0; i < 100 && shadowOf(team).peekNextStartedActivity() == null; i++) {
                Thread.sleep(30);
                idle();
            }
        }
        Intent share = shadowOf(team).getNextStartedActivity();
        assertEquals(FileShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("127.0.0.2", ((UserInfo) share.getSerializableExtra("info")).getIp());

        // 返回：关热点、解绑服务
        team.findViewById(R.id.iv_back).performClick();
        assertNull(ReflectionHelpers.getField(wifi, "mLOHSCallbackProxy"));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        NetThreadHelper.getInstance().isConnect = false;

        // 另一台手机扫这个码：加入该热点，打开与群主的传输页
        WiFiDirectActivity a = scan(text);
        assertEquals("\"AndroidShare_7788\"", wifi.getConfiguredNetworks().get(0).SSID);
        Intent join = shadowOf(a).getNextStartedActivity();
        assertEquals(FileShareActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(wt.getIp(), ((UserInfo) join.getSerializableExtra("info")).getIp());
    }

    @Test
    public void homeScanOfTextThatIsNotAGroupIsRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = ReflectionHelpers.getField(main.get(), "homeFragment");
        for (String text : new String[]{"12345678", ""}) { // 普通的条码；扫到空内容
            home.getView().findViewById(R.id.iv_scan).performClick();
            shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivityForResult().intent,
                    android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            idle();
        }
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        main.destroy();
    }

    @Test
    public void textThatIsNotAGroupIsRefused() {
        WiFiDirectActivity a = scan("https://example.com/menu");
        assertEquals("不是群组二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void groupPageDestroyedWithoutBackClosesTheHotspot() {
        ActivityController<TeamQrActivity> team = groupPageWithHotspot();
        team.pause().stop().destroy(); // 系统结束建群页，没有经过返回键
        assertNull(ReflectionHelpers.getField(wifi, "mLOHSCallbackProxy"));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
