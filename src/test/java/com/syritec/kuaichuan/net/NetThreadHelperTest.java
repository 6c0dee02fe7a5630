package com.syritec.kuaichuan.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.base.KuaiChuanBaseActivity;
import com.syritec.kuaichuan.bean.ShareMessage;
import com.syritec.kuaichuan.db.DBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 对方手机由回环地址 127.0.0.2 上的普通套接字扮演 */
@RunWith(RobolectricTestRunner.class)
public class NetThreadHelperTest {

    public static class ScreenActivity extends KuaiChuanBaseActivity {
        final List<Message> messages = new ArrayList<>();
        @Override public int getLayoutId() { return R.layout.dialog_file; }
        @Override public void initView() { netThreadHelper.connectSocket(); }
        @Override public void bindView() { }
        @Override public void processMessage(Message msg) { messages.add(Message.obtain(msg)); }
    }

    private ActivityController<ScreenActivity> controller;
    private ScreenActivity screen;
    private Peer peer;
    private final byte[] a = "第一个文件".getBytes(StandardCharsets.UTF_8);
    private final byte[] b = new byte[100000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < b.length; i++) b[i] = (byte) i;
        KuaiChuanBaseActivity.shareMessages.clear();
        controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        screen = controller.get();
        peer = new Peer();
    }

    @After
    public void tearDown() throws Exception {
        NetThreadHelper.newInstance().isConnect = false;
        controller.destroy();
        NetThreadHelper.newInstance().disconnectSocket();
        peer.close();
    }

    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private boolean got(int what) {
        for (Message m : screen.messages) if (m.what == what) return true;
        return false;
    }

    @Test
    public void peerEntryIsAnsweredAndListed() throws Exception {
        peer.send(1, "peer");
        peer.receive(3);
        await(() -> got(1));
        assertEquals("peer", NetThreadHelper.newInstance().getUsers().get("127.0.0.2").getAlias());
        peer.send(2, "peer");
        await(() -> got(2));
        assertTrue(NetThreadHelper.newInstance().getUsers().isEmpty());
    }

    @Test
    public void connectRequestIsAcceptedThenBusy() throws Exception {
        peer.send(5, "请求连接");
        peer.receive(6);
        await(() -> got(5));
        assertTrue(NetThreadHelper.newInstance().isConnect);
        peer.send(5, "请求连接");
        peer.receive(7);
        peer.send(9, "退出连接");
        await(() -> got(9));
        assertFalse(NetThreadHelper.newInstance().isConnect);
    }

    @Test
    public void offeredFilesArriveAtPeer() throws Exception {
        File dir = Files.createTempDirectory("send").toFile();
        File fa = new File(dir, "a.txt"), fb = new File(dir, "b.bin");
        Files.write(fa.toPath(), a);
        Files.write(fb.toPath(), b);
        // 与 FileShareActivity.shareFile 相同的发送顺序：UDP 文件通知，然后开 TCP 发送线程
        NetThreadHelper.newInstance().sendUdpData("1:1:me:android:2097184:" + offer("a.txt", a, "b.bin", b),
                InetAddress.getByName("127.0.0.2"), 2425);
        new Thread(new NetTcpFileSendThread(new String[]{fa.getPath(), fb.getPath()})).start();
        String[] entries = peer.receive(2097184).split("\0")[1].split("\u0007");
        assertEquals("b.bin", entries[1].split(":")[1]);
        assertArrayEquals(a, peer.fetch(0));
        assertArrayEquals(b, peer.fetch(1));
    }

    private static String offer(String n1, byte[] d1, String n2, byte[] d2) {
        return "\0" + "0:" + n1 + ":" + Long.toHexString(d1.length) + ":1:1:\u0007"
                + "0:" + n2 + ":" + Long.toHexString(d2.length) + ":1:1:\u0007" + "\0";
    }

    @Test
    public void acceptedOfferIsSavedAndRecorded() throws Exception {
        peer.serve(a, b);
        int before = DBManager.getInstance(screen).queryMessageList().size();
        peer.send(2097184, offer("a.txt", a, "b.bin", b));
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_affirm).performClick();
        await(() -> got(9999));
        File dir = new File(Environment.getExternalStorageDirectory(), "快传");
        assertArrayEquals(a, Files.readAllBytes(new File(dir, "a.txt").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(dir, "b.bin").toPath()));
        assertEquals(2, screen.messages.get(screen.messages.size() - 1).arg1);
        assertTrue(got(999) && got(1000));
        List<ShareMessage> rows = DBManager.getInstance(screen).queryMessageList();
        assertEquals(before + 2, rows.size());
        assertEquals("b.bin", rows.get(0).getFileName());
        assertEquals(b.length, rows.get(0).getFileSize());
        assertEquals("peer", rows.get(0).getShareUser());
        assertEquals(2, KuaiChuanBaseActivity.shareMessages.size());
    }

    @Test
    public void cancelledOfferSavesNothing() throws Exception {
        peer.serve(a, b);
        int before = DBManager.getInstance(screen).queryMessageList().size();
        peer.send(2097184, offer("a.txt", a, "b.bin", b));
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(peer.requested.isEmpty());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "快传/a.txt").exists());
        assertEquals(before, DBManager.getInstance(screen).queryMessageList().size());
    }
}
