/*
 * Lets the user pick apps, images, videos, music or other files from five tabbed pages and sends
 * them to connected peers, listing the connected devices in a horizontal strip. The infos list
 * holds this device at index 0 and peers after it, so every send loop skips index 0. Each send
 * puts a UDP protocol message through the inherited netThreadHelper, records a ShareMessage in
 * both the inherited shareMessages list and dbManager, and for files also starts a TCP send
 * thread. Incoming protocol events reach processMessage, which updates the connection view, drops
 * departed peers or closes the screen. finish tells every peer the link is closing, then tears
 * down the network helper.
 */
package com.syritec.kuaichuan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.adapter.DeviceAdapter;
import com.syritec.kuaichuan.adapter.ViewPagerAdapter;
import com.syritec.kuaichuan.base.KuaiChuanBaseActivity;
import com.syritec.kuaichuan.bean.AppInfo;
import com.syritec.kuaichuan.bean.FileInfo;
import com.syritec.kuaichuan.bean.ShareMessage;
import com.syritec.kuaichuan.bean.UserInfo;
import com.syritec.kuaichuan.fragment.AppsFragment;
import com.syritec.kuaichuan.fragment.FilesFragment;
import com.syritec.kuaichuan.fragment.ImagesFragment;
import com.syritec.kuaichuan.fragment.MusicsFragment;
import com.syritec.kuaichuan.fragment.VideosFragment;
import com.syritec.kuaichuan.net.NetTcpFileSendThread;
import com.syritec.kuaichuan.net.NetThreadHelper;
import com.syritec.kuaichuan.utils.DateUtils;
import com.syritec.kuaichuan.utils.DeviceUtil;
import com.syritec.kuaichuan.utils.FileManager;
import com.syritec.kuaichuan.utils.IpMessageProtocol;

import java.io.File;
import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * bindView reads selfName and selfGroup and appends to infos after the self entry, so it depends
 * on initView having run first.
 */
public class FileShareActivity extends KuaiChuanBaseActivity {

