/*
 * Shows the devices taking part in a share session in a horizontal row and the transfer records
 * below them, then reacts to messages passed to processMessage. Most message codes are only
 * logged. A disconnect (code 9) removes that device and may end the session. Codes 999 and 1000
 * redraw the records. The record list is always shown as a reversed copy of shareMessages, so the
 * shared list keeps its own order.
 */
package com.syritec.kuaichuan.activity;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.adapter.DeviceAdapter;
import com.syritec.kuaichuan.adapter.TransferAdapter;
import com.syritec.kuaichuan.base.KuaiChuanBaseActivity;
import com.syritec.kuaichuan.bean.ShareMessage;
import com.syritec.kuaichuan.bean.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareTransferActivity extends KuaiChuanBaseActivity {
    public static final String TAG = "daipanHAHHA";
    @BindView(R.id.rv_devices)
    RecyclerView rvDevices;
    @BindView(R.id.rv_record)
    RecyclerView rvRecord;
    private Context mContext = this;
    private DeviceAdapter deviceAdapter;
    private List<UserInfo> infos = new ArrayList<>();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    private TransferAdapter transferAdapter;

    @Override
    public void initView() {
        // The device list comes from the "users" Serializable extra and replaces the empty list
        // the field was set to.
        infos = (List<UserInfo>) getIntent().getSerializableExtra("users");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Devices scroll sideways in one row, while the records below use the default vertical
        // layout.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDevices.setLayoutManager(linearLayoutManager);
        deviceAdapter = new DeviceAdapter(mContext, infos);
        rvDevices.setAdapter(deviceAdapter);

        // The copy is reversed, not shareMessages itself, so other users of that list keep their
        // order; for example [a, b, c] is shown as c, b, a, with the last-added record on top.
        List<ShareMessage> shareMessages1 = new ArrayList<>(shareMessages);
        Collections.reverse(shareMessages1);
        transferAdapter = new TransferAdapter(mContext, shareMessages1);
        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        rvRecord.setAdapter(transferAdapter);
    }

    @Override
    public void bindView() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void processMessage(Message msg) {
        // Codes 1, 2, 3, 5, 6, 8 and 32 only write a log line. Codes not listed here are ignored.
        switch (msg.what) {
            case 1:
                Log.i(TAG, "IpMessageConst.IPMSG_BR_ENTRY");
                break;

            case 2:
                Log.i(TAG, "IpMessageConst.IPMSG_BR_EXIT");
                break;

            case 3:
                Log.i(TAG, "IpMessageConst.IPMSG_ANSENTRY");
                break;

            case 5:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT");
                break;

            case 6:
                //连接成功
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_SUCCESS");
                break;


            case 8:
                //连接被对方确认
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_AFFIRM_SUCCESS");
                UserInfo userInfo =(UserInfo) msg.obj;
                break;

            case 9:
                //断开链接
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_EXIT");
                UserInfo user = (UserInfo) msg.obj;
                // Devices are matched by IP string, and a matching entry is taken out of the list
                // that the device adapter also shows.
                for (int i = 0; i < infos.size(); i++) {
                    if (user.getIp().equals(infos.get(i).getIp()))
                        infos.remove(i);
                }
                // With exactly one entry left, the session is closed. The records are cleared, the
                // screen finishes, and an empty ShareMessage is posted on EventBus so subscribers
                // learn of it. Otherwise the device row is refreshed with the shortened list.
                if (infos.size() == 1){
                    shareMessages.clear();
                    finish();
                    EventBus.getDefault().post(new ShareMessage());
                }else {
                    deviceAdapter.updateList(infos);
                }

                break;

            case 32:
                //发送消息
                Log.i(TAG, "IpMessageConst.IPMSG_SENDMSG");
                break;

            // Both codes rebuild the reversed copy from the current shareMessages and hand it to
            // the record adapter.
            case 999:
            case 1000:
                List<ShareMessage> shareMessages1 = new ArrayList<>(shareMessages);
                Collections.reverse(shareMessages1);
                transferAdapter.updateList(shareMessages1);
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_share_transfer;
    }
}
