/*
 * Shows a QR code that another device can scan to join this device's network. When the view is set
 * up, station Wi-Fi is turned off and, on API 26 and above, a local-only hotspot is started. Its
 * callback posts the hotspot configuration to mHandler, which turns SSID, passphrase and a
 * UserInfo into WifiTeam JSON, shows the name and password, and draws the QR bitmap.
 * directActionListener builds the same payload from a Wi-Fi Direct group in which this device is
 * owner, filling in the owner's address. processMessage acts on message code 5 by opening
 * FileShareActivity. Both ways back close the hotspot reservation.
 */
package com.syritec.tongbu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.king.zxing.util.CodeUtils;
import com.syritec.tongbu.R;
import com.syritec.tongbu.base.KuaiChuanBaseActivity;
import com.syritec.tongbu.bean.UserInfo;
import com.syritec.tongbu.bean.WifiTeam;
import com.syritec.tongbu.callback.DirectActionListener;
import com.syritec.tongbu.utils.DeviceUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Enumeration;

public class TeamQrActivity extends KuaiChuanBaseActivity {

    /**
     * Holds the activity itself; the hotspot failure callback uses it for its Toast.
     */
    private Context mContext = this;
    private String TAG = "daipanHAHHA";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_qr)
    ImageView ivQr;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.tv_wifi_pwd)
    TextView tvWifiPwd;
    private WifiP2pManager.Channel channel;
    private WifiP2pManager wifiP2pManager;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Set true when a group forms with this device as owner, and false on disconnection.
     */
    private boolean connectionInfoAvailable;

    private final DirectActionListener directActionListener = new DirectActionListener() {
        @Override
        public void wifiP2pEnabled(boolean enabled) {
            Log.i(TAG, "wifiP2pEnabled: " + enabled);
        }

        @Override
        public void onConnectionInfoAvailable(final WifiP2pInfo wifiP2pInfo) {
            Log.i(TAG, "onConnectionInfoAvailable");
            Log.i(TAG, "isGroupOwner：" + wifiP2pInfo.isGroupOwner);
            Log.i(TAG, "groupFormed：" + wifiP2pInfo.groupFormed);
            // Only a formed group where this device is owner produces a QR code; a client device
            // only logs.
            if (wifiP2pInfo.groupFormed && wifiP2pInfo.isGroupOwner) {
                TeamQrActivity.this.connectionInfoAvailable = true;
                // Group info arrives asynchronously. The SSID and passphrase come from the group,
                // while the IP comes from the wifiP2pInfo captured by the enclosing method (hence
                // final).
                wifiP2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                    @Override
                    public void onGroupInfoAvailable(final WifiP2pGroup group) {
                        WifiTeam wifiTeam = new WifiTeam();
                        wifiTeam.setSsid(group.getNetworkName());
                        wifiTeam.setPwd(group.getPassphrase());
                        // The team and its UserInfo both get the same group-owner host address,
                        // unlike the hotspot path in mHandler, which leaves both empty.
                        wifiTeam.setIp(wifiP2pInfo.groupOwnerAddress.getHostAddress());
                        Collection<WifiP2pDevice> wifiP2pDeviceList = group.getClientList();
                        UserInfo userInfo = new UserInfo();
                        userInfo.setIp(wifiP2pInfo.groupOwnerAddress.getHostAddress());
                        userInfo.setAlias(DeviceUtil.getSystemModel());
                        userInfo.setGroupName("android");
                        wifiTeam.setUserInfo(userInfo);
                        // Connected clients are only logged; they are not added to the QR payload.
                        for (WifiP2pDevice device : wifiP2pDeviceList) {
                            Log.i(TAG, "device.deviceName " + device.deviceName);
                            Log.i(TAG, "device.deviceAddress " + device.deviceAddress);
                        }
                        String shareContent = new Gson().toJson(wifiTeam);
                        tvWifiName.setText(group.getNetworkName());
                        tvWifiPwd.setText(group.getPassphrase());
                        // Builds the QR bitmap from the JSON text with 600 as the size argument
                        // and null for the logo.
                        Bitmap bitmap = CodeUtils.createQRCode(shareContent, 600, null);
                        ivQr.setImageBitmap(bitmap);
                    }
                });
            }
        }

        @Override
        public void onDisconnection() {
            TeamQrActivity.this.connectionInfoAvailable = false;
            Log.i(TAG, "onDisconnection");
        }

        @Override
        public void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice) {
            Log.i(TAG, "onSelfDeviceAvailable");
            Log.i(TAG, wifiP2pDevice.toString());
        }

        @Override
        public void onPeersAvailable(Collection<WifiP2pDevice> wifiP2pDeviceList) {
            Log.i(TAG, "onPeersAvailable,size:" + wifiP2pDeviceList.size());
            for (WifiP2pDevice wifiP2pDevice : wifiP2pDeviceList) {
                Log.i(TAG, wifiP2pDevice.toString());
            }
        }

        @Override
        public void onChannelDisconnected() {
            Log.i(TAG, "onChannelDisconnected");
        }
    };
    private WifiManager wifiManager;
    private WifiManager.LocalOnlyHotspotReservation mReservation;


    @Override
    public int getLayoutId() {
        return R.layout.activity_team_qr;
    }

    @Override
    public void initView() {
        // Taken from the application context; createWifiHotspot80 uses it to check and disable
        // station Wi-Fi.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        String deviceModel = DeviceUtil.getSystemModel();
        tvGroupName.setText(deviceModel);

        // Starting the hotspot here means the QR code appears only once onStarted has fired and
        // mHandler has handled message 1.
        createWifiHotspot80();
    }

    @Override
    public void bindView() {
        // The back icon tears down in a fixed order. It removes any P2P group (skipped when
        // wifiP2pManager is null), unregisters the receiver only if one exists, closes the hotspot
        // reservation so the hotspot stops, then finishes.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeGroup();
                if (broadcastReceiver != null) {
                    unregisterReceiver(broadcastReceiver);
                }
                if (mReservation != null) {
                    mReservation.close();
                }
                finish();
            }
        });
    }

    @Override
    public void processMessage(Message msg) {
        // Only code 5 acts; codes 1, 2, 3, 6 and 32 are just logged.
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
                // For code 5, msg.obj must be a UserInfo. It is passed as "info" with type 1,
                // whereas WiFiDirectActivity opens FileShareActivity with type 0 when the user
                // taps a device or scans a code.
                UserInfo userInfo = (UserInfo) msg.obj;
                Intent intent = new Intent(this, FileShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("info", userInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing removes this screen from the back stack once the file-sharing screen
                // opens.
                finish();
                break;
            case 6:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_SUCCESS");
                break;
            case 32:
                Log.i(TAG, "IpMessageConst.IPMSG_SENDMSG");
                break;
        }
    }

    private void bindService() {

    }

    /**
     * Asynchronous group creation. On success it runs initWifi; on failure only the framework's
     * reason code is logged.
     */
    private void createGroup() {
        wifiP2pManager.createGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "createGroup onSuccess");
                initWifi();
            }

            @Override
            public void onFailure(int i) {
                Log.i(TAG, "createGroup onFailure: " + i);
            }
        });
    }

    /**
     * Returns at once when wifiP2pManager is null, so the back icon can call it in any state.
     */
    private void removeGroup() {
        if (wifiP2pManager == null) {
            return;
        }
        wifiP2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "removeGroup onSuccess");
            }

            @Override
            public void onFailure(int i) {
                Log.i(TAG, "removeGroup onFailure");
            }
        });
    }

    private void initWifi() {
        // Opens the shared helper's socket, then announces this device online.
        // WiFiDirectActivity.initWifi uses the same pair of calls in the same order.
        netThreadHelper.connectSocket();
        netThreadHelper.noticeOnline();
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity; afterwards the reservation is closed if the hotspot had
        // started. Unlike the back icon, this path does not remove the group or unregister the
        // receiver.
        super.onBackPressed();
        if (mReservation != null) {
            mReservation.close();
        }
    }

    private void createWifiHotspot80() {
        // Station Wi-Fi is turned off before the version check, so on releases below API 26 Wi-Fi
        // still goes off but no hotspot is started.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
        // Local-only hotspots need Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Passing mHandler makes the callbacks run on that handler's thread.
        manager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
            @Override
            public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                super.onStarted(reservation);
                // The reservation is kept so the back icon and onBackPressed can close it and stop
                // the hotspot.
                mReservation = reservation;
                WifiConfiguration wifiConfiguration = reservation.getWifiConfiguration();

                Message message = new Message();
                // Code 1 is the only code mHandler acts on; it carries the hotspot's
                // WifiConfiguration.
                message.what = 1;
                message.obj = wifiConfiguration;
                mHandler.sendMessage(message);
            }

            @Override
            public void onStopped() {
                super.onStopped();
            }

            @Override
            public void onFailed(int reason) {
                super.onFailed(reason);
                // Shows a short toast on failure; the reason code is not used.
                Toast.makeText(mContext, "热点开启失败", Toast.LENGTH_SHORT).show();
            }
        }, mHandler);

    }


    /**
     * Created with no Looper argument, so it is tied to the thread that builds the activity, and
     * the view updates in handleMessage run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == 1) {
                WifiConfiguration wifiConfiguration = (WifiConfiguration) msg.obj;
                String ssid = wifiConfiguration.SSID;
                // The reservation's pre-shared key is used as the password that is shown and
                // encoded in the QR code.
                String pwd = wifiConfiguration.preSharedKey;
                WifiTeam wifiTeam = new WifiTeam();
                wifiTeam.setSsid(ssid);
                wifiTeam.setPwd(pwd);
                // The hotspot path leaves both IP fields as empty strings; a scanning device
                // receives them unchanged inside the UserInfo.
                wifiTeam.setIp("");
                UserInfo userInfo = new UserInfo();
                userInfo.setIp("");
                userInfo.setAlias(DeviceUtil.getSystemModel());
                userInfo.setGroupName("android");
                wifiTeam.setUserInfo(userInfo);
                // WiFiDirectActivity.onActivityResult parses the scanned text back into WifiTeam
                // with Gson, so both sides depend on the same field layout.
                String shareContent = new Gson().toJson(wifiTeam);
                tvWifiName.setText(ssid);
                tvWifiPwd.setText(pwd);
                Bitmap bitmap = CodeUtils.createQRCode(shareContent, 600, null);
                ivQr.setImageBitmap(bitmap);
            }
        }
    };

    public String getIPAddress() {
        //获取本地设备的所有网络接口
        try {
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface
                    .getNetworkInterfaces();
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkInterface
                        .getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {// 如果不是回环地址
                        if (inetAddress instanceof Inet4Address) { // 判断是否是IPv4地址
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
}
