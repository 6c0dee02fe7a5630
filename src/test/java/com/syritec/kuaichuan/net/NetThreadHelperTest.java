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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
    private DatagramSocket peer;
    private final InetAddress app = InetAddress.getLoopbackAddress();
    private final byte[] a = "第一个文件".getBytes(StandardCharsets.UTF_8);
    private final byte[] b = new byte[100000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < b.length; i++) b[i] = (byte) i;
        KuaiChuanBaseActivity.shareMessages.clear();
        controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        screen = controller.get();
        peer = new DatagramSocket(null);
        peer.setReuseAddress(true);
        peer.bind(new InetSocketAddress("127.0.0.2", 2425));
        peer.setSoTimeout(5000);
    }

    @After
    public void tearDown() {
        NetThreadHelper.newInstance().isConnect = false;
        controller.destroy();
        NetThreadHelper.newInstance().disconnectSocket();
        peer.close();
    }

    private void peerSend(int command, String extra) throws Exception {
        byte[] data = ("1:1:peer:android:" + command + ":" + extra).getBytes(StandardCharsets.UTF_8);
        peer.send(new DatagramPacket(data, data.length, app, 2425));
    }

    private String[] peerReceive() throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[65536], 65536);
        peer.receive(p);
        return new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split(":", 6);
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
        peerSend(1, "peer");
        assertEquals("3", peerReceive()[4]);
        await(() -> got(1));
        assertEquals("peer", NetThreadHelper.newInstance().getUsers().get("127.0.0.2").getAlias());
        peerSend(2, "peer");
        await(() -> got(2));
        assertTrue(NetThreadHelper.newInstance().getUsers().isEmpty());
    }

    @Test
    public void connectRequestIsAcceptedThenBusy() throws Exception {
        peerSend(5, "请求连接");
        assertEquals("6", peerReceive()[4]);
        await(() -> got(5));
        assertTrue(NetThreadHelper.newInstance().isConnect);
        peerSend(5, "请求连接");
        assertEquals("7", peerReceive()[4]);
        peerSend(9, "退出连接");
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
        String[] entries = peerReceive()[5].split("\0")[1].split("\u0007");
        assertEquals("b.bin", entries[1].split(":")[1]);
        for (int i = 0; i < 2; i++) {
            Socket s = null;
            for (int t = 0; s == null && t < 100; t++) {
                try { s = new Socket(app, 2425); } catch (java.net.ConnectException e) { Thread.sleep(20); }
            }
            s.getOutputStream().write(("1:2:peer:android:96:" + i + "\n").getBytes(StandardCharsets.UTF_8));
            byte[] got = readAll(s);
            assertArrayEquals(i == 0 ? a : b, got);
        }
    }

    private static byte[] readAll(Socket s) throws Exception {
        byte[] data = s.getInputStream().readAllBytes();
        s.close();
        return data;
    }

    private static String offer(String n1, byte[] d1, String n2, byte[] d2) {
        return "\0" + "0:" + n1 + ":" + Long.toHexString(d1.length) + ":1:1:\u0007"
                + "0:" + n2 + ":" + Long.toHexString(d2.length) + ":1:1:\u0007" + "\0";
    }

    /** 对方在 127.0.0.2:2425 上按序号提供两个文件 */
    private ServerSocket peerServer(List<Integer> requested) throws Exception {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.2", 2425));
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    int index = Integer.parseInt(line.split(":", 6)[5], 16);
                    requested.add(index);
                    s.getOutputStream().write(index == 0 ? a : b);
                    s.close();
                }
            } catch (Exception ignored) {
            }
        }).start();
        return server;
    }

    @Test
    public void acceptedOfferIsSavedAndRecorded() throws Exception {
        List<Integer> requested = new ArrayList<>();
        ServerSocket server = peerServer(requested);
        int before = DBManager.getInstance(screen).queryMessageList().size();
        peerSend(2097184, offer("a.txt", a, "b.bin", b));
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_affirm).performClick();
        await(() -> got(9999));
        server.close();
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
        List<Integer> requested = new ArrayList<>();
        ServerSocket server = peerServer(requested);
        int before = DBManager.getInstance(screen).queryMessageList().size();
        peerSend(2097184, offer("a.txt", a, "b.bin", b));
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        server.close();
        assertTrue(requested.isEmpty());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "快传/a.txt").exists());
        assertEquals(before, DBManager.getInstance(screen).queryMessageList().size());
    }
}
