package com.syritec.kuaichuan.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** 对方手机：UDP 2425 收发飞鸽协议串，TCP 取文件或提供文件 */
public class Peer {
    final DatagramSocket udp = new DatagramSocket(null);
    ServerSocket server;
    final List<Integer> requested = new ArrayList<>(); //应用向对方要过的文件序号

    public Peer() throws Exception {
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress("127.0.0.2", NetThreadHelper.PORT));
        udp.setSoTimeout(50);
    }

    public void send(int command, String extra) throws Exception {
        send(udp, command, extra);
    }

    /** 从 from 向应用的 UDP 2425 发一条飞鸽协议串 */
    public static void send(DatagramSocket from, int command, String extra) throws Exception {
        byte[] data = ("1:1:peer:android:" + command + ":" + extra).getBytes(StandardCharsets.UTF_8);
        from.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), NetThreadHelper.PORT));
    }

    /** 等到命令字为 command 的包（其间让主线程处理消息），返回附加信息 */
    public String receive(int command) throws Exception {
        for (int i = 0; i < 100; i++) {
            DatagramPacket p = new DatagramPacket(new byte[65536], 65536);
            try {
                udp.receive(p);
            } catch (java.net.SocketTimeoutException e) {
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            String[] f = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split(":", 6);
            if (f[4].equals(String.valueOf(command))) return f[5];
        }
        throw new AssertionError("no command " + command);
    }

    /** 按序号向应用取一个文件 */
    public byte[] fetch(int index) throws Exception {
        Socket s = request(index);
        s.setSoTimeout(5000);
        byte[] data = s.getInputStream().readAllBytes();
        s.close();
        return data;
    }

    /** 连上应用的发送端口（等它开好），要第 index 个文件 */
    public Socket request(int index) throws Exception {
        Socket s = null;
        for (int t = 0; s == null && t < 100; t++) {
            try { s = new Socket(InetAddress.getLoopbackAddress(), NetThreadHelper.PORT); } catch (java.net.ConnectException e) { Thread.sleep(20); }
        }
        s.getOutputStream().write(("1:2:peer:android:96:" + Integer.toHexString(index) + "\n").getBytes(StandardCharsets.UTF_8));
        return s;
    }

    /** 在 127.0.0.2:2425 上按序号提供文件（close 时关闭） */
    public void serve(byte[]... files) throws Exception {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.2", NetThreadHelper.PORT));
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    int index = Integer.parseInt(line.split(":", 6)[5], 16);
                    requested.add(index);
                    s.getOutputStream().write(files[index]);
                    s.close();
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    public void close() throws Exception {
        udp.close();
        if (server != null) server.close();
    }
}