    /**
     * Log tag used for this screen's protocol and permission messages.
     */
    public static final String TAG = "xferHAHHA";
    /**
     * Request code for the Wi-Fi and location request; onRequestPermissionsResult uses it to tell
     * this request apart from the storage request, which uses requestPermissionCode (200).
     */
    private static final int REQUEST_WIFI_PERMISSION_CODE = 301;

    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_connect)
    TextView tvConnect;
    @BindView(R.id.ll_connect)
    LinearLayout llConnect;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.rv_devices)
    RecyclerView rvDevices;
    private Context mContext = this;
    /**
     * Tab titles (apps, images, videos, music, files), matched by index to fragmentList, so both
     * must keep the same order.
     */
    private String[] titles = new String[]{"应用", "图片", "视频", "音乐", "文件"};
    private List<Fragment> fragmentList = new ArrayList<>();

    private ImagesFragment imagesFragment;
    private MusicsFragment musicsFragment;
    private FilesFragment filesFragment;
    private VideosFragment videosFragment;
    /**
     * Index 0 is always this device, added in initView; entries from 1 up are peers, and only they
     * receive messages.
     */
    private List<UserInfo> infos = new ArrayList<>();
    private DeviceAdapter deviceAdapter;
    /**
     * Request code for the storage request sent by getPermissions and checked in
     * onRequestPermissionsResult.
     */
    private int requestPermissionCode = 200;
    private static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // WiFi相关权限
    private static String[] wifiPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,      // 精确位置权限 - 获取WiFi SSID所必需
            Manifest.permission.ACCESS_COARSE_LOCATION,    // 粗略位置权限 - 备用
            Manifest.permission.ACCESS_WIFI_STATE,         // 获取WiFi状态信息
            Manifest.permission.CHANGE_WIFI_STATE          // 修改WiFi状态
    };
    /**
     * Sent as the sender name in every protocol message this screen builds.
     */
    private String selfName;
    /**
     * Sent as the sender host in every protocol message; set to "android" in initView.
     */
    private String selfGroup;
    
    // 待传输的文件路径和联系人信息
    private String pendingFilePaths = null;
    /**
     * Contacts taken from the launching intent; when present they are sent instead of
     * pendingFilePaths, then set to null so they go out only once.
     */
    private List<FileInfo> pendingFileInfos = null;
    
    // 标记是否已经请求过权限，避免重复请求
    private boolean hasRequestedPermissions = false;

    /**
     * Asks ConnectivityManager for the Wi-Fi NetworkInfo and returns its connected state.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWiFiNetworkInfo.isConnected();
    }

    /**
     * Walks getStr and returns the setStr element at the last index whose element equals findStr,
     * because each later match overwrites str; for example {"a","b","a"} with {"x","y","z"} and
     * "a" gives "z". Returns null when nothing matches, and setStr must be at least as long as
     * getStr.
     */
    public static String findStr(CharSequence[] getStr, CharSequence[] setStr, String findStr) {
        String str = null;
        for (int i = 0; i < getStr.length; i++) {
            // The element's own equals is called with a String, so String elements match by
            // content.
            if (getStr[i].equals(findStr)) {
                str = setStr[i].toString();
            }
        }
        return str;
    }

    /**
     * Same lookup as findStr: the last match wins, and null comes back when nothing matches.
     */
    public static String findStr1(CharSequence[] getStr, CharSequence[] setStr, String findStr) {
        String str = null;
        for (int i = 0; i < getStr.length; i++) {
            if (getStr[i].equals(findStr)) {
                str = setStr[i].toString();
            }
        }
        return str;
    }

    /**
     * Same lookup as findStr: the last match wins, and null comes back when nothing matches.
     */
    public static String findStr2(CharSequence[] getStr, CharSequence[] setStr, String findStr) {
        String str = null;
        for (int i = 0; i < getStr.length; i++) {
            if (getStr[i].equals(findStr)) {
                str = setStr[i].toString();
            }
        }
        return str;
    }

    /**
     * Same lookup as findStr: the last match wins, and null comes back when nothing matches.
     */
    public static String findStr3(CharSequence[] getStr, CharSequence[] setStr, String findStr) {
        String str = null;
        for (int i = 0; i < getStr.length; i++) {
            if (getStr[i].equals(findStr)) {
                str = setStr[i].toString();
            }
        }
        return str;
    }

    /**
     * Same lookup as findStr: the last match wins, and null comes back when nothing matches.
     */
    public static String findStr6(CharSequence[] getStr, CharSequence[] setStr, String findStr) {
        String str = null;
        for (int i = 0; i < getStr.length; i++) {
            if (getStr[i].equals(findStr)) {
                str = setStr[i].toString();
            }
        }
        return str;
    }

    /**
     * Same lookup as findStr: the last match wins, and null comes back when nothing matches.
     */
    public static String findStr7(CharSequence[] getStr, CharSequence[] setStr, String findStr) {
        String str = null;
        for (int i = 0; i < getStr.length; i++) {
            if (getStr[i].equals(findStr)) {
                str = setStr[i].toString();
            }
        }
        return str;
    }

    /**
     * Same Wi-Fi connected check as isWifiConnected.
     */
    public static boolean isWifiConnected2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWiFiNetworkInfo.isConnected();
    }

    /**
     * Same Wi-Fi connected check as isWifiConnected.
     */
    public static boolean isWifiConnected3(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWiFiNetworkInfo.isConnected();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_share;
    }

    /**
     * Reads any pending payload from the intent, starts the permission check, builds the five tab
     * pages, adds the self entry to infos and, when there is a payload, schedules an automatic
     * send.
     */
    @Override
    public void initView() {
        // 获取传递的参数
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                pendingFilePaths = extras.getString("pendingFilePaths");
                // Unchecked cast; the extra must have been stored as a serializable List of
                // FileInfo.
                pendingFileInfos = (List<FileInfo>) extras.getSerializable("pendingFileInfos");
            }
        }
        
        // 在Activity启动时就申请文件传输所需的WiFi权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission dialog is raised before the pages are built, so it appears as soon as
            // the screen opens.
            checkAndRequestWifiPermissionsForTransfer();
            
            // 针对Android 15的特殊处理
            if (Build.VERSION.SDK_INT >= 35) { // Android 15 = API 35
                Log.i(FileShareActivity.TAG, "Android 15系统：正在验证文件传输所需权限");
            }
        }
        
        // Registers for onPageFinish; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // The four fragments that getData calls into are kept in fields; the apps page is only
        // added to the list.
        imagesFragment = new ImagesFragment(1);
        videosFragment = new VideosFragment(1);
        musicsFragment = new MusicsFragment(1);
        filesFragment = new FilesFragment(1);
        fragmentList.add(new AppsFragment(1));
        fragmentList.add(imagesFragment);
        fragmentList.add(videosFragment);
        fragmentList.add(musicsFragment);
        fragmentList.add(filesFragment);
        // The adapter pairs fragmentList and titles by position.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(adapter);
        // Keeping as many offscreen pages as there are pages keeps all five fragments alive, so
        // getData can reach any of them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabs.setupWithViewPager(viewPager);
        if (Build.VERSION.SDK_INT > 9) {
            // Permits every operation on this thread's StrictMode policy, so network or disk calls
            // made on the UI thread here are not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        selfName = DeviceUtil.getSystemModel();
        selfGroup = "android";
        UserInfo userInfo = new UserInfo();
        userInfo.setAlias(selfName);
        userInfo.setGroupName(selfGroup);
        // getIPAddress may return null, which is then stored as this device's address.
        userInfo.setIp(getIPAddress());
        infos.add(userInfo);
        
        // 如果有待传输的文件或联系人，自动开始传输
        if ((pendingFilePaths != null && !pendingFilePaths.isEmpty()) || 
            (pendingFileInfos != null && !pendingFileInfos.isEmpty())) {
            // The Handler is bound to the UI thread that runs initView, so
            // startPendingFileTransfer runs there 2000 ms later, after bindView has added the peer
            // to infos.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPendingFileTransfer();
                }
            }, 2000); // 2秒后开始传输
        }
    }

    @Override
    public void bindView() {
        // type defaults to 0; only then is a connection request sent to the peer passed in the
        // "info" extra.
        int type = getIntent().getIntExtra("type", 0);
        UserInfo info = (UserInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            // Becomes infos index 1, the first peer.
            infos.add(info);
        }
        if (type == 0) {
            IpMessageProtocol ipmsgSendProto = new IpMessageProtocol();
            ipmsgSendProto.setVersion(String.valueOf(1));
            ipmsgSendProto.setSenderName(selfName);
            ipmsgSendProto.setSenderHost(selfGroup);
            // Command 5 is the code processMessage logs as IPMSG_CONNECT.
            ipmsgSendProto.setCommandNo(5);
            ipmsgSendProto.setAdditionalSection("请求连接");
            try {
                // A null peer or an empty IP skips the request but still builds the device list
                // below.
                if (info != null && (info.getIp() != null && !info.getIp().equals(""))) {
                    InetAddress receiver = InetAddress.getByName(info.getIp());
                    netThreadHelper.sendUdpData(ipmsgSendProto.getProtocolString(), receiver, NetThreadHelper.PORT);
                }
            } catch (UnknownHostException e) {
                Log.e("MyFeiGeChatActivity", "发送地址有误");
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Devices are laid out left to right, with this device first.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDevices.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceAdapter(mContext, infos);
        rvDevices.setAdapter(deviceAdapter);
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the transfer screen with the full infos list, self entry included.
                Intent intent = new Intent(FileShareActivity.this, ShareTransferActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", (Serializable) infos);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * msg.what carries the protocol command code, with the labels shown in the log lines; codes
     * without a case are ignored.
     */
    @Override
    public void processMessage(Message msg) {
        UserInfo info;
        switch (msg.what) {
            case 32:
                Log.i(TAG, "IpMessageConst.IPMSG_SENDMSG");
                break;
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
            // The peer accepted: the connected view replaces the waiting text, and an answer with
            // command 8 goes back to the peer's IP, where the same switch handles it as case 8.
            case 6:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_SUCCESS");
                info = (UserInfo) msg.obj;
                tvConnect.setVisibility(View.GONE);
                llConnect.setVisibility(View.VISIBLE);
                IpMessageProtocol ipmsgSendProto = new IpMessageProtocol();
                ipmsgSendProto.setVersion(String.valueOf(1));
                ipmsgSendProto.setSenderName(selfName);
                ipmsgSendProto.setSenderHost(selfGroup);
                ipmsgSendProto.setCommandNo(8);
                ipmsgSendProto.setAdditionalSection("确认连接成功");
                InetAddress receiver = null;
                try {
                    receiver = InetAddress.getByName(info.getIp());
                } catch (UnknownHostException e) {
                    Log.e("MyFeiGeChatActivity", "发送地址有误");
                }
                netThreadHelper.sendUdpData(ipmsgSendProto.getProtocolString(), receiver, NetThreadHelper.PORT);
                break;
            case 7:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_FAIL");
                Toast.makeText(mContext, "对方忙，请稍后再试", Toast.LENGTH_SHORT).show();
                // The 3 second wait runs on a background thread so the UI stays responsive; finish
                // is then called from that thread, which is why finish posts its toast through
                // runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }).start();
                break;
            // Confirmation of the connection: only the waiting text is swapped for the connected
            // view, and nothing is sent back.
            case 8:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_AFFIRM_SUCCESS");
                info = (UserInfo) msg.obj;
                tvConnect.setVisibility(View.GONE);
                llConnect.setVisibility(View.VISIBLE);
                break;
            case 9:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_EXIT");
                info = (UserInfo) msg.obj;
                // Removes each entry whose IP matches the departed peer.
                for (int i = 0; i < infos.size(); i++) {
                    if (info.getIp().equals(infos.get(i).getIp())) {
                        infos.remove(i);
                    }
                }
                // A size of 1 means only the self entry is left, so the share list is cleared and
                // the screen closes; otherwise the adapter is refreshed with the shorter list.
                if (infos.size() == 1) {
                    Toast.makeText(mContext, "断开连接", Toast.LENGTH_SHORT).show();
                    shareMessages.clear();
                    finish();
                } else {
                    deviceAdapter.updateList(infos);
                }
                break;
            case 9999:
                // arg1 carries the count shown in the "files received" toast.
                int result = msg.arg1;
                Toast.makeText(mContext, result + "个文件接受完成", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first address that is IPv4 and not loopback, in the order the interfaces and
     * their addresses are enumerated, so on a device with several interfaces the result depends on
     * that order. Returns null when none qualifies or when listing the interfaces throws
     * SocketException.
     */
    public String getIPAddress() {
        try {
            Enumeration<NetworkInterface> en;
            en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && (ip instanceof Inet4Address)) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The exit notice goes out only while netThreadHelper.isConnect is set; the helper's offline
     * notice and socket shutdown run on every call.
     */
    @Override
    public void finish() {
        super.finish();
        if (netThreadHelper.isConnect) {
            // finish can run on a background thread (see case 7), so the toast is posted to the UI
            // thread.
            runOnUiThread(() -> Toast.makeText(mContext, "断开连接", Toast.LENGTH_SHORT).show());
            // Clearing the flag before sending means a second finish call does not send the exit
            // notice again.
            netThreadHelper.isConnect = false;
            shareMessages.clear();
            IpMessageProtocol ipmsgSendProto = new IpMessageProtocol();
            ipmsgSendProto.setVersion(String.valueOf(1));
            ipmsgSendProto.setSenderName(selfName);
            ipmsgSendProto.setSenderHost(selfGroup);
            // Command 9 is handled by processMessage case 9 on the receiving side, which removes
            // this device from that side's list.
            ipmsgSendProto.setCommandNo(9);
            ipmsgSendProto.setAdditionalSection("退出连接");
            for (int i = 0; i < infos.size(); i++) {
                // Index 0 is this device, so only peers are notified.
                if (i != 0) {
                    InetAddress receiver = null;
                    try {
                        receiver = InetAddress.getByName(infos.get(i).getIp());
                    } catch (UnknownHostException e) {
                        Log.e("MyFeiGeChatActivity", "发送地址有误");
                    }
                    netThreadHelper.sendUdpData(ipmsgSendProto.getProtocolString(), receiver, NetThreadHelper.PORT);
                }
            }
        }
        netThreadHelper.noticeOffline();
        netThreadHelper.disconnectSocket();
    }

    /**
     * files is a NUL-separated list of paths. For each peer it builds one UDP announcement listing
     * the existing files, stores a ShareMessage per file and starts a TCP send thread for all the
     * paths. The transfer screen opens afterwards, even when files is empty or nothing was sent.
     */
    public void shareFile(String files) {
        if (files != null && !files.equals("") && files.length() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                if (i == 0) {
                    continue;
                }
                // The same split is done once per peer, giving the same array each time.
                String[] fileArray = files.split("\0");
                IpMessageProtocol ipmsgSendProto = new IpMessageProtocol();
                ipmsgSendProto.setVersion("1");
                ipmsgSendProto.setCommandNo(2097184);
                ipmsgSendProto.setSenderName(selfName);
                ipmsgSendProto.setSenderHost(selfGroup);
                StringBuffer sb = new StringBuffer();
                for (String filePath : fileArray) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        // Each entry is "0:name:hexSize:hexModified:1:" followed by byte 0x07; for
                        // a 4096 byte file named a.jpg it begins "0:a.jpg:1000:", since
                        // Long.toHexString(4096) is "1000".
                        sb.append('0').append(':');
                        sb.append(file.getName() + ":");
                        sb.append(Long.toHexString(file.length()) + ":");
                        sb.append(Long.toHexString(file.lastModified()) + ":");
                        sb.append("1:");
                        // A single byte of value 7 decodes to the one character U+0007, which
                        // separates entries.
                        byte[] bt = new byte[]{(char) 0x07};
                        String str = new String(bt);
                        sb.append(str);

                        List<ShareMessage> messageList2 = dbManager.queryMessageList();
                        ShareMessage message = new ShareMessage();
                        // The ID is one more than the current number of stored messages; the list
                        // is queried again for each file so that the row inserted just before it
                        // is counted.
                        message.setId(messageList2.size() + 1 + 0L);
                        message.setFileName(file.getName());
                        message.setFilePath(file.getAbsolutePath());
                        message.setFileSize(file.length());
                        message.setShareUser(infos.get(i).getAlias());
                        // Status 2 and schedule 100 are stored for every message recorded by the
                        // send methods.
                        message.setShareStatus(2);
                        message.setShareTime(DateUtils.getStringDate());
                        message.setSchedule(100);
                        message.setFileType(FileManager.getFileTypeStr(file.getAbsolutePath()));
                        // Inserting at index 0 keeps the newest entry first in the shared list.
                        shareMessages.add(0, message);
                        dbManager.insertMessage(message);
                    }
                }
                // The whole entry list is framed by NUL characters at both ends.
                ipmsgSendProto.setAdditionalSection("\0" + sb.toString() + "\0");
                InetAddress receiver = null;
                try {
                    receiver = InetAddress.getByName(infos.get(i).getIp());
                } catch (UnknownHostException e) {
                    Log.e("MyFeiGeChatActivity", "发送地址有误");
                }
                // A failed name lookup leaves receiver null, and then this peer gets neither the
                // announcement nor a TCP thread.
                if (receiver != null && fileArray.length > 0) {
                    netThreadHelper.sendUdpData(ipmsgSendProto.getProtocolString(), receiver, NetThreadHelper.PORT);
                    // Each peer gets its own TCP thread over the full path array, including paths
                    // that failed the exists check.
                    new Thread(new NetTcpFileSendThread(fileArray)).start();
                }
            }
        }
        Intent intent = new Intent(mContext, ShareTransferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", (Serializable) infos);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same flow as shareFile, but the announced entries and stored records come from appInfos and
     * are named appName plus ".apk", while the TCP thread is fed the NUL-separated paths in files.
     * files must be non-null whenever appInfos is non-empty and a peer exists, since it is split
     * inside the loop.
     */
    public void shareApkFile(String files, List<AppInfo> appInfos) {
        if (appInfos != null && appInfos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                if (i == 0) {
                    continue;
                }
                IpMessageProtocol ipmsgSendProto = new IpMessageProtocol();
                ipmsgSendProto.setVersion("1");
                ipmsgSendProto.setCommandNo(2097184);
                ipmsgSendProto.setSenderName(selfName);
                ipmsgSendProto.setSenderHost(selfGroup);
                // These paths come only from files, not from appInfos, so the two arguments must
                // describe the same APKs.
                String[] fileArray = files.split("\0");
                StringBuffer sb = new StringBuffer();
                for (AppInfo info : appInfos) {
                    String filePath = info.getFilePath();
                    String fileName = info.getAppName() + ".apk";
                    File file = new File(filePath);

                    if (file.exists()) {
                        sb.append('0').append(':');
                        sb.append(fileName + ":");
                        sb.append(Long.toHexString(file.length()) + ":");
                        sb.append(Long.toHexString(file.lastModified()) + ":");
                        sb.append("1:");
                        byte[] bt = new byte[]{(char) 0x07};
                        String str = new String(bt);
                        sb.append(str);

                        List<ShareMessage> messageList2 = dbManager.queryMessageList();
                        ShareMessage message = new ShareMessage();
                        message.setId(messageList2.size() + 1 + 0L);
                        message.setFileName(fileName);
                        message.setFilePath(file.getAbsolutePath());
                        message.setFileSize(file.length());
                        message.setShareUser(infos.get(i).getAlias());
                        message.setShareStatus(2);
                        message.setShareTime(DateUtils.getStringDate());
                        message.setSchedule(100);
                        message.setFileType(FileManager.getFileTypeStr(file.getAbsolutePath()));
                        // Share type 0 is set on app and contact records, but not on plain file
                        // records.
                        message.setShareType(0);
                        shareMessages.add(0, message);
                        dbManager.insertMessage(message);
                    }
                }
                ipmsgSendProto.setAdditionalSection("\0" + sb.toString() + "\0");
                InetAddress receiver = null;
                try {
                    receiver = InetAddress.getByName(infos.get(i).getIp());
                } catch (UnknownHostException e) {
                    Log.e("MyFeiGeChatActivity", "发送地址有误");
                }
                if (receiver != null && fileArray.length > 0) {
                    netThreadHelper.sendUdpData(ipmsgSendProto.getProtocolString(), receiver, NetThreadHelper.PORT);
                    new Thread(new NetTcpFileSendThread(fileArray)).start();
                }
            }
        }
        Intent intent = new Intent(mContext, ShareTransferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", (Serializable) infos);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Sends contact entries as "name:path:" plus byte 0x07, using command 5242912, and records
     * each one with file type "linkman". There is no exists check and no file size, and no TCP
     * thread is started, so only the UDP message carries the data.
     */
    public void shareLinkMan(List<FileInfo> fileInfos) {
        if (fileInfos != null && fileInfos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                if (i == 0) {
                    continue;
                }
                IpMessageProtocol ipmsgSendProto = new IpMessageProtocol();
                ipmsgSendProto.setVersion("1");
                ipmsgSendProto.setCommandNo(5242912);
                ipmsgSendProto.setSenderName(selfName);
                ipmsgSendProto.setSenderHost(selfGroup);
                StringBuffer sb = new StringBuffer();
                for (FileInfo info : fileInfos) {
                    String fileName = info.getName();
                    String filePath = info.getPath();
                    sb.append(fileName + ":");
                    sb.append(filePath + ":");
                    byte[] bt = new byte[]{(char) 0x07};
                    String str = new String(bt);
                    sb.append(str);

                    List<ShareMessage> messageList2 = dbManager.queryMessageList();
                    ShareMessage message = new ShareMessage();
                    message.setId(messageList2.size() + 1 + 0L);
                    message.setFileName(info.getName());
                    message.setFilePath(info.getPath());
                    message.setShareUser(infos.get(i).getAlias());
                    message.setShareStatus(2);
                    message.setShareTime(DateUtils.getStringDate());
                    message.setSchedule(100);
                    message.setFileType("linkman");
                    message.setShareType(0);
                    shareMessages.add(0, message);
                    dbManager.insertMessage(message);
                }
                ipmsgSendProto.setAdditionalSection("\0" + sb.toString() + "\0");
                InetAddress receiver = null;
                try {
                    receiver = InetAddress.getByName(infos.get(i).getIp());
                } catch (UnknownHostException e) {
                    Log.e("MyFeiGeChatActivity", "发送地址有误");
                }
                // Only the UDP message is sent here; nothing else goes to the peer.
                if (receiver != null) {
                    netThreadHelper.sendUdpData(ipmsgSendProto.getProtocolString(), receiver, NetThreadHelper.PORT);
                }
            }
        }
        Intent intent = new Intent(mContext, ShareTransferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", (Serializable) infos);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a destroyed screen no longer receives
        // onPageFinish.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any ShareMessage posted on the default EventBus closes this screen; the event's content is
     * not read, and MAIN delivers it on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageFinish(ShareMessage message) {
        Log.i(TAG, "关闭页面");
        finish();
    }

    /**
     * Below API 23 storage access is granted at install time, so the pages load at once; otherwise
     * the load waits for the runtime grant, handled under code 200 in onRequestPermissionsResult.
     */
    public void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                getData();
            } else {
                requestPermissions(permissions, requestPermissionCode);
            }
        } else {
            getData();
        }
    }

    /**
     * 从本地获取信息
     */
    public void getData() {
        // Only these four pages are reloaded; the apps page is not. The fields are set in
        // initView, so this must not run before it.
        imagesFragment.getData();
        musicsFragment.getData();
        videosFragment.getData();
        filesFragment.getData();
    }

    /**
     * 检查并申请文件传输所需的WiFi相关权限
     */
    private void checkAndRequestWifiPermissionsForTransfer() {
        // Collects every Wi-Fi or location permission not yet granted. When any is missing, the
        // first call shows an explanation dialog (the API 35 variant at level 35 and above), and
        // later calls only log until onResume clears hasRequestedPermissions. When none is
        // missing, it goes on to check the location service.
        List<String> permissionsToRequest = new ArrayList<>();
        
        // 检查所有WiFi相关权限
        for (String permission : wifiPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
                Log.d(TAG, "文件传输所需WiFi权限未授予: " + permission);
            }
        }
        
        // 如果有未授予的权限，申请它们
        if (!permissionsToRequest.isEmpty()) {
            // 避免重复请求权限
            if (!hasRequestedPermissions) {
                // Set before the dialog opens, so later calls in the same run do not stack further
                // dialogs.
                hasRequestedPermissions = true;
                
                // 针对Android 15的特殊处理
                if (Build.VERSION.SDK_INT >= 35) { // Android 15
                    Log.i(TAG, "检测到Android 15系统，执行文件传输权限申请");
                    showAndroid15TransferPermissionExplanation(permissionsToRequest.toArray(new String[0]));
                } else {
                    // 其他版本显示解释对话框
                    showTransferPermissionExplanation(permissionsToRequest.toArray(new String[0]));
                }
            } else {
                Log.d(TAG, "权限申请已处理，等待用户响应或从设置返回");
            }
        } else {
            Log.d(TAG, "文件传输所需WiFi权限已全部授予");
            // 权限已授予，检查位置服务是否开启
            checkLocationServiceForTransfer();
        }
    }
    
    /**
     * 显示文件传输权限申请解释对话框
     */
    private void showTransferPermissionExplanation(String[] permissions) {
        // Cannot be dismissed by tapping outside or pressing back; the positive button asks for
        // the missing permissions under REQUEST_WIFI_PERMISSION_CODE, and the negative one only
        // warns.
        new AlertDialog.Builder(this)
            .setTitle("权限申请")
            .setMessage("为了在WiFi网络中正确识别和传输文件，需要以下权限：\n\n" +
                      "• 位置权限：用于获取WiFi网络信息\n" +
                      "• WiFi状态权限：用于检测网络连接\n\n" +
                      "这些权限仅用于文件传输功能，不会收集您的个人信息。")
            .setPositiveButton("授予权限", (dialog, which) -> {
                requestPermissions(permissions, REQUEST_WIFI_PERMISSION_CODE);
            })
            .setNegativeButton("暂时跳过", (dialog, which) -> {
                Log.w(TAG, "用户拒绝文件传输权限，功能可能受限");
                Toast.makeText(this, "缺少权限可能影响文件传输功能", Toast.LENGTH_LONG).show();
            })
            .setCancelable(false)
            .show();
    }

    /**
     * Android 15系统专用的权限申请解释对话框
     */
    private void showAndroid15TransferPermissionExplanation(String[] permissions) {
        // Same choice as showTransferPermissionExplanation, with different wording; the positive
        // button asks for the same permissions under the same request code.
        new AlertDialog.Builder(this)
            .setTitle("Android 15权限申请")
            .setMessage("检测到您使用的是Android 15系统。为确保文件传输功能正常，需要申请以下权限：\n\n" +
                      "🔐 位置权限：Android 15要求此权限来获取WiFi网络信息（SSID），这是系统隐私保护措施\n\n" +
                      "📡 WiFi状态权限：用于检测和管理WiFi连接状态\n\n" +
                      "⚠️ 重要说明：\n" +
                      "• 我们不会收集您的实际位置信息\n" +
                      "• 权限仅用于WiFi网络识别和文件传输\n" +
                      "• Android 15对隐私保护更严格，这是必需权限\n\n" +
                      "请在接下来的系统对话框中选择\"允许\"，否则可能无法正常传输文件。")
            .setPositiveButton("我明白，申请权限", (dialog, which) -> {
                Log.d(TAG, "Android 15用户同意申请权限");
                requestPermissions(permissions, REQUEST_WIFI_PERMISSION_CODE);
            })
            .setNegativeButton("暂时跳过", (dialog, which) -> {
                Log.w(TAG, "Android 15用户拒绝权限申请");
                Toast.makeText(this, "Android 15系统下缺少权限将导致文件传输功能异常", Toast.LENGTH_LONG).show();
            })
            .setCancelable(false)
            .show();
    }
    
    /**
     * 检查文件传输所需的位置服务
     */
    private void checkLocationServiceForTransfer() {
        // LocationManager.isLocationEnabled was added in API 28, so on older versions nothing is
        // checked and no dialog appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // API 28
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                boolean isLocationEnabled = locationManager.isLocationEnabled();
                if (!isLocationEnabled) {
                    // 位置服务未开启，提示用户开启
                    showLocationServiceDialogForTransfer();
                } else {
                    Log.d(TAG, "位置服务已开启，文件传输功能正常");
                }
            } else {
                // A missing LocationManager is handled like an enabled service: only a log line.
                Log.d(TAG, "位置服务已开启，文件传输功能正常");
            }
        }
        // Android 9以下版本不检查位置服务
    }
    
    /**
     * 显示开启位置服务的对话框（文件传输专用）
     */
    private void showLocationServiceDialogForTransfer() {
        // Unlike the permission dialogs, this one can be dismissed, and "continue" only shows a
        // warning toast.
        new AlertDialog.Builder(this)
            .setTitle("位置服务未开启")
            .setMessage("文件传输需要开启位置服务以获取WiFi网络信息。\n\n请前往设置开启位置服务。")
            .setPositiveButton("去设置", (dialog, which) -> {
                openLocationSettings();
            })
            .setNegativeButton("继续使用", (dialog, which) -> {
                Toast.makeText(this, "位置服务未开启，WiFi信息可能无法正确获取", Toast.LENGTH_LONG).show();
            })
            .setCancelable(true)
            .show();
    }
    
    /**
     * 打开位置设置页面
     */
    private void openLocationSettings() {
        // Tries the location settings page first, then the general settings page with a hint, and
        // finally only a toast when neither can be opened.
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            // 如果无法直接跳转到位置设置，则打开通用设置
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                Toast.makeText(this, "请在设置中找到\"位置信息\"并开启", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                Toast.makeText(this, "无法打开设置页面，请手动开启位置服务", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // Under code 200 only the first result is checked, since only the storage permission is
        // asked for.
        if (requestCode == requestPermissionCode) {
            // 文件权限处理
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getData();
            }
        } else if (requestCode == REQUEST_WIFI_PERMISSION_CODE) {
            // WiFi权限处理
            boolean allWifiPermissionsGranted = true;
            boolean hasLocationPermission = false;
            
            // Walks the results in parallel with the returned names, which the platform keeps the
            // same length; one denial clears allWifiPermissionsGranted, and either location grant
            // sets hasLocationPermission.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allWifiPermissionsGranted = false;
                    Log.w(TAG, "文件传输WiFi权限被拒绝: " + permissions[i]);
                } else {
                    Log.d(TAG, "文件传输WiFi权限已授予: " + permissions[i]);
                    // 检查是否获得位置权限
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]) ||
                        Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])) {
                        hasLocationPermission = true;
                    }
                }
            }
            
            // Three outcomes: all granted, or only some granted with at least one location grant,
            // both lead to the location service check; with no location grant there is just a
            // warning. For example fine and coarse granted but another denied takes the second
            // branch.
            if (allWifiPermissionsGranted) {
                Log.d(TAG, "所有文件传输WiFi权限已授予");
                checkLocationServiceForTransfer();
                Toast.makeText(this, "权限已授予，文件传输功能正常", Toast.LENGTH_SHORT).show();
            } else if (hasLocationPermission) {
                Log.d(TAG, "位置权限已授予，但其他权限被拒绝");
                // 部分权限被拒绝，但已有位置权限，仍检查位置服务
                checkLocationServiceForTransfer();
                Toast.makeText(this, "已获得基本权限，文件传输功能可用", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "缺少关键权限，文件传输功能可能受限", Toast.LENGTH_LONG).show();
                Log.w(TAG, "缺少位置权限，文件传输功能将受到限制");
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // 已请求过权限时（如从设置返回）重新检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasRequestedPermissions) {
            boolean allPermissionsGranted = true;
            
            // 检查所有文件传输所需权限是否已授予
            for (String permission : wifiPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            
            if (allPermissionsGranted) {
                Log.d(TAG, "从设置返回，权限已全部授予");
                // 重置标记，允许后续的权限检查
                hasRequestedPermissions = false;
                checkLocationServiceForTransfer();
            } else {
                Log.d(TAG, "从设置返回，仍有权限未授予");
            }
        }
    }
    
    /**
     * 开始传输待处理的文件或联系人信息
     */
    private void startPendingFileTransfer() {
        // 针对Android 15的权限检查
        if (Build.VERSION.SDK_INT >= 35 && !hasAllRequiredPermissions()) {
            Log.w(TAG, "Android 15系统检测到权限不足，无法开始文件传输");
            Toast.makeText(this, "Android 15系统需要完整权限才能传输文件", Toast.LENGTH_LONG).show();
            return;
        }
        
        if (pendingFileInfos != null && !pendingFileInfos.isEmpty()) {
            // 传输联系人信息
            Log.d(TAG, "开始传输联系人信息，数量: " + pendingFileInfos.size());
            shareLinkMan(pendingFileInfos);
            pendingFileInfos = null;
        } else if (pendingFilePaths != null && !pendingFilePaths.isEmpty()) {
            // 传输文件
            Log.d(TAG, "开始传输文件: " + pendingFilePaths);
            shareFile(pendingFilePaths);
            pendingFilePaths = null;
        }
    }
    
    /**
     * 检查是否拥有所有必需的权限
     */
    private boolean hasAllRequiredPermissions() {
        // Returns false at the first permission not granted, logging only that one, and true only
        // when every entry of wifiPermissions is granted.
        for (String permission : wifiPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "缺少权限: " + permission);
                return false;
            }
        }
        return true;
    }
}
