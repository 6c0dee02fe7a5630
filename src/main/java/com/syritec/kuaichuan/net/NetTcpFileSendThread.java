package com.syritec.kuaichuan.net;

import android.util.Log;

import com.syritec.kuaichuan.utils.IpMessageProtocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 发送文件：在TCP 2425端口等待对方逐个请求文件
 * 请求为一行飞鸽协议串，命令字 0x60（GETFILEDATA），附加信息为文件序号（16进制）；随后发送该文件的全部字节
 */
public class NetTcpFileSendThread implements Runnable {

    private static final String TAG = "NetTcpFileSendThread";
    private String[] filePaths;

    public NetTcpFileSendThread(String[] filePaths) {
        this.filePaths = Arrays.stream(filePaths).filter(p -> new File(p).exists()).toArray(String[]::new); //与通知一致：只发存在的文件，序号相同
    }

    @Override
    public void run() {
        ServerSocket server = null;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(NetThreadHelper.PORT));
            server.setSoTimeout(2 * 60 * 1000); //对方不再请求时释放端口
            for (int i = 0; i < filePaths.length; i++) {
                Socket socket = server.accept();
                InputStream in = null;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    IpMessageProtocol request = new IpMessageProtocol(reader.readLine());
                    int index = Integer.parseInt(request.getAdditionalSection(), 16);
                    in = new FileInputStream(filePaths[index]);
                    OutputStream out = socket.getOutputStream();
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                } catch (IOException e) { //这个文件没发完（如对方中途断开）：对方逐个连接请求，接着等其余文件
                    Log.e(TAG, "文件发送失败", e);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    socket.close();
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "文件发送失败", e);
        } finally {
            try {
                if (server != null) {
                    server.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
