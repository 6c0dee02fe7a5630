/*
 * Shows the LAN and Bluetooth devices found around this phone as views scattered in a
 * RandomLayout, and hands a chosen peer, plus any pending files, to FileShareActivity. initView
 * announces this device through netThreadHelper, and a Timer checks every 15 seconds and
 * reconnects whenever the helper knows no users. For codes 1, 2, 3 and 32, processMessage calls
 * refreshViews, which diffs the helper's user map against the users list to add or remove views. A
 * WifiStateReceiver is registered in onResume and removed in onPause; it debounces connectivity
 * broadcasts and, when WiFi drops or returns, clears the peers or restarts discovery. A scanned
 * group QR code can also join a network and open the share screen directly.
 */
package com.syritec.kuaichuan.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.base.KuaiChuanBaseActivity;
import com.syritec.kuaichuan.bean.ChatMessage;
import com.syritec.kuaichuan.bean.FileInfo;
import com.syritec.kuaichuan.bean.UserInfo;
import com.syritec.kuaichuan.bean.WifiTeam;
import com.syritec.kuaichuan.receiver.BtReceiver;
import com.syritec.kuaichuan.utils.AdUtils;
import com.syritec.kuaichuan.utils.DeviceUtil;
import com.syritec.kuaichuan.utils.WifiUtils;
import com.syritec.kuaichuan.view.RandomLayout;
import com.syritec.kuaichuan.view.RippleView;
import com.jalbedor.baselibrary.utils.ApiUtils;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as a BtReceiver.Listener, so Bluetooth discoveries arrive through foundDev and are
 * drawn alongside LAN peers in the same users list.
 */
