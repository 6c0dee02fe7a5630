package com.syritec.kuaichuan.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syritec.kuaichuan.IMyAidlInterface;
import com.syritec.kuaichuan.bean.ShareMessage;
import com.syritec.kuaichuan.db.DBManager;
import com.syritec.kuaichuan.dialog.FileDialog;
import com.syritec.kuaichuan.dialog.FileListener;
import com.syritec.kuaichuan.net.NetTcpFileReceiveThread;
import com.syritec.kuaichuan.net.NetThreadHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 传输相关页面的基类：网络消息在主线程交给当前（最后打开的）页面
 */
public abstract class KuaiChuanBaseActivity extends BaseActivity {

    private static final LinkedList<KuaiChuanBaseActivity> queue = new LinkedList<>();
    public static List<ShareMessage> shareMessages = new ArrayList<>(); //本次连接的传输列表
    protected NetThreadHelper netThreadHelper = NetThreadHelper.getInstance();
    protected DBManager dbManager;
    protected IMyAidlInterface apService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dbManager = DBManager.getInstance(this);
        queue.add(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.remove(this);
    }

    //网络线程发来的消息
    public static void sendMessage(final Message msg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!queue.isEmpty()) {
                queue.getLast().onNetMessage(msg);
            }
        });
    }

    private void onNetMessage(Message msg) {
        if (msg.obj instanceof NetTcpFileReceiveThread) { //对方发来文件，询问是否接收
            final NetTcpFileReceiveThread receiveThread = (NetTcpFileReceiveThread) msg.obj;
            FileDialog fileDialog = new FileDialog(this);
            fileDialog.setInfo(receiveThread.getSenderName(), receiveThread.getFiles().size(), new FileListener() {
                @Override
                public void setFileCancel() {
                }

                @Override
                public void setFileAffirm() {
                    receiveThread.setDbManager(dbManager);
                    new Thread(receiveThread).start();
                }
            });
            fileDialog.show();
            return;
        }
        processMessage(msg);
    }

    public abstract void processMessage(Message msg);
}
