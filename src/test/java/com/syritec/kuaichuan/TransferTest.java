package com.syritec.kuaichuan;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.syritec.kuaichuan.activity.FileShareActivity;
import com.syritec.kuaichuan.activity.MainActivity;
import com.syritec.kuaichuan.activity.ShareRecordActivity;
import com.syritec.kuaichuan.activity.ShareTransferActivity;
import com.syritec.kuaichuan.activity.WiFiDirectActivity;
import com.syritec.kuaichuan.base.KuaiChuanBaseActivity;
import com.syritec.kuaichuan.bean.ShareMessage;
import com.syritec.kuaichuan.db.DBManager;
import com.syritec.kuaichuan.fragment.AppsFragment;
import com.syritec.kuaichuan.fragment.FilesFragment;
import com.syritec.kuaichuan.fragment.HomeFragment;
import com.syritec.kuaichuan.fragment.ImagesFragment;
import com.syritec.kuaichuan.fragment.MusicsFragment;
import com.syritec.kuaichuan.fragment.VideosFragment;
import com.syritec.kuaichuan.net.NetThreadHelper;
import com.syritec.kuaichuan.utils.FileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.syritec.kuaichuan.net.Peer;

import standin.StandInServerRule;

/** 选文件、找手机、发送、接收、记录：经应用自己的页面走；对方手机由 127.0.0.2 上的普通套接字扮演 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private Peer peer;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** 打开页面；已 finish 的页面随之销毁，其余在测试结束时销毁（停掉找手机页的定时器，注销 EventBus） */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        screens.removeIf(c -> c.get().isFinishing() && c.destroy() != null);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        peer = new Peer();
        KuaiChuanBaseActivity.shareMessages.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : screens) c.destroy();
        NetThreadHelper.getInstance().isConnect = false;
        NetThreadHelper.getInstance().disconnectSocket();
        peer.close();
        MainActivity.clearPendingFiles();
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static File put(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 7 + path.length());
        Files.write(file.toPath(), data);
        return file;
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    private static View v(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static void tapItem(Fragment f, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) v(f, listId);
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView shareBar(Fragment f) {
        PopupWindow popup = ReflectionHelpers.getField(f, "mPopupWindow");
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.tv_share);
    }

    private static List<ShareMessage> rows(Activity transfer) {
        return ReflectionHelpers.getField(((RecyclerView) transfer.findViewById(R.id.rv_record)).getAdapter(), "list");
    }

    /** 找手机页收到对方的连接请求，打开传输页 */
    private FileShareActivity connectedShare(Intent wifiIntent) throws Exception {
        WiFiDirectActivity w = start(WiFiDirectActivity.class, wifiIntent);
        peer.send(5, "请求连接");
        assertEquals("连接成功", peer.receive(6));
        await(w::isFinishing);
        Intent next = shadowOf(w).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type", 0));
        return start(FileShareActivity.class, next);
    }

    @Test
    public void homePickersListWhatTheDeviceHoldsAndShareBarGoesToFindPhones() throws Exception {
        File a = put("DCIM/Camera/a.jpg", 10), b = put("DCIM/Camera/b.jpg", 20);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(put("Music/s1.mp3", 10).getAbsolutePath()), METADATA_KEY_ARTIST, "周杰伦");
        put("Movies/v.mp4", 10);
        put("Download/r.pdf", 10);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = fragment(main.getSupportFragmentManager(), HomeFragment.class);
        ImagesFragment images = fragment(home.getChildFragmentManager(), ImagesFragment.class);
        assertEquals(View.VISIBLE, v(images, R.id.ll_not_permission).getVisibility());

        grantStorage();
        v(images, R.id.tv_open_permission).performClick();
        MusicsFragment musics = fragment(home.getChildFragmentManager(), MusicsFragment.class);
        VideosFragment videos = fragment(home.getChildFragmentManager(), VideosFragment.class);
        FilesFragment files = fragment(home.getChildFragmentManager(), FilesFragment.class);
        await(() -> ((AdapterView<?>) v(musics, R.id.lv_artist)).getCount() == 1
                && ((TextView) v(files, R.id.tv_txt_count)).getText().toString().equals("共1个")
                && ((AdapterView<?>) v(images, R.id.lv_folder)).getCount() == 1);
        assertEquals(View.GONE, v(images, R.id.ll_not_permission).getVisibility());
        assertEquals("视频（1）", ((TextView) v(videos, R.id.tv_videos_count)).getText().toString());
        assertFalse(((TextView) v(files, R.id.tv_memory_size)).getText().toString().isEmpty());
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(4);
        v(files, R.id.ll_txt).performClick();
        assertEquals(1, ((AdapterView<?>) v(files, R.id.lv_file)).getCount());
        tapItem(files, R.id.lv_file, 0);
        assertEquals("分享（1）", shareBar(files).getText().toString());
        pager.setCurrentItem(1); // 换到图片类别，文件的分享条随选择一起收起
        assertFalse(((PopupWindow) ReflectionHelpers.getField(files, "mPopupWindow")).isShowing());

        tapItem(musics, R.id.lv_artist, 0); // 第一次点歌手就显示他的歌
        assertEquals(View.VISIBLE, v(musics, R.id.lv_music).getVisibility());
        assertEquals(1, ((AdapterView<?>) v(musics, R.id.lv_music)).getCount());

        AppsFragment apps = fragment(home.getChildFragmentManager(), AppsFragment.class);
        assertEquals(View.GONE, v(apps, R.id.gv_apps).getVisibility());
        v(apps, R.id.tv_getAppList).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> ((AdapterView<?>) v(apps, R.id.gv_apps)).getCount() == 1);
        assertEquals(View.VISIBLE, v(apps, R.id.gv_apps).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // 15 秒后收起权限栏，应用数与全选仍在
        assertTrue(v(apps, R.id.tv_apps_count).isShown() && v(apps, R.id.ll_all).isShown());

        tapItem(images, R.id.lv_folder, 0); // 第一次点文件夹就显示其中的图片
        assertEquals(View.VISIBLE, v(images, R.id.gv_image).getVisibility());
        tapItem(images, R.id.gv_image, 0);
        assertEquals("分享（1）", shareBar(images).getText().toString());
        v(images, R.id.ll_all).performClick();
        TextView share = shareBar(images);
        assertEquals("分享（2）", share.getText().toString());
        share.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WiFiDirectActivity.class.getName(), next.getComponent().getClassName());
        String paths = next.getStringExtra("filePaths");
        assertTrue(paths.contains(a.getAbsolutePath() + "\0") && paths.contains(b.getAbsolutePath() + "\0"));
    }

    @Test
    public void findPhonesShowsPeerConnectsOnTapAndDropsItOnExit() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.ll_tab_transfer).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        WiFiDirectActivity w = start(WiFiDirectActivity.class, next);
        android.view.ViewGroup bubbles = w.findViewById(R.id.rl_random);
        try (DatagramSocket self = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            Peer.send(self, 1, "me"); // 本机自己的上线广播回到本机
        }
        peer.send(1, "peer");
        peer.receive(3);
        await(() -> bubbles.getChildCount() == 2);
        peer.send(2, "peer");
        await(() -> bubbles.getChildCount() == 1);
        assertTrue(NetThreadHelper.getInstance().getUsers().isEmpty()); // 只剩自己时列表为空，定时器才会重新广播
        peer.send(1, "peer");
        await(() -> bubbles.getChildCount() == 2);
        assertEquals("peer", ((TextView) bubbles.getChildAt(1).findViewById(R.id.tv_user_name)).getText().toString());

        bubbles.getChildAt(1).performClick();
        next = shadowOf(w).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("type", 1));
        FileShareActivity share = start(FileShareActivity.class, next);
        assertEquals("请求连接", peer.receive(5));
        peer.send(6, "连接成功");
        assertEquals("确认连接成功", peer.receive(8));
        await(() -> share.findViewById(R.id.ll_connect).getVisibility() == View.VISIBLE);
        share.findViewById(R.id.iv_close).performClick();
        assertEquals("退出连接", peer.receive(9));
        assertFalse(NetThreadHelper.getInstance().isConnect);

        connectedShare(new Intent()); // 对方发起连接时也打开传输页
        peer.send(5, "请求连接");
        assertEquals("对方忙", peer.receive(7)); // 已连接时回答忙
    }

    @Test
    public void filesChosenInTheShareTabsArriveAndAreRecorded() throws Exception {
        grantStorage();
        File a = put("DCIM/Camera/a.jpg", 1000), b = put("DCIM/Camera/b.jpg", 70000);
        FileShareActivity share = connectedShare(new Intent());
        int before = DBManager.getInstance(share).queryMessageList().size();
        ImagesFragment images = fragment(share.getSupportFragmentManager(), ImagesFragment.class);
        await(() -> ((AdapterView<?>) v(images, R.id.lv_folder)).getCount() == 1);
        tapItem(images, R.id.lv_folder, 0);
        v(images, R.id.ll_all).performClick();
        shareBar(images).performClick();
        String[] offer = peer.receive(2097184).split("\0")[1].split("\u0007");
        for (int i = 0; i < 2; i++) {
            File sent = offer[i].split(":")[1].equals("a.jpg") ? a : b;
            assertEquals(Long.toHexString(sent.length()), offer[i].split(":")[2]);
            assertArrayEquals(Files.readAllBytes(sent.toPath()), peer.fetch(i));
        }

        Intent next = shadowOf(share).getNextStartedActivity();
        Activity transfer = start(ShareTransferActivity.class, next);
        assertEquals(2, ((RecyclerView) transfer.findViewById(R.id.rv_record)).getAdapter().getItemCount());
        String firstRow = rows(transfer).get(0).getFileName();
        share.findViewById(R.id.iv_record).performClick(); // 再次打开传输列表，顺序不变
        assertEquals(firstRow, rows(start(ShareTransferActivity.class, shadowOf(share).getNextStartedActivity())).get(0).getFileName());
        assertEquals(before + 2, DBManager.getInstance(share).queryMessageList().size());
        Activity record = start(ShareRecordActivity.class, new Intent());
        assertEquals(before + 2, ((RecyclerView) record.findViewById(R.id.rv_record)).getAdapter().getItemCount());
    }

    @Test
    public void videosSelectAllSendsOnlyTheVideosEachUnderItsNumber() throws Exception {
        grantStorage();
        for (int i = 0; i < 4; i++) put("Movies/v" + i + ".mp4", 100 + i);
        FileShareActivity share = connectedShare(new Intent());
        VideosFragment videos = fragment(share.getSupportFragmentManager(), VideosFragment.class);
        await(() -> ((AdapterView<?>) v(videos, R.id.lv_videos)).getCount() == 5); // 4 个视频与一行信息流广告
        v(videos, R.id.ll_all).performClick();
        assertEquals("分享（4）", shareBar(videos).getText().toString());
        shareBar(videos).performClick();
        String[] offer = peer.receive(2097184).split("\0")[1].split("\u0007");
        assertEquals(4, offer.length);
        for (int i = 0; i < 4; i++) {
            File sent = new File(Environment.getExternalStorageDirectory(), "Movies/" + offer[i].split(":")[1]);
            assertArrayEquals(Files.readAllBytes(sent.toPath()), peer.fetch(i));
        }
    }

    @Test
    public void filesChosenOnHomeBeforeConnectingAreSentOnConnect() throws Exception {
        File a = put("Download/r.pdf", 3000);
        MainActivity.setPendingFilePaths(new File(a.getParent(), "已删除.pdf").getAbsolutePath() + "\0" + a.getAbsolutePath() + "\0");
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.ll_tab_transfer).performClick();
        FileShareActivity share = connectedShare(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("r.pdf", peer.receive(2097184).split("\0")[1].split(":")[1]);
        assertArrayEquals(Files.readAllBytes(a.toPath()), peer.fetch(0));
        assertEquals(ShareTransferActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertEquals("r.pdf", DBManager.getInstance(share).queryMessageList().get(0).getFileName());
    }

    @Test
    public void offeredFilesAreSavedOnlyWhenAccepted() throws Exception {
        grantStorage();
        byte[] x = "第一个".getBytes(StandardCharsets.UTF_8), y = new byte[50000];
        peer.serve(x, y);
        FileShareActivity share = connectedShare(new Intent());
        int before = DBManager.getInstance(share).queryMessageList().size();
        String offer = "\0" + "0:x.txt:" + Long.toHexString(x.length) + ":1:1:\u0007" + "0:y.bin:" + Long.toHexString(y.length) + ":1:1:\u0007\0";
        File dir = new File(Environment.getExternalStorageDirectory(), "快传");
        peer.send(2097184, offer);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "x.txt").exists());

        peer.send(2097184, offer);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("peer向你发送2个文件，点击接收文件", ((TextView) dialog.findViewById(R.id.tv_status)).getText().toString());
        dialog.findViewById(R.id.tv_affirm).performClick();
        await(() -> "2个文件接受完成".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(x, Files.readAllBytes(new File(dir, "x.txt").toPath()));
        assertArrayEquals(y, Files.readAllBytes(new File(dir, "y.bin").toPath()));
        assertEquals(before + 2, DBManager.getInstance(share).queryMessageList().size());
    }

    @Test
    public void offeredNamesWithASlashOrAColonAreSavedInTheFolder() throws Exception {
        grantStorage();
        byte[] x = "安装包".getBytes(StandardCharsets.UTF_8), y = "纪要".getBytes(StandardCharsets.UTF_8);
        peer.serve(x, y);
        connectedShare(new Intent());
        // 安装包以应用名命名，应用名里可以有 '/'；文件名里可以有 ':'
        peer.send(2097184, "\0" + "0:AC/DC.apk:" + Long.toHexString(x.length) + ":1:1:\u0007"
                + "0:10:30 纪要.txt:" + Long.toHexString(y.length) + ":1:1:\u0007\0");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_affirm).performClick();
        await(() -> "2个文件接受完成".equals(ShadowToast.getTextOfLatestToast()));
        File dir = new File(Environment.getExternalStorageDirectory(), "快传");
        assertArrayEquals(x, Files.readAllBytes(new File(dir, "DC.apk").toPath()));
        assertArrayEquals(y, Files.readAllBytes(new File(dir, "10:30 纪要.txt").toPath()));
    }

    @Test
    public void aFileTheReceiverDropsMidwayDoesNotStopTheOthers() throws Exception {
        grantStorage();
        put("Movies/big.mp4", 32 << 20);
        File small = put("Movies/small.mp4", 100);
        FileShareActivity share = connectedShare(new Intent());
        VideosFragment videos = fragment(share.getSupportFragmentManager(), VideosFragment.class);
        await(() -> ((AdapterView<?>) v(videos, R.id.lv_videos)).getCount() == 2);
        v(videos, R.id.ll_all).performClick();
        shareBar(videos).performClick();
        int big = peer.receive(2097184).split("\0")[1].split("\u0007")[0].split(":")[1].equals("big.mp4") ? 0 : 1;
        Socket s = peer.request(big);
        s.getInputStream().read(new byte[8192]);
        s.setSoLinger(true, 0);
        s.close(); // 收到一点就断开
        assertArrayEquals(Files.readAllBytes(small.toPath()), peer.fetch(1 - big));
    }

    @Test
    public void appsChosenAfterTheShareScreenIsRecreatedAreSent() throws Exception {
        File apk = put("app/base.apk", 500);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        v(fragment(connectedShare(new Intent()).getSupportFragmentManager(), AppsFragment.class), R.id.tv_getAppList).performClick();
        FileShareActivity share = (FileShareActivity) screens.get(screens.size() - 1).recreate().get(); // 如旋转屏幕
        AppsFragment apps = fragment(share.getSupportFragmentManager(), AppsFragment.class);
        await(() -> ((AdapterView<?>) v(apps, R.id.gv_apps)).getCount() == 1);
        tapItem(apps, R.id.gv_apps, 0);
        shareBar(apps).performClick();
        assertEquals("com.example.game.apk", peer.receive(2097184).split("\0")[1].split(":")[1]);
        assertArrayEquals(Files.readAllBytes(apk.toPath()), peer.fetch(0));
        SPUtils.getInstance().remove("hasAppsInfoPermission"); // utilcode 缓存的 SP 跨测试存活，别的测试从未允许读应用列表开始
    }

    @Test
    public void leavingHomeBeforeItsScansEndDoesNotCrash() throws Exception {
        grantStorage();
        synchronized (FileManager.class) { // 扫描线程取 FileManager 时在此等着，首页先关掉
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        for (int i = 0; i < 50; i++) { // 扫描结果这时才到
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tappingTheAdRowAmongFoldersOrArtistsOpensNothing() throws Exception {
        grantStorage();
        for (String d : new String[]{"A", "B", "C"}) {
            put("DCIM/" + d + "/p.jpg", 10);
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(put("Music/" + d + ".mp3", 10).getAbsolutePath()), METADATA_KEY_ARTIST, d);
        }
        HomeFragment home = fragment(start(MainActivity.class, new Intent()).getSupportFragmentManager(), HomeFragment.class);
        ImagesFragment images = fragment(home.getChildFragmentManager(), ImagesFragment.class);
        MusicsFragment musics = fragment(home.getChildFragmentManager(), MusicsFragment.class);
        await(() -> ((AdapterView<?>) v(images, R.id.lv_folder)).getCount() == 4 && ((AdapterView<?>) v(musics, R.id.lv_artist)).getCount() == 4);
        tapItem(images, R.id.lv_folder, 3); // 第 4 行是信息流广告
        tapItem(musics, R.id.lv_artist, 3);
        assertEquals(View.VISIBLE, v(images, R.id.lv_folder).getVisibility());
        assertEquals(View.VISIBLE, v(musics, R.id.lv_artist).getVisibility());
    }

    @Test
    public void aFileCutOffMidwayIsNotCountedAsReceived() throws Exception {
        grantStorage();
        byte[] y = new byte[50000];
        peer.serve(Arrays.copyOf(y, 20000)); // 对方只发出一部分就断开（如对方关掉了应用）
        connectedShare(new Intent());
        peer.send(2097184, "\0" + "0:y.bin:" + Long.toHexString(y.length) + ":1:1:\u0007\0");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_affirm).performClick();
        await(() -> "0个文件接受完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharePageOpenedWithoutAPeerListsOnlyThisPhone() throws Exception {
        FileShareActivity share = start(FileShareActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) share.findViewById(R.id.rv_devices)).getAdapter().getItemCount());
        share.findViewById(R.id.iv_close).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void findPhonesScansAgainWhenWifiIsBackOnReturnFromSettings() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance(), none = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        ActivityController<WiFiDirectActivity> c = Robolectric.buildActivity(WiFiDirectActivity.class, new Intent()).setup();
        screens.add(c);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), none); // 页面开着时 WiFi 断开
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        c.pause().stop(); // 去设置连上 WiFi 再回来
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        peer.send(1, "peer");
        android.view.ViewGroup bubbles = c.get().findViewById(R.id.rl_random);
        await(() -> bubbles.getChildCount() == 2);
    }
}