public class WiFiDirectActivity extends KuaiChuanBaseActivity implements BtReceiver.Listener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_create_team)
    TextView tvCreateTeam;
    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.tv_wifi_ssid)
    TextView tvWifiSsid;
    @BindView(R.id.tv_wifi_bssid)
    TextView tvWifiBssid;
    @BindView(R.id.rl_random)
    RandomLayout rlRandom;
    @BindView(R.id.rpv_ripple)
    RippleView rpvRipple;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.ll_wifi_info)
    LinearLayout llWifiInfo;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;

    /**
     * Reference to this activity, captured at construction, for the anonymous listeners that need
     * a Context.
     */
    private Context mContext = this;
    public static final String TAG = "daipanHAHHA";

    /**
     * Peers currently drawn in rlRandom. LAN entries are matched by IP in refreshViews and
     * Bluetooth entries by MAC in foundDev, and refreshViews replaces the whole list at its end.
     */
    private List<UserInfo> users = new ArrayList<>();
    /**
     * Device model string. It is the label on this device's own view, it is used to skip this
     * device by alias in refreshViews, and it drops any Bluetooth name containing it in foundDev.
     */
    private String selfName;//自己的名称
    private String selfGroup;//分组 类型
    /**
     * Request code for the camera permission asked for by the scan button. It differs from the
     * WiFi code 201 so that onRequestPermissionsResult can tell the two requests apart.
     */
    private int requestPermissionCode = 200;
    private int requestWifiPermissionCode = 201; // WiFi权限请求码
    /**
     * The repeating reconnection timer. startTimer replaces it, and clearDeviceList and onDestroy
     * cancel it and set it to null.
     */
    private Timer mTimer;

    // WiFi监听相关
    private WifiManager wifiManager;
    /**
     * Created in initWifiComponents on the thread running initView, so posted runnables run on the
     * UI thread. onResume, the receiver and cleanupPendingWifiTasks all expect it to be set
     * already.
     */
    private Handler mainHandler;
    /**
     * Set to null by unregisterWifiStateReceiver. That null is how a second unregister does
     * nothing and how a later register knows to build a new receiver.
     */
    private WifiStateReceiver wifiStateReceiver;
    /**
     * Guards showWifiConnectionDialog so one disconnected stretch shows the prompt only once. It
     * is cleared whenever WiFi is found connected and on every onResume.
     */
    private boolean hasShownWifiDialog = false; // 防止重复弹窗
    /**
     * Kept so that onPause, onDestroy and a later successful WiFi check can dismiss the prompt.
     */
    private MyAlertDialog wifiConnectionDialog = null; // WiFi连接弹窗引用
    // 权限列表 - 运行时需要申请的危险权限
    private static String[] permissions = {
            Manifest.permission.CAMERA
    };
    
    // WiFi基础权限
    private static String[] wifiPermissions = {
            Manifest.permission.ACCESS_WIFI_STATE,     // 获取WiFi状态
            Manifest.permission.CHANGE_WIFI_STATE      // 改变WiFi状态
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_direct;
    }

    // 存储要发送的文件路径
    private String pendingFilePaths = null;
    // 存储要发送的文件信息列表
    private List<FileInfo> pendingFileInfos = null;

    /**
     * Builds the screen and starts discovery. initWifiComponents must run before checkWifiStatus
     * and before onResume, because both use mainHandler. lastWifiConnectedState is seeded here so
     * the first broadcast or resume compares against the state at launch.
     */
    @Override
    public void initView() {
        Toast.makeText(this, "请在同一WiFi下使用", Toast.LENGTH_LONG).show();
        setStatusFont();

        //允许在主线程中进行网络操作
        if (Build.VERSION.SDK_INT > 9) {
            // permitAll lifts the thread policy, so socket calls made on the UI thread are not
            // rejected. This covers the ones in initWifi and in reconnection, which the timer
            // posts through runOnUiThread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        
        // 初始化WiFi监听组件
        initWifiComponents();
        
        // 检查并申请WiFi权限
        checkAndRequestWifiPermissions();

        // 获取传递过来的文件路径
        Intent intent = getIntent();
        // getSerializableExtra returns Object, so the list is cast unchecked to List<FileInfo>. A
        // missing extra leaves the field null.
        if (intent != null) {
            pendingFilePaths = intent.getStringExtra("filePaths");
            pendingFileInfos = (List<FileInfo>) intent.getSerializableExtra("fileInfos");
        }

        // 如果没有通过Intent传递文件路径，尝试从MainActivity获取
        if (pendingFilePaths == null && pendingFileInfos == null) {
            // MainActivity's static pending files are used only when neither extra was supplied.
            // onDestroy clears them.
            pendingFilePaths = MainActivity.getPendingFilePaths();
            pendingFileInfos = MainActivity.getPendingFileInfos();
        }

        selfName = DeviceUtil.getSystemModel();
        selfGroup = "android";
        // The self view is inflated without a parent and placed at the layout centre with null
        // info, so it is not tied to any peer.
        View meview = getLayoutInflater().inflate(R.layout.adapter_me, null);
        TextView tv_me_name = meview.findViewById(R.id.tv_me_name);
        tv_me_name.setText(selfName);
        rlRandom.addViewAtRandomCenter(meview, null);

        // Flips the ripple's drawing flag. Only the switch to on is followed by invalidate to
        // force a redraw.
        if (rpvRipple.isDrow()) {
            rpvRipple.setDrow(false);
        } else {
            rpvRipple.setDrow(true);
            rpvRipple.invalidate();
        }

        // Goes online before the WiFi check below, so the announcement is sent even if the prompt
        // then asks the user to connect.
        initWifi();
        
        // 初始化WiFi状态
        lastWifiConnectedState = isWifiConnected();
        // The baseline above uses only the standard check, but this call also uses the enhanced
        // fallback. The two can therefore disagree when only the wlan interface scan finds an
        // address.
        checkWifiStatus();

        ApiUtils.report("shanchuan_join_open");

        // The first reconnection check runs 5 seconds after launch, then every 15 seconds.
        startTimer();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The banner is shown again on every resume, keyed by this class's simple name, with
        // iv_close passed along.
        AdUtils.showBannerAd(this, this.getClass().getSimpleName(), flAd, iv_close);
        
        // 注册WiFi状态监听
        registerWifiStateReceiver();
        
        // 重置WiFi对话框标志，允许重新检查
        hasShownWifiDialog = false;
        
        // 延迟检查WiFi状态
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "📱 onResume - 检查WiFi状态");
                // Runs 500 ms after resume so a change made in the settings screen can settle. The
                // stored state is then compared with a fresh standard check: for example, false
                // before leaving and true now leads handleWifiStateChange to restart discovery.
                checkWifiStatus(true);
                
                // 离开期间WiFi状态变了（如去设置连上WiFi），同样清除或重新扫描设备
                handleWifiStateChange(lastWifiConnectedState, isWifiConnected());
                // 更新状态记录
                lastWifiConnectedState = isWifiConnected();
            }
        }, 500); // 延迟500ms
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // 取消注册WiFi状态监听
        unregisterWifiStateReceiver();
        
        // 关闭WiFi连接提示弹窗
        if (wifiConnectionDialog != null) {
            // The reference is cleared along with the dismiss so checkWifiStatus and onDestroy do
            // not act on a closed dialog.
            wifiConnectionDialog.dismiss();
            wifiConnectionDialog = null;
        }
    }

    /**
     * 启动定时器定时扫描局域网中扫描设备
     */
    private void startTimer() {
        // Any previous timer is cancelled first, so repeated calls never leave two schedules
        // running.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread. reconnection is posted to the UI
                // thread because it reaches views through refreshViews.
                runOnUiThread(() -> {
                    reconnection();
                });
            }
        };
        //delay 这里是第一次执行task的延迟时间
        //period 这是以后每次执行的间隔(毫秒)
        mTimer.schedule(mTimerTask, 5000, 15 * 1000);
    }

    @Override
    public void bindView() {
        // The back arrow announces leaving and closes the socket before finishing. Unlike
        // onBackPressed, it sends no close report.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netThreadHelper.noticeOffline();
                netThreadHelper.disconnectSocket();
                finish();
            }
        });

        tvCreateTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen for creating a team QR code and keeps this activity alive
                // underneath.
                Intent intent = new Intent(WiFiDirectActivity.this, TeamQrActivity.class);
                startActivity(intent);
            }
        });

        // Tapping a peer opens FileShareActivity with type 0, the peer and any pending files, then
        // finishes this screen. A null info is ignored.
        rlRandom.setOnRandomItemClickListener(new RandomLayout.OnRandomItemClickListener() {
            @Override
            public void onRandomItemClick(View view, UserInfo info) {
                if (info != null) {
                    Intent intent = new Intent(WiFiDirectActivity.this, FileShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    bundle.putSerializable("info", info);

                    // 传递要发送的文件路径（保持字符串格式）
                    if (pendingFilePaths != null) {
                        bundle.putString("pendingFilePaths", pendingFilePaths);
                    }
                    // 传递文件信息列表
                    if (pendingFileInfos != null) {
                        // pendingFileInfos is cast to Serializable so the list can go into the
                        // bundle under the same key used by the other two hand-offs.
                        bundle.putSerializable("pendingFileInfos", (Serializable) pendingFileInfos);
                    }

                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });

        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShareRecordActivity.class);
                startActivity(intent);
            }
        });

        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0 the camera permission is granted at install, so the scanner
                // opens directly. Otherwise a missing grant is requested with code 200, and
                // onRequestPermissionsResult opens the scanner once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        // Request code 1 routes the scan result to onActivityResult.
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

    /**
     * Handles messages dispatched to this activity. The entry, exit, answer and message codes all
     * rebuild the peer views, while code 5 moves to the share screen.
     */
    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 1://收到上线
                Log.i(TAG, "IpMessageConst.IPMSG_BR_ENTRY");
                refreshViews();
                break;

            case 2://收到下线
                Log.i(TAG, "IpMessageConst.IPMSG_BR_EXIT");
                refreshViews();
                break;

            case 3://收到在线
                Log.i(TAG, "IpMessageConst.IPMSG_ANSENTRY");
                refreshViews();
                break;
            case 32://收到信息
                Log.i(TAG, "IpMessageConst.IPMSG_SENDMSG");
                refreshViews();
                break;

            case 5://收到连接
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT");
                // msg.obj must hold the connecting peer's UserInfo. This path differs from a tap
                // only in passing type 1 instead of 0.
                UserInfo userInfo = (UserInfo) msg.obj;
                Intent intent = new Intent(WiFiDirectActivity.this, FileShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("info", userInfo);

                // 传递要发送的文件路径（保持字符串格式）
                if (pendingFilePaths != null) {
                    bundle.putString("pendingFilePaths", pendingFilePaths);
                }
                // 传递文件信息列表
                if (pendingFileInfos != null) {
                    bundle.putSerializable("pendingFileInfos", (Serializable) pendingFileInfos);
                }

                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;

            case 6://连接成功
                // Success is only logged; the screen stays where it is.
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_SUCCESS");
                break;

            default:
                break;
        }

    }

    /**
     * 初始化wifi
     */
    private void initWifi() {
        // Connects the socket, then sends the online notice, then refreshViews draws whatever
        // users the helper already holds.
        netThreadHelper.connectSocket();
        netThreadHelper.noticeOnline();
        refreshViews();
    }

    /**
     * 没有搜到设备时重新连接
     */
    private void reconnection() {
        // A non-empty user map means a peer is known, so the socket is left alone. An empty map
        // gets a full offline, disconnect and initWifi cycle.
        if (netThreadHelper.getUsers().isEmpty()) {
            netThreadHelper.noticeOffline();
            netThreadHelper.disconnectSocket();
            initWifi();
            LogUtils.d("reconnection", "没有搜到设备，重新链接");
        } else {
            LogUtils.d("reconnection", "已经链接到了设备，无需重新连接");
        }
    }


    /**
     * 接受消息后，刷新view
     */
    private void refreshViews() {
        //从netThreadHelper的user集合中获取数据
        List<UserInfo> tempUsers = new ArrayList<>();
        // Copies the helper's map so the loops below work on a snapshot taken at this moment.
        Map<String, UserInfo> tempMaps = new HashMap<>();
        tempMaps.putAll(netThreadHelper.getUsers());

        //获取未读消息数量
        Queue<ChatMessage> tempQueue = netThreadHelper.getReceiveMsgQueue();
        Map<String, Integer> msgNum = new HashMap<>();  //存储未读消息更新
        for (ChatMessage message : tempQueue) {
            String uId = message.getSenderIp();
            if (msgNum.get(uId) == null) {
                msgNum.put(uId, 1);
            } else {
                msgNum.put(uId, msgNum.get(uId) + 1);
            }
        }

        // 获取本机IP地址
        String myIpAddress = getIPAddress();
        
        //遍历所有已发现的用户
        Iterator<String> iterator = tempMaps.keySet().iterator();
        // The first pass drops the entry whose IP equals this device's address and sets each
        // remaining peer's unread count.
        while (iterator.hasNext()) {
            Object key = iterator.next();
            UserInfo userInfo = tempMaps.get(key);
            
            // 过滤本机设备
            boolean isMyDevice = false;
            
            // IP地址完全匹配
            if (myIpAddress != null && myIpAddress.equals(userInfo.getIp())) {
                isMyDevice = true;
                Log.d(TAG, "在遍历时过滤本机设备: " + userInfo.getIp() + " (别名: " + userInfo.getAlias() + ")");
            }
            
            if (!isMyDevice) {
                if (msgNum.get(userInfo.getIp()) == null) {
                    userInfo.setMsgCount(0);
                } else {
                    userInfo.setMsgCount(msgNum.get(userInfo.getIp()));
                }
                tempUsers.add(userInfo);
            }
        }
        
        // 在添加到UI前再次检查
        ArrayList<UserInfo> finalTempUsers = new ArrayList<>();
        // The second pass repeats the IP test and also drops an entry whose alias equals selfName
        // and whose IP starts with this device's network prefix.
        for (UserInfo user : tempUsers) {
            boolean shouldFilter = false;
            
            // IP匹配检查
            if (myIpAddress != null && myIpAddress.equals(user.getIp())) {
                shouldFilter = true;
                Log.d(TAG, "过滤本机设备(IP匹配): " + user.getIp() + " (别名: " + user.getAlias() + ")");
            }
            
            // 设备名匹配检查（额外保险）
            else if (selfName != null && selfName.equals(user.getAlias()) && 
                     user.getIp() != null && user.getIp().startsWith(myIpAddress != null ? myIpAddress.substring(0, myIpAddress.lastIndexOf('.')) : "")) {
                shouldFilter = true;
                Log.d(TAG, "过滤本机设备(名称匹配): " + user.getIp() + " (别名: " + user.getAlias() + ")");
            }
            
            if (!shouldFilter) {
                finalTempUsers.add(user);
            }
        }
        
        // Only peers that are new by IP get a view; views for existing peers are left as they are.
        for (UserInfo newUser : finalTempUsers) {
            boolean isExistUser = false;
            for (UserInfo oldUser : users) {
                if (oldUser.getIp().equals(newUser.getIp())) {
                    isExistUser = true;
                    break;
                }
            }
            //如果view没有这个用户，重新新建一个
            if (!isExistUser) {
                //加入到集合中
                users.add(newUser);
                //动态加载views到页面中
                View view = getLayoutInflater().inflate(R.layout.adapter_user, null);
                TextView tv_user_name = view.findViewById(R.id.tv_user_name);
                tv_user_name.setText(newUser.getAlias());
                // The UserInfo passed here is the same object later given to removeRandomViewInfo
                // when the peer disappears.
                rlRandom.addViewAtRandomXY(view, newUser);
            }
        }

        // 处理需要从UI中移除的设备
        ArrayList<UserInfo> deleteList = new ArrayList<>();
        // Removal is decided by comparing against tempUsers, the first-pass list, by IP.
        for (UserInfo oldUser : users) {
            // 检查此用户是否还存在于新的用户列表中（tempUsers）
            boolean stillExists = false;
            for (UserInfo newUser : tempUsers) {
                if (newUser.getIp().equals(oldUser.getIp())) {
                    stillExists = true;
                    break;
                }
            }
            if (!stillExists) {
                deleteList.add(oldUser);
            }
        }
        
        //从页面中删除用户
        for (UserInfo deleteUser : deleteList) {
            rlRandom.removeRandomViewInfo(deleteUser);
            Log.d(TAG, "从UI移除设备: " + deleteUser.getIp() + " (别名: " + deleteUser.getAlias() + ")");
        }
        
        // The list is replaced with tempUsers, so the next diff starts from the peers seen in this
        // pass.
        users = tempUsers;

    }

    /**
     * WiFi是否连接
     *
     * @return
     */
    public boolean isWifiActive() {
        // Walks every network the ConnectivityManager reports and returns true on the first whose
        // type name is WIFI and which is connected. No manager or no networks gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo[] = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if ("WIFI".equals(networkInfo[i].getTypeName())) {
                        if (networkInfo[i].isConnected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取IPv4的网络地址
     *
     * @return
     */
    public String getIPAddress() {
        String ipaddress = null;
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, which
            // may belong to any interface. Returns null when there is none or when enumeration
            // throws SocketException.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); // 获取本地设备的所有网络接口

            // 遍历所有网络接口
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip

                Enumeration<InetAddress> inet = nif.getInetAddresses();

                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        ipaddress = ip.getHostAddress();

                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * 获取本机的MAC地址
     *
     * @return
     */
    public String getLocalMacAddress() {
        // Reads the MAC address reported in the current WiFi connection info.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled scan does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    //处理扫码回调
                    String code = data.getStringExtra("SCAN_RESULT");
                    // The scanned text must be WifiTeam JSON. Malformed JSON is caught, and a null
                    // result, including one from null text, shows the not-a-group toast.
                    Gson gson = new Gson();
                    WifiTeam wifiTeam = null;
                    try {
                        wifiTeam = gson.fromJson(code, WifiTeam.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (wifiTeam == null) {
                        Toast.makeText(this, "不是群组二维码", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Joins the group's network using the SSID and password from the code. If this
                    // returns false, the method ends with no message.
                    boolean isConnect = WifiUtils.getInstance(mContext).connectWifiPws(wifiTeam.getSsid(), wifiTeam.getPwd());
                    if (isConnect) {
                        // Reopens the socket and announces on the joined network, then hands the
                        // team's UserInfo to the share screen with type 0.
                        netThreadHelper.connectSocket();
                        netThreadHelper.noticeOnline();
                        UserInfo userInfo = wifiTeam.getUserInfo();

                        Intent intent = new Intent(WiFiDirectActivity.this, FileShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 0);
                        bundle.putSerializable("info", userInfo);

                        // 传递要发送的文件路径（保持字符串格式）
                        if (pendingFilePaths != null) {
                            bundle.putString("pendingFilePaths", pendingFilePaths);
                        }
                        // 传递文件信息列表
                        if (pendingFileInfos != null) {
                            bundle.putSerializable("pendingFileInfos", (Serializable) pendingFileInfos);
                        }

                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    }


    @Override
    public void foundDev(BluetoothDevice dev) {

        // Accepts only devices whose name contains SCBT and skips any whose name contains this
        // device's model. Each remaining device is added once, deduplicated by MAC against users.
        if (dev.getName() == null || !dev.getName().contains("SCBT")) {
            return;
        }

        // 过滤本机蓝牙设备
        if (dev.getName().contains(selfName)) {
            Log.d(TAG, "过滤本机蓝牙设备: " + dev.getName() + " (MAC: " + dev.getAddress() + ")");
            return;
        }

        UserInfo bluetoothUser = new UserInfo();
        bluetoothUser.setUserName(dev.getName());
        bluetoothUser.setMac(dev.getAddress());
        bluetoothUser.setAlias(dev.getName());

        boolean isExistUser = false;
        for (UserInfo oldUser : users) {
            if (oldUser.getMac().equals(bluetoothUser.getMac())) {
                isExistUser = true;
                break;
            }
        }
        //如果view没有这个用户，重新新建一个
        if (!isExistUser) {
            //加入到集合中
            users.add(bluetoothUser);
            //动态加载views到页面中
            View view = getLayoutInflater().inflate(R.layout.adapter_user, null);
            TextView tv_user_name = view.findViewById(R.id.tv_user_name);
            tv_user_name.setText(bluetoothUser.getAlias());
            rlRandom.addViewAtRandomXY(view, bluetoothUser);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first; the offline notice, the disconnect and the close report follow it.
        super.onBackPressed();
        netThreadHelper.noticeOffline();
        netThreadHelper.disconnectSocket();
        ApiUtils.report("shanchuan_join_close");

    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no reconnection is posted after destruction. It then unregisters the
        // receiver, which only clears pending tasks if onPause already unregistered, dismisses the
        // prompt, and clears MainActivity's pending files.
        super.onDestroy();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // 清理WiFi监听组件
        unregisterWifiStateReceiver();
        
        // 清理WiFi连接弹窗
        if (wifiConnectionDialog != null) {
            wifiConnectionDialog.dismiss();
            wifiConnectionDialog = null;
        }

        // 清理待发送的文件数据
        MainActivity.clearPendingFiles();

    }

    // ========== WiFi监听相关方法 ==========

    /**
     * 初始化WiFi监听相关组件
     */
    private void initWifiComponents() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A Handler built with no Looper argument binds to the current thread's looper, here the
        // UI thread that runs initView.
        mainHandler = new Handler();
        wifiStateReceiver = new WifiStateReceiver();
    }

    /**
     * 注册WiFi状态监听器
     */
    private void registerWifiStateReceiver() {
        // 取消注册时接收器会被置空，这里重新创建
        if (wifiStateReceiver == null) {
            wifiStateReceiver = new WifiStateReceiver();
        }
        if (wifiStateReceiver != null) {
            // Listens for WiFi enable changes, WiFi network changes and general connectivity
            // changes. All three go through the same debounce in onReceive.
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(wifiStateReceiver, filter);
        }
    }

    /**
     * 取消注册WiFi状态监听器
     */
    private void unregisterWifiStateReceiver() {
        if (wifiStateReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that exception is swallowed here.
                unregisterReceiver(wifiStateReceiver);
            } catch (IllegalArgumentException e) {
                // 已经取消注册
            }
            // Setting the field to null marks the receiver as unregistered;
            // registerWifiStateReceiver then builds a fresh one.
            wifiStateReceiver = null;
        }
        
        // 清理待执行的延迟任务
        cleanupPendingWifiTasks();
    }

    /**
     * 清理待执行的WiFi相关延迟任务
     */
    private void cleanupPendingWifiTasks() {
        // Removes a debounced check that has not run yet, so it cannot fire after a pause or
        // destroy.
        if (pendingWifiUpdateRunnable != null) {
            mainHandler.removeCallbacks(pendingWifiUpdateRunnable);
            pendingWifiUpdateRunnable = null;
            Log.d(TAG, "清理待执行的WiFi更新任务");
        }
    }

    /**
     * 检查WiFi连接状态
     */
    private void checkWifiStatus() {
        checkWifiStatus(false);
    }
    
    /**
     * 检查WiFi连接状态
     * @param skipDebounce 是否强制检查
     */
    private void checkWifiStatus(boolean skipDebounce) {
        // Falls back to isWifiConnectedEnhanced only when the standard check says no. A true
        // result dismisses any prompt and re-arms it. A false result shows the prompt once, until
        // it is re-armed.
        boolean wifiConnected = isWifiConnected();
        
        // 如果标准检测失败，使用增强检测
        if (!wifiConnected) {
            boolean enhancedConnected = isWifiConnectedEnhanced();
            if (enhancedConnected) {
                wifiConnected = true;
                Log.d(TAG, "标准检测失败，但增强检测发现WiFi已连接");
            }
        }
        
        // 更新状态记录
        lastKnownWifiState = wifiConnected;
        
        if (wifiConnected) {
            Log.d(TAG, "WiFi已连接");
            hasShownWifiDialog = false; // 重置对话框标志
            
            // 如果WiFi连接成功，关闭可能存在的连接提示弹窗
            if (wifiConnectionDialog != null) {
                wifiConnectionDialog.dismiss();
                wifiConnectionDialog = null;
            }
        } else {
            Log.d(TAG, "WiFi未连接");
            if (!hasShownWifiDialog) {
                showWifiConnectionDialog();
                hasShownWifiDialog = true;
            }
        }
    }

    /**
     * 检测WiFi连接状态
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // On Android 6.0 and up, an active network with capabilities decides the answer by
            // itself: active mobile data returns false without the later checks. Only a missing
            // network, missing capabilities or an exception falls through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6.0及以上版本使用新API
                try {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                        if (capabilities != null) {
                            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "新API检测WiFi失败，使用备用方法: " + e.getMessage());
                }
            }
            
            // 兼容旧版本或新API失败时使用
            try {
                // Legacy path: the active network must be of WiFi type and connected.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                    return true;
                }
            } catch (Exception e) {
                Log.w(TAG, "传统API检测WiFi失败: " + e.getMessage());
            }
        }
        
        // 兜底方案：检查是否能获取到本地IP地址（通过IP地址判断网络连接）
        String localIP = getIPAddress();
        if (localIP != null && !localIP.isEmpty() && !localIP.equals("127.0.0.1")) {
            // 检查是否为私有网络IP段
            if (localIP.startsWith("192.168.") || localIP.startsWith("10.") || 
                (localIP.startsWith("172.") && isInPrivateRange(localIP))) {
                Log.d(TAG, "通过IP地址检测到WiFi连接: " + localIP);
                return true;
            }
        }
        
        return false;
    }

    /**
     * 检查是否为私有IP地址范围
     */
    private boolean isInPrivateRange(String ip) {
        try {
            String[] parts = ip.split("\\.");
            if (parts.length >= 2) {
                int secondOctet = Integer.parseInt(parts[1]);
                return secondOctet >= 16 && secondOctet <= 31; // 172.16.x.x - 172.31.x.x
            }
        } catch (Exception e) {
            // 忽略解析错误
        }
        return false;
    }

    /**
     * 增强的WiFi检测方法
     */
    private boolean isWifiConnectedEnhanced() {
        // 首先尝试标准方法
        if (isWifiConnected()) {
            return true;
        }
        
        // 检查WiFi是否启用
        if (wifiManager != null) {
            try {
                // A disabled WiFi radio ends the check as false. If reading that flag fails, the
                // failure is logged and the interface scan still runs.
                if (!wifiManager.isWifiEnabled()) {
                    Log.d(TAG, "WiFi未启用");
                    return false;
                }
            } catch (Exception e) {
                Log.w(TAG, "检查WiFi启用状态失败: " + e.getMessage());
            }
        }
        
        // 通过网络接口检测
        try {
            java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                java.net.NetworkInterface networkInterface = interfaces.nextElement();
                String interfaceName = networkInterface.getName().toLowerCase();
                
                // 查找WiFi接口（wlan0, wlan1等）
                if ((interfaceName.contains("wlan") || interfaceName.contains("wifi")) && 
                    networkInterface.isUp() && !networkInterface.isLoopback()) {
                    
                    java.util.Enumeration<java.net.InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        java.net.InetAddress address = addresses.nextElement();
                        if (address instanceof java.net.Inet4Address && !address.isLoopbackAddress()) {
                            Log.d(TAG, "检测到WiFi接口 " + interfaceName + " 有IP: " + address.getHostAddress());
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "通过网络接口检测WiFi失败: " + e.getMessage());
        }
        
        return false;
    }

    /**
     * 检查并申请WiFi基础权限
     */
    private void checkAndRequestWifiPermissions() {
        // From Android 6.0, collects only the WiFi permissions not yet granted and requests them
        // together with code 201. When all are already granted, nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsToRequest = new ArrayList<>();
            
            // 检查每个WiFi权限是否已授予
            for (String permission : wifiPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permission);
                    Log.d(TAG, "WiFi权限未授予: " + permission);
                }
            }
            
            // 如果有权限未授予，申请权限
            if (!permissionsToRequest.isEmpty()) {
                Log.d(TAG, "申请WiFi基础权限");
                requestPermissions(permissionsToRequest.toArray(new String[0]), requestWifiPermissionCode);
            } else {
                Log.d(TAG, "WiFi基础权限已授予");
            }
        } else {
            Log.d(TAG, "Android 6.0以下，无需申请WiFi权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (requestCode == requestWifiPermissionCode) {
            // 处理WiFi权限申请结果
            boolean allPermissionsGranted = true;
            // Each permission is paired with grantResults at the same index, and every one must be
            // granted for the success toast. If the arrays come back empty, the loop does not run
            // and the flag stays true.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    Log.w(TAG, "WiFi权限被拒绝: " + permissions[i]);
                } else {
                    Log.d(TAG, "WiFi权限已授予: " + permissions[i]);
                }
            }
            
            if (allPermissionsGranted) {
                Log.d(TAG, "所有WiFi基础权限已授予");
                Toast.makeText(this, "WiFi权限已授予，文件传输功能正常", Toast.LENGTH_SHORT).show();
            } else {
                Log.w(TAG, "部分WiFi权限被拒绝，功能可能受限");
                Toast.makeText(this, "缺少WiFi权限，部分功能可能受限", Toast.LENGTH_SHORT).show();
            }
            
            // 权限处理完成后，重新检查WiFi状态
            checkWifiStatus();
            
        } else if (requestCode == requestPermissionCode) {
            // 处理相机权限申请结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first result is checked, because the camera request holds one
                // permission. A denial leaves the scanner closed.
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * WiFi连接提示防抖相关变量
     */
    private static final long WIFI_STATE_DEBOUNCE_DELAY = 3000; // 3秒防抖延迟
    /**
     * Broadcasts arriving less than 2 s after the last accepted one are dropped. Accepted ones
     * schedule a check 3 s later, replacing any check still waiting.
     */
    private static final long WIFI_STATE_CHANGE_MIN_INTERVAL = 2000; // WiFi状态变化的最小间隔（2秒）
    /**
     * Time of the last accepted broadcast; the starting value of 0 lets the first broadcast
     * through.
     */
    private long lastWifiStateChangeTime = 0;
    private Runnable pendingWifiUpdateRunnable = null;
    /**
     * Used to detect transitions. It is seeded in initView, updated by onResume, and updated by
     * the debounced check when that check sees a change.
     */
    private boolean lastWifiConnectedState = false; // 记录上次WiFi连接状态
    /**
     * Overwritten by every checkWifiStatus call with that call's combined result.
     */
    private boolean lastKnownWifiState = false; // 最近一次检查得到的WiFi状态
    
    /**
     * 显示WiFi连接提示弹窗
     */
    private void showWifiConnectionDialog() {
        // Skips showing the prompt when the activity is finishing or destroyed. The check runs
        // only on API 17 and up, where isDestroyed exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (isFinishing() || isDestroyed())) {
            return;
        }
        wifiConnectionDialog = new MyAlertDialog(this);
        // The positive button opens WiFi settings, and the negative button only closes the dialog.
        // Back can cancel it, but touches outside do not.
        wifiConnectionDialog.builder()
                .setTitle("WiFi连接提醒")
                .setMsg("检测到您未连接WiFi网络，文件互传需要在同一WiFi网络下进行。<br><br>是否前往设置连接WiFi？")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWifiSettings();
                    }
                }, true)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 用户选择取消，不做任何操作
                    }
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(false);
        wifiConnectionDialog.show();
    }

    /**
     * 打开WiFi设置页面
     */
    private void openWifiSettings() {
        // Tries the WiFi settings screen first, then the general settings screen with a hint
        // toast. If both launches throw, it only shows a toast.
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            // 如果直接打开WiFi设置失败，尝试打开系统设置
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                Toast.makeText(this, "请在设置中找到WiFi选项进行连接", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                Toast.makeText(this, "无法打开设置页面，请手动前往设置连接WiFi", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 处理WiFi状态变化
     * @param wasConnected 之前是否连接
     * @param isConnected 现在是否连接
     */
    private void handleWifiStateChange(boolean wasConnected, boolean isConnected) {
        // Acts on transitions only. Connected to disconnected clears the peers and stops the
        // timer; disconnected to connected restarts discovery and the timer; equal states do
        // nothing.
        if (wasConnected && !isConnected) {
            // WiFi断开连接
            clearDeviceList();
            Log.d(TAG, "WiFi断开连接，清除设备列表");
        } else if (!wasConnected && isConnected) {
            // WiFi重新连接
            restartNetworkScan();
            Log.d(TAG, "WiFi重新连接，开始扫描设备");
        }
    }

    /**
     * 清除设备列表
     */
    private void clearDeviceList() {
        // Announces offline and closes the socket first. It then removes each peer's view before
        // clearing the list, because removal needs the UserInfo objects.
        if (netThreadHelper != null) {
            netThreadHelper.noticeOffline();
            netThreadHelper.disconnectSocket();
        }
        
        // 清除UI中的设备显示（使用现有的移除方法逐个移除）
        if (rlRandom != null) {
            for (UserInfo user : users) {
                rlRandom.removeRandomViewInfo(user);
            }
        }
        users.clear();
        
        // 停止定时器
        if (mTimer != null) {
            // Stopping the timer keeps reconnection from reopening the socket while WiFi is down;
            // restartNetworkScan starts a new one.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 重新开始网络扫描
     */
    private void restartNetworkScan() {
        // initWifi reconnects the socket and announces, and startTimer restores the 15-second
        // reconnection check.
        initWifi();
        startTimer();
    }

    /**
     * WiFi状态变化广播接收器
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Debounces bursts of broadcasts. Take events at 0, 1.5 s and 2.5 s: the first schedules a
         * check for 3 s, the second is dropped as too close, and the third cancels that check and
         * schedules one for 5.5 s.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) ||
                WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) ||
                ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                
                // 检查时间间隔，避免过于频繁的状态变化处理
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastWifiStateChangeTime < WIFI_STATE_CHANGE_MIN_INTERVAL) {
                    Log.d(TAG, "WiFi状态变化太频繁，忽略: " + action + " (距离上次变化: " + (currentTime - lastWifiStateChangeTime) + "ms)");
                    return;
                }
                
                lastWifiStateChangeTime = currentTime;
                
                // 取消之前的延迟任务
                if (pendingWifiUpdateRunnable != null) {
                    mainHandler.removeCallbacks(pendingWifiUpdateRunnable);
                    Log.d(TAG, "取消之前的WiFi更新任务，合并处理");
                }
                
                // 创建新的延迟任务，合并所有WiFi变化事件
                pendingWifiUpdateRunnable = new Runnable() {
                    // Takes a snapshot of the stored state first, then runs checkWifiStatus, which
                    // may show or dismiss the prompt, and recomputes the state with both checks.
                    // Only a difference triggers handleWifiStateChange and updates the stored
                    // state.
                    @Override
                    public void run() {
                        // 记录检查前的状态
                        boolean beforeCheckState = lastWifiConnectedState;
                        
                        // 执行WiFi状态检查
                        checkWifiStatus(true);
                        
                        // 获取检查后的WiFi连接状态
                        boolean currentWifiConnected = isWifiConnected();
                        if (!currentWifiConnected) {
                            currentWifiConnected = isWifiConnectedEnhanced();
                        }
                        
                        // 如果状态发生变化，触发其他相关处理
                        if (beforeCheckState != currentWifiConnected) {
                            Log.d(TAG, "WiFi状态变化: " + beforeCheckState + " -> " + currentWifiConnected);
                            handleWifiStateChange(beforeCheckState, currentWifiConnected);
                            lastWifiConnectedState = currentWifiConnected;
                        }
                        
                        // Cleared after running so cleanupPendingWifiTasks and the next broadcast
                        // see no pending check.
                        pendingWifiUpdateRunnable = null;
                    }
                };
                
                // 延迟执行，合并多个连续的状态变化事件
                mainHandler.postDelayed(pendingWifiUpdateRunnable, WIFI_STATE_DEBOUNCE_DELAY);
                
                Log.d(TAG, "WiFi状态变化检测到: " + action + "，将在" + WIFI_STATE_DEBOUNCE_DELAY + "ms后更新");
            }
        }
    }



}
