/*
 * Discovery screen for nearby devices. On setup it connects the shared netThreadHelper socket,
 * announces this device, puts the device's own view at the centre of a RandomLayout, and adds one
 * view per online user. refreshViews compares the helper's current users with those on screen,
 * adding and removing views, and runs again on entry, exit, answer and message codes. Tapping a
 * user, or receiving code 5, opens FileShareActivity. The scan icon opens CaptureActivity, and a
 * scanned WifiTeam JSON joins that network before opening FileShareActivity.
 */
package com.syritec.tongbu.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syritec.tongbu.R;
import com.syritec.tongbu.base.KuaiChuanBaseActivity;
import com.syritec.tongbu.bean.ChatMessage;
import com.syritec.tongbu.bean.UserInfo;
import com.syritec.tongbu.bean.WifiTeam;
import com.syritec.tongbu.utils.DeviceUtil;
import com.syritec.tongbu.utils.WifiUtils;
import com.syritec.tongbu.view.RandomLayout;
import com.syritec.tongbu.view.RippleView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class WiFiDirectActivity extends KuaiChuanBaseActivity {

    private Context mContext = this;
    private String selfName, selfGroup;
    @BindView(R.id.rl_random)
    RandomLayout rlRandom;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rpv_ripple)
    RippleView rpvRipple;
    @BindView(R.id.tv_create_team)
    TextView tvCreateTeam;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.iv_record)
    ImageView ivRecord;

    /**
     * The users currently on screen. refreshViews compares each new snapshot against this list and
     * then replaces the list with the snapshot.
     */
    private List<UserInfo> users = new ArrayList<>();
    public static final String TAG = "daipanHAHHA";
    /**
     * Request code for the camera permission request made by the scan icon.
     */
    private int requestPermissionCode = 200;
    private static String[] permissions = new String[]{
            Manifest.permission.CAMERA,
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_direct;
    }

    @Override
    public void initView() {
        setStatusFont();
        // permitAll turns off StrictMode checks for this thread, so network calls made on it are
        // not rejected.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        selfName = DeviceUtil.getSystemModel();
        selfGroup = "android";

        View headView = getLayoutInflater().inflate(R.layout.adapter_me, null);
        TextView tvMeName = headView.findViewById(R.id.tv_me_name);
        tvMeName.setText(selfName);
        // Added with null user info; the item click handler below ignores a null UserInfo.
        rlRandom.addViewAtRandomCenter(headView, null);
        // Toggles ripple drawing; invalidate forces a redraw only when drawing is switched on.
        if (rpvRipple.isDrow()) {
            rpvRipple.setDrow(false);
        } else {
            rpvRipple.setDrow(true);
            rpvRipple.invalidate();
        }

        initWifi();
    }

    @Override
    public void bindView() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces offline before closing the socket, so the notice goes out while the
                // socket is still connected.
                netThreadHelper.noticeOffline();
                netThreadHelper.disconnectSocket();
                finish();
            }
        });
        tvCreateTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rlRandom.setOnRandomItemClickListener(new RandomLayout.OnRandomItemClickListener() {
            @Override
            public void onRandomItemClick(View view, UserInfo userInfo) {
                // A null UserInfo is skipped, so nothing opens.
                if (userInfo != null) {
                    Intent intent = new Intent(WiFiDirectActivity.this, FileShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    bundle.putSerializable("info", userInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, ShareRecordActivity.class);
                startActivity(it);
            }
        });
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23, CAMERA must be granted at runtime. If it is not, a permission
                // request is made and the scanner is not opened on that tap. Request code 1 is
                // matched in onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int i = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                    if (i == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        requestPermissions(permissions, requestPermissionCode);
                    }
                } else {
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

    }

    @Override
    public void processMessage(Message msg) {
        // Codes 1, 2, 3 and 32 rebuild the user views; code 5 needs a UserInfo in msg.obj and
        // opens FileShareActivity with type 1; code 6 is only logged.
        switch (msg.what) {
            case 1:
                Log.i(TAG, "IpMessageConst.IPMSG_BR_ENTRY");
                refreshViews();
                break;
            case 2:
                Log.i(TAG, "IpMessageConst.IPMSG_BR_EXIT");
                refreshViews();
                break;
            case 3:
                Log.i(TAG, "IpMessageConst.IPMSG_ANSENTRY");
                refreshViews();
                break;
            case 5:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT");
                UserInfo userInfo = (UserInfo) msg.obj;
                Intent intent = new Intent(this, FileShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("info", userInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case 6:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_SUCCESS");
                break;
            case 32:
                Log.i(TAG, "IpMessageConst.IPMSG_SENDMSG");
                refreshViews();
                break;
        }
    }

    /**
     * Connects and announces first, so refreshViews draws whatever users the helper already knows.
     */
    private void initWifi() {
        netThreadHelper.connectSocket();
        netThreadHelper.noticeOnline();
        refreshViews();
    }

    private void refreshViews() {
        List<UserInfo> userInfos = new ArrayList<>();
        Map<String, UserInfo> loginMap = new HashMap<>();
        // Copies the map, but the UserInfo objects are the helper's own, so setMsgCount below
        // writes into them.
        loginMap.putAll(netThreadHelper.getUsers());

        Queue<ChatMessage> msgs = netThreadHelper.getReceiveMsgQueue();
        Map<String, Integer> msgMap = new HashMap<>();
        // Counts queued messages per sender IP without removing them. For example, a queue holding
        // senders A, A, B gives {A: 2, B: 1}.
        for (ChatMessage msg : msgs) {
            String senderIp = msg.getSenderIp();
            Integer msgCount = msgMap.get(senderIp);
            if (msgCount == null) {
                msgMap.put(senderIp, 1);
            } else {
                msgMap.put(senderIp, msgCount + 1);
            }
        }

        for (String s : loginMap.keySet()
        ) {
            UserInfo userInfo = loginMap.get(s);
            // Users with no queued messages get a count of 0.
            if (msgMap.get(userInfo.getIp()) == null) {
                userInfo.setMsgCount(0);
            } else {
                userInfo.setMsgCount(msgMap.get(userInfo.getIp()));
            }
            userInfos.add(userInfo);
        }

        // A view is added only for IPs not already in users; a user already shown keeps its
        // existing view.
        for (UserInfo userInfo : userInfos
        ) {
            boolean exist = false;
            for (UserInfo info : users
            ) {
                if (info.getIp().equals(userInfo.getIp())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                users.add(userInfo);
                View userView = getLayoutInflater().inflate(R.layout.adapter_user, null);
                TextView tvUserName = userView.findViewById(R.id.tv_user_name);
                tvUserName.setText(userInfo.getAlias());
                rlRandom.addViewAtRandomXY(userView, userInfo);
            }
        }

        //删除下线的用户
        for (int i = 0; i < users.size(); i++) {
            boolean flag = false;
            for (UserInfo userInfo : userInfos
            ) {
                if (userInfo.getIp().equals(users.get(i).getIp())) {
                    flag = true;
                    break;
                }
            }
            // Users missing from the new snapshot have their views removed. The loop does not
            // change users, so index i stays valid.
            if (!flag) {
                rlRandom.removeRandomViewInfo(users.get(i));
            }
        }

        // For example, with old users [A, B] and a snapshot of [B, C], C's view is added, A's is
        // removed, and users becomes [B, C].
        users = userInfos;

    }

    /**
     * Returns true if any network whose type name is "WIFI" is connected. It returns false when
     * there is no ConnectivityManager, when the info array is null, or when no such network is
     * connected.
     */
    public boolean isWifiActive() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (null != info) {
                for (NetworkInfo anInfo : info) {
                    if ("WIFI".equals(anInfo.getTypeName())) {
                        if (anInfo.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same lookup as TeamQrActivity.getIPAddress: the first non-loopback IPv4 address in
     * enumeration order, or null if there is none or a SocketException occurs.
     */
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

    /**
     * Returns the MAC address reported by the current Wi-Fi connection info.
     */
    public String getLocalMacAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; then the offline notice and socket disconnect follow,
        // the same pair the back icon uses.
        super.onBackPressed();
        netThreadHelper.noticeOffline();
        netThreadHelper.disconnectSocket();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1, the scanner, is handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String result = data.getStringExtra("SCAN_RESULT");
                WifiTeam wifiTeam;
                try {
                    // Malformed JSON is turned into null, so it reaches the same "not a group
                    // code" toast as an empty parse.
                    wifiTeam = new Gson().fromJson(result, WifiTeam.class);
                } catch (JsonSyntaxException e) {
                    wifiTeam = null;
                }
                if (wifiTeam == null) {
                    Toast.makeText(this, "不是群组二维码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only when joining the scanned network succeeds are the socket opened and the
                // device announced; on failure nothing further happens.
                boolean isSuccess = WifiUtils.getInstance(mContext).connectWifiPws(wifiTeam.getSsid(), wifiTeam.getPwd());
                if (isSuccess) {
                    netThreadHelper.connectSocket();
                    netThreadHelper.noticeOnline();
                    UserInfo userInfo = wifiTeam.getUserInfo();
                    Intent intent = new Intent(this, FileShareActivity.class);
                    Bundle bundle1 = new Bundle();
                    // Type 0, the same as tapping a user. The UserInfo comes from the QR payload
                    // unchanged, so a hotspot-made code passes an empty IP.
                    bundle1.putInt("type", 0);
                    bundle1.putSerializable("info", userInfo);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

}
