/*
 * Shows a QR code that other devices can scan to join this device's group. initView registers for
 * EventBus events and for the "teamInfo" broadcast, then binds AndroidOApServer, whose AIDL
 * interface is asked to start the hotspot. When the broadcast brings the SSID and password,
 * PageInfoReceiver builds a WifiTeam holding the local IPv4 address and a UserInfo, renders its
 * Gson JSON as a QR image and opens the socket through the inherited netThreadHelper. Messages
 * arriving through processMessage are only logged, except a connect message, which opens
 * FileShareActivity. Leaving by back press, or by a UserInfo event, disconnects the socket, closes
 * the hotspot and unbinds, and onDestroy repeats the hotspot close and unbind if the service is
 * still bound.
 */
package com.syritec.kuaichuan.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.king.zxing.util.CodeUtils;
import com.syritec.kuaichuan.IMyAidlInterface;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.base.KuaiChuanBaseActivity;
import com.syritec.kuaichuan.bean.UserInfo;
import com.syritec.kuaichuan.bean.WifiTeam;
import com.syritec.kuaichuan.service.AndroidOApServer;
import com.syritec.kuaichuan.utils.DeviceUtil;
import com.jalbedor.baselibrary.utils.ApiUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamQrActivity extends KuaiChuanBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.tv_wifi_pwd)
    TextView tvWifiPwd;
    @BindView(R.id.iv_qr)
    ImageView ivQr;

    private Context mContext = this;
    private PageInfoReceiver pageInfoReceiver;
    private String TAG = "daipanHAHHA";
    /**
     * True between a successful bindService and the unbind; it keeps unbindService from running
     * twice, once in onBackPressed and again in onDestroy.
     */
    private boolean isBind = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_team_qr;
    }

    @Override
    public void initView() {
        ApiUtils.report("shanchuan_groupadd_open");
        // Needed for onPageFinish to receive UserInfo events; it is undone in onDestroy, so a
        // second initView on the same instance would register twice.
        EventBus.getDefault().register(this);
        String groupName = DeviceUtil.getSystemModel();
        tvGroupName.setText(groupName);


        // Only broadcasts with the action "teamInfo" reach PageInfoReceiver; they must carry
        // "ssid" and "pwd" extras.
        IntentFilter filter = new IntentFilter();
        filter.addAction("teamInfo");
        pageInfoReceiver = new PageInfoReceiver();
        registerReceiver(pageInfoReceiver, filter);

        // Bound last, so the receiver is already in place when the service reports the hotspot
        // details.
        initApService();
    }

    @Override
    public void bindView() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed already tears down the socket, hotspot and binding; finish then
                // closes the page explicitly.
                onBackPressed();
                finish();
            }
        });

    }

    @Override
    public void processMessage(Message msg) {
        // Only case 5 does more than log; any other what value, such as 4, falls to default and is
        // ignored.
        switch (msg.what) {
            case 1: {
                Log.i(TAG, "IpMessageConst.IPMSG_BR_ENTRY");
                break;
            }
            case 2: {
                Log.i(TAG, "IpMessageConst.IPMSG_BR_EXIT");

                break;
            }
            case 3: {
                Log.i(TAG, "IpMessageConst.IPMSG_ANSENTRY");
                break;
            }
            case 5: {
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT");
                // For what == 5, msg.obj must be a UserInfo, or this cast throws
                // ClassCastException; it is passed to FileShareActivity as the Serializable
                // "info", with "type" set to 1.
                UserInfo uI = (UserInfo) msg.obj;
                Intent intent = new Intent(TeamQrActivity.this, FileShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("info", uI);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case 6: {
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_SUCCESS");
                break;
            }
            case 8:
                Log.i(TAG, "TeamQr - IpMessageConst.IPMSG_CONNECT_AFFIRM_SUCCESS");
                break;
            case 32: {
                Log.i(TAG, "IpMessageConst.IPMSG_SENDMSG");

                break;
            }
            default:
                break;
        }

    }

    private void initWifi(){
        // Runs after each QR render, so every new "teamInfo" broadcast opens the socket again.
        netThreadHelper.connectSocket();
    }

    /**
     * Inner class so it can reach the views and getIPAddress; it runs on the main thread, as
     * receivers registered without a Handler do, which allows the view updates below.
     */
    class PageInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ssid = intent.getStringExtra("ssid");
            String pwd = intent.getStringExtra("pwd");
            // May be null when no non-loopback IPv4 address exists; the null is then written into
            // both WifiTeam and UserInfo.
            String qrCodeIp = getIPAddress();
            Log.i("daipan", "IP地址：" + qrCodeIp);
            WifiTeam wt = new WifiTeam();
            wt.setSsid(ssid);
            wt.setPwd(pwd);
            wt.setIp(qrCodeIp);
            UserInfo uInfo = new UserInfo();
            uInfo.setIp(qrCodeIp);
            uInfo.setAlias(DeviceUtil.getSystemModel());
            uInfo.setGroupName("android");
            wt.setUserInfo(uInfo);
            Gson gson = new Gson();
            String team = gson.toJson(wt);
            tvWifiName.setText(ssid);
            tvWifiPwd.setText(pwd);
            // The whole JSON string is the QR payload, rendered at 600 px with no logo bitmap.
            Bitmap bitmap = CodeUtils.createQRCode(team, 600, null);
            ivQr.setImageBitmap(bitmap);
            initWifi();
        }

    }


    /**
     * Repeats the receiver's QR building for what == 1, but reads SSID and preSharedKey from a
     * WifiConfiguration in msg.obj; other what values do nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    WifiConfiguration wc = (WifiConfiguration) msg.obj;
                    String ssid = wc.SSID;
                    String pwd = wc.preSharedKey;
                    String qrCodeIp = getIPAddress();
                    Log.i("daipan", "IP地址：" + qrCodeIp);
                    WifiTeam wt = new WifiTeam();
                    wt.setSsid(ssid);
                    wt.setPwd(pwd);
                    wt.setIp(qrCodeIp);
                    UserInfo uInfo = new UserInfo();
                    uInfo.setIp(qrCodeIp);
                    uInfo.setAlias(DeviceUtil.getSystemModel());
                    uInfo.setGroupName("android");
                    wt.setUserInfo(uInfo);
                    Gson gson = new Gson();
                    String team = gson.toJson(wt);
                    //显示二维码
                    tvWifiName.setText(ssid);
                    tvWifiPwd.setText(pwd);
                    Bitmap bitmap = CodeUtils.createQRCode(team, 600, null);
                    ivQr.setImageBitmap(bitmap);

                    initWifi();

                    break;
            }

        }

    };

    protected void initApService() {
        Intent intent = new Intent(this, AndroidOApServer.class);
        // bindService returns false when the service cannot be bound, leaving isBind false so no
        // unbind is tried later.
        isBind = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stored in the inherited apService field, which the teardown paths check for null
            // before using it.
            apService = IMyAidlInterface.Stub.asInterface(service);

            try {
                if (apService != null) {
                    // Asks the service to turn the hotspot on; a RemoteException is only printed,
                    // and then no broadcast may arrive and no QR is shown.
                    apService.setWifiApEnabledForAndroidO();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only called when the service process dies unexpectedly, not on unbindService.
            apService = null;
        }
    };
    public String getIPAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        // Reached when no interface has such an address or when listing interfaces fails.
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Done before closing the hotspot so the socket is not left open on a network that is
        // going away.
        netThreadHelper.disconnectSocket();
        try {
            if (apService != null) {
                apService.closeHotSpotForAndroid_O();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (isBind) {
            unbindService(serviceConnection);
            // Cleared so onDestroy does not call unbindService again, which would throw
            // IllegalArgumentException for an unbound connection.
            isBind = false;
        }
        ApiUtils.report("shanchuan_groupadd_close");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in initView; if initView never ran, the null receiver
        // makes this throw.
        unregisterReceiver(pageInfoReceiver);
        EventBus.getDefault().unregister(this);
        // 不经返回键销毁（系统结束、旋转屏幕等）时同样关热点、解绑服务
        if (isBind) {
            try {
                if (apService != null) {
                    apService.closeHotSpotForAndroid_O();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // isBind is not reset here; nothing reads it after destruction.
            unbindService(serviceConnection);
        }
    }


    /**
     * Any posted UserInfo event closes this page on the main thread, running the same teardown as
     * the back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageFinish(UserInfo data) {
        Log.i(TAG, "关闭页面");
        onBackPressed();
        finish();
    }
}
