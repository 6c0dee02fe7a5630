package com.syritec.kuaichuan.net;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syritec.kuaichuan.base.KuaiChuanBaseActivity;
import com.syritec.kuaichuan.bean.ShareMessage;
import com.syritec.kuaichuan.db.DBManager;
import com.syritec.kuaichuan.utils.DateUtils;
import com.syritec.kuaichuan.utils.DeviceUtil;
import com.syritec.kuaichuan.utils.FileManager;
import com.syritec.kuaichuan.utils.IpMessageProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 接收文件：向发送方TCP 2425端口逐个请求文件，保存到外部存储的“快传”目录
 * 进度 999，一个文件完成 1000，全部结束 9999（arg1 = 收到的文件数）
 */
public class NetTcpFileReceiveThread implements Runnable {

    private static final String TAG = "NetTcpFileReceiveThread";
    private String senderIp;
    @Getter
    private String senderName;
    @Getter
    private List<ShareMessage> files;
    @Setter
    private DBManager dbManager;

    public NetTcpFileReceiveThread(String senderIp, String senderName, List<ShareMessage> files) {
        this.senderIp = senderIp;
        this.senderName = senderName;
        this.files = files;
    }

    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        File dir = new File(Environment.getExternalStorageDirectory(), "快传");
        dir.mkdirs();
        int count = 0;
        for (int i = 0; i < files.size(); i++) {
            final ShareMessage message = files.get(i);
            message.setShareTime(DateUtils.getStringDate());
            handler.post(() -> KuaiChuanBaseActivity.shareMessages.add(0, message));
            if (!"linkman".equals(message.getFileType())) { //联系人只记录，不下载
                File file = new File(dir, new File(message.getFileName()).getName()); //只取文件名，保存在“快传”目录内
                message.setFilePath(file.getAbsolutePath());
                message.setFileType(FileManager.getFileTypeStr(file.getAbsolutePath()));
                message.setShareStatus(1);
                if (!download(i, message, file)) {
                    continue;
                }
            }
            message.setSchedule(100);
            message.setShareStatus(2);
            message.setId(dbManager.queryMessageList().size() + 1L);
            dbManager.insertMessage(message);
            count++;
            send(1000, 0);
        }
        send(9999, count);
    }

    private boolean download(int index, ShareMessage message, File file) {
        try (Socket socket = new Socket(senderIp, NetThreadHelper.PORT);
             OutputStream fos = new FileOutputStream(file)) {
            IpMessageProtocol request = new IpMessageProtocol();
            request.setVersion("1");
            request.setSenderName(DeviceUtil.getSystemModel());
            request.setSenderHost("android");
            request.setCommandNo(0x60);
            request.setAdditionalSection(Integer.toHexString(index));
            socket.getOutputStream().write((request.getProtocolString() + "\n").getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                done += len;
                int schedule = message.getFileSize() > 0 ? (int) (done * 100 / message.getFileSize()) : 100;
                if (schedule != message.getSchedule()) {
                    message.setSchedule(schedule);
                    send(999, 0);
                }
            }
            return done == message.getFileSize(); //对方中途断开时文件不完整，不算收到
        } catch (IOException e) {
            Log.e(TAG, "文件接收失败：" + message.getFileName(), e);
            return false;
        }
    }

    private void send(int what, int arg1) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        KuaiChuanBaseActivity.sendMessage(msg);
    }
}
