package com.syritec.kuaichuan.net;

import android.os.Message;
import android.util.Log;

import com.syritec.kuaichuan.base.KuaiChuanBaseActivity;
import com.syritec.kuaichuan.bean.ChatMessage;
import com.syritec.kuaichuan.bean.ShareMessage;
import com.syritec.kuaichuan.bean.UserInfo;
import com.syritec.kuaichuan.utils.DeviceUtil;
import com.syritec.kuaichuan.utils.IpMessageProtocol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 飞鸽（IPMSG）方式的局域网通信：UDP 2425 端口上线、下线、连接、收发文件的通知
 * 收到的消息在主线程交给当前页面的 processMessage，what 为命令字
 */
public class NetThreadHelper implements Runnable {

    private static final String TAG = "NetThreadHelper";
    public static final int PORT = 2425;
    private static NetThreadHelper instance;

    private DatagramSocket udpSocket;
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>(); //在线用户，以IP为键
    private final Queue<ChatMessage> receiveMsgQueue = new ConcurrentLinkedQueue<>(); //收到的消息
    public volatile boolean isConnect; //是否已与某台设备连接
    private String selfName = DeviceUtil.getSystemModel();
    private String selfGroup = "android";

    public static synchronized NetThreadHelper getInstance() {
        if (instance == null) {
            instance = new NetThreadHelper();
        }
        return instance;
    }

    public Map<String, UserInfo> getUsers() {
        return users;
    }

    public Queue<ChatMessage> getReceiveMsgQueue() {
        return receiveMsgQueue;
    }

    //打开UDP端口并开始接收
    public synchronized void connectSocket() {
        if (udpSocket != null) {
            return;
        }
        try {
            udpSocket = new DatagramSocket(null);
            udpSocket.setReuseAddress(true);
            udpSocket.setBroadcast(true);
            udpSocket.bind(new InetSocketAddress(PORT));
            new Thread(this).start();
        } catch (IOException e) {
            Log.e(TAG, "UDP端口打开失败", e);
            udpSocket = null;
        }
    }

    //关闭UDP端口
    public synchronized void disconnectSocket() {
        if (udpSocket != null) {
            udpSocket.close();
            udpSocket = null;
        }
        users.clear();
    }

    //广播上线
    public void noticeOnline() {
        broadcast(1, selfName);
    }

    //广播下线
    public void noticeOffline() {
        broadcast(2, selfName);
    }

    private void broadcast(int commandNo, String additional) {
        try {
            sendUdpData(protocol(commandNo, additional), InetAddress.getByName("255.255.255.255"), PORT);
        } catch (IOException e) {
            Log.e(TAG, "广播失败", e);
        }
    }

    private String protocol(int commandNo, String additional) {
        IpMessageProtocol ipmsgSendProto = new IpMessageProtocol();
        ipmsgSendProto.setVersion("1");
        ipmsgSendProto.setSenderName(selfName);
        ipmsgSendProto.setSenderHost(selfGroup);
        ipmsgSendProto.setCommandNo(commandNo);
        ipmsgSendProto.setAdditionalSection(additional);
        return ipmsgSendProto.getProtocolString();
    }

    //发送UDP数据
    public void sendUdpData(String sendStr, InetAddress sendto, int sendPort) {
        DatagramSocket socket = udpSocket;
        if (socket == null || sendto == null) {
            return;
        }
        try {
            byte[] data = sendStr.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, sendto, sendPort));
        } catch (IOException e) {
            Log.e(TAG, "UDP发送失败", e);
        }
    }

    @Override
    public void run() {
        DatagramSocket socket = udpSocket;
        byte[] buffer = new byte[64 * 1024];
        while (socket != null && !socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                break;
            }
            IpMessageProtocol proto;
            try {
                proto = new IpMessageProtocol(new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                Log.e(TAG, "无法解析的数据包");
                continue;
            }
            handle(proto, packet.getAddress());
        }
    }

    private void handle(IpMessageProtocol proto, InetAddress address) {
        try {
            if (NetworkInterface.getByInetAddress(address) != null) { //本机自己发出的包（如上线广播）不当作对方
                return;
            }
        } catch (IOException ignored) {
        }
        String ip = address.getHostAddress();
        UserInfo user = new UserInfo();
        user.setUserName(proto.getSenderName());
        user.setAlias(proto.getSenderName());
        user.setGroupName(proto.getSenderHost());
        user.setIp(ip);
        Message msg = new Message();
        msg.what = proto.getCommandNo();
        switch (proto.getCommandNo()) {
            case 1: //上线：记下并回答在线
                users.put(ip, user);
                sendUdpData(protocol(3, selfName), address, PORT);
                break;
            case 3: //回答在线
                users.put(ip, user);
                break;
            case 2: //下线
                users.remove(ip);
                break;
            case 5: //请求连接：已连接时回答忙
                if (isConnect) {
                    sendUdpData(protocol(7, "对方忙"), address, PORT);
                    return;
                }
                isConnect = true;
                sendUdpData(protocol(6, "连接成功"), address, PORT);
                msg.obj = user;
                break;
            case 6: //连接成功
            case 8: //确认连接成功
                isConnect = true;
                msg.obj = user;
                break;
            case 9: //退出连接
                isConnect = false;
                msg.obj = user;
                break;
            case 32: //消息
                receiveMsgQueue.add(new ChatMessage(ip, proto.getSenderName(), proto.getAdditionalSection()));
                break;
            case 0x200020: //发送文件
            case 0x500020: //发送联系人
                try {
                    msg.obj = new NetTcpFileReceiveThread(ip, proto.getSenderName(),
                            parseFiles(proto.getAdditionalSection(), proto.getSenderName(), proto.getCommandNo() == 0x500020));
                } catch (RuntimeException e) { //文件列表有误：丢弃这个包，接收线程继续
                    Log.e(TAG, "无法解析的文件列表");
                    return;
                }
                break;
            default:
                break;
        }
        KuaiChuanBaseActivity.sendMessage(msg);
    }

    //解析文件列表："\0" + 每个文件 "编号:文件名:大小(16进制):修改时间(16进制):1:" + '\u0007' + "\0"
    //联系人列表："\0" + 每个 "姓名:路径:" + '\u0007' + "\0"
    private List<ShareMessage> parseFiles(String additional, String senderName, boolean linkman) {
        List<ShareMessage> files = new ArrayList<>();
        for (String part : additional.split("\0")) {
            for (String item : part.split("\u0007")) {
                if (item.isEmpty()) {
                    continue;
                }
                String[] fields = item.split(":");
                ShareMessage message = new ShareMessage();
                message.setShareUser(senderName);
                message.setShareType(1);
                if (linkman) {
                    message.setFileName(fields[0]);
                    message.setFilePath(fields[1]);
                    message.setFileType("linkman");
                } else { //文件名里可能有':'，其后的大小、修改时间等按从末尾数
                    message.setFileName(String.join(":", Arrays.copyOfRange(fields, 1, fields.length - 3)));
                    message.setFileSize(Long.parseLong(fields[fields.length - 3], 16));
                }
                files.add(message);
            }
        }
        return files;
    }
}
