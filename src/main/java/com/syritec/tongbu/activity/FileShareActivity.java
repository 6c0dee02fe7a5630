package com.syritec.tongbu.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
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
import com.syritec.tongbu.R;
import com.syritec.tongbu.adapter.DeviceAdapter;
import com.syritec.tongbu.adapter.ViewPagerAdapter;
import com.syritec.tongbu.base.KuaiChuanBaseActivity;
import com.syritec.tongbu.bean.AppInfo;
import com.syritec.tongbu.bean.FileInfo;
import com.syritec.tongbu.bean.ShareMessage;
import com.syritec.tongbu.bean.UserInfo;
import com.syritec.tongbu.fragment.AppsFragment;
import com.syritec.tongbu.fragment.FilesFragment;
import com.syritec.tongbu.fragment.ImagesFragment;
import com.syritec.tongbu.fragment.MusicsFragment;
import com.syritec.tongbu.fragment.VideosFragment;
import com.syritec.tongbu.net.NetTcpFileSendThread;
import com.syritec.tongbu.utils.DateUtils;
import com.syritec.tongbu.utils.DeviceUtil;
import com.syritec.tongbu.utils.FileManager;
import com.syritec.tongbu.utils.IpMessageProtocol;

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

//发送窗口界面
public class FileShareActivity extends KuaiChuanBaseActivity {
    private Context mContext = this;
    @BindView(R.id.rv_devices)
    RecyclerView rvDevices;
    @BindView(R.id.tv_connect)
    TextView tvConnect;
    @BindView(R.id.ll_connect)
    LinearLayout llConnect;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabs;

    private DeviceAdapter deviceAdapter;
    private final String[] titles = {"应用", "图片", "视频", "音乐","文件"};
    private ImagesFragment imagesFragment;
    private VideosFragment videosFragment;
    private MusicsFragment musicsFragment;
    private FilesFragment filesFragment;
    private List<Fragment> fragmentList = new ArrayList<>();


    private List<UserInfo> infos = new ArrayList<>();


    private String selfName;
    private String selfGroup;
    public static final String TAG = "daipanHAHHA";

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_share;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        imagesFragment = new ImagesFragment(1);
        videosFragment = new VideosFragment(1);
        musicsFragment = new MusicsFragment(1);
        filesFragment = new FilesFragment(1);

        fragmentList.add(new AppsFragment(1));
        fragmentList.add(imagesFragment);
        fragmentList.add(videosFragment);
        fragmentList.add(musicsFragment);
        fragmentList.add(filesFragment);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabs.setupWithViewPager(viewPager);

        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder(). permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        selfName = DeviceUtil.getSystemModel();
        selfGroup = "android";

        UserInfo userInfo = new UserInfo();
        userInfo.setAlias(selfName);
        userInfo.setGroupName(selfGroup);
        userInfo.setIp(getIPAddress());
        infos.add(userInfo);

    }

    @Override
    public void bindView() {
        int type = getIntent().getIntExtra("type", 0);
        UserInfo oppPartnerInfo = (UserInfo) getIntent().getSerializableExtra("info");
        infos.add(oppPartnerInfo);
        //type为0时主动向对方请求连接
        if (type == 0) {
            IpMessageProtocol ipmsg = new IpMessageProtocol();
            ipmsg.setVersion(String.valueOf(1));
            ipmsg.setSenderName(selfName);
            ipmsg.setSenderHost(selfGroup);
            ipmsg.setCommandNo(5);
            ipmsg.setAdditionalSection("请求连接");

            InetAddress ia = null;
            if (oppPartnerInfo != null) {
                try {
                    if ((oppPartnerInfo.getIp() != null) && (!oppPartnerInfo.getIp().equals(""))) {
                        ia = InetAddress.getByName(oppPartnerInfo.getIp());
                        netThreadHelper.sendUdpData(ipmsg.getProtocolString(), ia, 2425);
                    }
                } catch (UnknownHostException e) {
                    Log.e("MyFeiGeChatActivity", "发送地址有误");
                }
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvDevices.setLayoutManager(linearLayoutManager);
        deviceAdapter = new DeviceAdapter(mContext, infos);
        rvDevices.setAdapter(deviceAdapter);

        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(FileShareActivity.this, ShareTransferActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", (Serializable) infos);
                it.putExtras(bundle);
                startActivity(it);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void processMessage(Message msg) {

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
            case 32:
                Log.i(TAG, "IpMessageConst.IPMSG_SENDMSG");
                break;
            case 5:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT");

                break;
            case 6:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_SUCCESS");

                UserInfo userInfo = (UserInfo) msg.obj;

                //显示已连接的界面
                tvConnect.setVisibility(View.GONE);
                llConnect.setVisibility(View.VISIBLE);

                //连接成功，向对方发送确认信息
                IpMessageProtocol ipmsg = new IpMessageProtocol();
                ipmsg.setVersion(String.valueOf(1));
                ipmsg.setSenderName(selfName);
                ipmsg.setSenderHost(selfGroup);
                ipmsg.setCommandNo(8);
                ipmsg.setAdditionalSection("确认连接成功");

                InetAddress ia = null;
                try {
                    ia = InetAddress.getByName(userInfo.getIp());
                } catch (UnknownHostException e) {
                    Log.e("MyFeiGeChatActivity", "发送地址有误");
                }

                netThreadHelper.sendUdpData(ipmsg.getProtocolString(), ia, 2425);
                break;
            case 8:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_AFFIRM_SUCCESS");

                userInfo = (UserInfo) msg.obj;

                //显示已连接的界面
                tvConnect.setVisibility(View.GONE);
                llConnect.setVisibility(View.VISIBLE);
                break;
            case 9:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_EXIT");
                userInfo = (UserInfo) msg.obj;

                for(int i = 0 ; i < infos.size() ; i ++){
                    if(userInfo.getIp().equals(infos.get(i).getIp())){
                        infos.remove(i);
                    }
                }

                if(infos.size() == 1){
                    Toast.makeText(mContext, "断开连接", Toast.LENGTH_SHORT).show();
                    shareMessages.clear();
                    finish();
                }else{
                    deviceAdapter.updateList(infos);
                }
                break;
            case 7:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_FAIL");

                Toast.makeText(mContext, "对方忙，请稍后再试", Toast.LENGTH_SHORT).show();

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
            case 9999:
                int acceptCount = msg.arg1;
                Toast.makeText(mContext, acceptCount + "个文件接受完成", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public String getIPAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void finish() {
        super.finish();
        if(netThreadHelper.isConnect){
            runOnUiThread(()->{
                Toast.makeText(mContext, "断开连接", Toast.LENGTH_SHORT).show();
            });
            netThreadHelper.isConnect = false;
            shareMessages.clear();
            //通知对方断开连接
            IpMessageProtocol ipmsg = new IpMessageProtocol();
            ipmsg.setVersion(String.valueOf(1));
            ipmsg.setSenderName(selfName);
            ipmsg.setSenderHost(selfGroup);
            ipmsg.setCommandNo(9);
            ipmsg.setAdditionalSection("退出连接");

            for(int i = 0 ; i < infos.size() ; i ++){
                if(i != 0){
                    InetAddress ia = null;
                    try {
                        ia = InetAddress.getByName(infos.get(i).getIp());
                    } catch (UnknownHostException e) {
                        Log.e("MyFeiGeChatActivity", "发送地址有误");
                    }
                    netThreadHelper.sendUdpData(ipmsg.getProtocolString(), ia, 2425);
                }
            }

        }
        netThreadHelper.noticeOffline();
        netThreadHelper.disconnectSocket();
    }

    public void shareFile(String filePaths) {
        if ((filePaths != null) && (!filePaths.equals("")) && (filePaths.length() > 0)) {
            for(int i = 0 ; i < infos.size() ; i ++){
                if(i != 0){
                    String[] fileArrays = filePaths.split("\0");
                    IpMessageProtocol ipmsg = new IpMessageProtocol();
                    ipmsg.setVersion("1");
                    //发送文件
                    ipmsg.setCommandNo(2097184);
                    ipmsg.setSenderName(selfName);
                    ipmsg.setSenderHost(selfGroup);
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String filePath : fileArrays) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            stringBuffer.append("0:");
                            stringBuffer.append(file.getName() + ":");
                            stringBuffer.append(Long.toHexString(file.length()) + ":");
                            stringBuffer.append(Long.toHexString(file.lastModified()) + ":");
                            stringBuffer.append("1:");
                            stringBuffer.append(new String(new byte[]{07}));

                            List<ShareMessage> messageList = dbManager.queryMessageList();
                            ShareMessage shareMessage = new ShareMessage();
                            shareMessage.setId((long) (messageList.size()+1));
                            shareMessage.setFileName(file.getName());
                            shareMessage.setFilePath(file.getAbsolutePath());
                            shareMessage.setFileSize(file.length());
                            shareMessage.setShareUser(infos.get(i).getAlias());
                            shareMessage.setShareStatus(2);
                            shareMessage.setShareTime(DateUtils.getStringDate());
                            shareMessage.setSchedule(100);
                            shareMessage.setFileType(FileManager.getFileTypeStr(file.getAbsolutePath()));
                            shareMessages.add(0, shareMessage);
                            dbManager.insertMessage(shareMessage);
                        }
                    }
                    ipmsg.setAdditionalSection("\0" + stringBuffer.toString() + "\0");

                    InetAddress ia = null;
                    try {
                        ia = InetAddress.getByName(infos.get(i).getIp());
                    } catch (UnknownHostException e) {
                        Log.e("MyFeiGeChatActivity", "发送地址有误");
                    }

                    if ((ia != null) && (fileArrays.length > 0)) {
                        netThreadHelper.sendUdpData(ipmsg.getProtocolString(), ia, 2425);
                        new Thread(new NetTcpFileSendThread(fileArrays)).start();
                    }
                }
            }
        }

        Intent it = new Intent(mContext, ShareTransferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", (Serializable) infos);
        it.putExtras(bundle);
        startActivity(it);
    }

    public void shareApkFile(String filePaths, List<AppInfo> appInfos){
        if(appInfos != null && appInfos.size() > 0){
            for(int i = 0 ; i < infos.size() ; i ++){
                if(i != 0){
                    IpMessageProtocol ipmsg = new IpMessageProtocol();
                    ipmsg.setVersion("1");
                    //发送文件
                    ipmsg.setCommandNo(2097184);
                    ipmsg.setSenderName(selfName);
                    ipmsg.setSenderHost(selfGroup);
                    String[] fileArrays = filePaths.split("\0");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (AppInfo app : appInfos) {
                        String path = app.getFilePath();
                        String name = app.getAppName() + ".apk";
                        File file = new File(path);

                        if(file.exists()){
                            stringBuffer.append("0:");
                            stringBuffer.append(name + ":");
                            stringBuffer.append(Long.toHexString(file.length()) + ":");
                            stringBuffer.append(Long.toHexString(file.lastModified()) + ":");
                            stringBuffer.append("1:");
                            stringBuffer.append(new String(new byte[]{07}));

                            List<ShareMessage> messageList = dbManager.queryMessageList();
                            ShareMessage shareMessage = new ShareMessage();
                            shareMessage.setId((long) (messageList.size()+1));
                            shareMessage.setFileName(name);
                            shareMessage.setFilePath(file.getAbsolutePath());
                            shareMessage.setFileSize(file.length());
                            shareMessage.setShareUser(infos.get(i).getAlias());
                            shareMessage.setShareStatus(2);
                            shareMessage.setShareTime(DateUtils.getStringDate());
                            shareMessage.setSchedule(100);
                            shareMessage.setFileType(FileManager.getFileTypeStr(file.getAbsolutePath()));
                            shareMessage.setShareType(0);
                            shareMessages.add(0, shareMessage);
                            dbManager.insertMessage(shareMessage);
                        }
                    }
                    ipmsg.setAdditionalSection("\0" + stringBuffer.toString() + "\0");

                    InetAddress ia = null;
                    try {
                        ia = InetAddress.getByName(infos.get(i).getIp());
                    } catch (UnknownHostException e) {
                        Log.e("MyFeiGeChatActivity", "发送地址有误");
                    }

                    if ((ia != null) && (fileArrays.length > 0)) {
                        netThreadHelper.sendUdpData(ipmsg.getProtocolString(), ia, 2425);
                        new Thread(new NetTcpFileSendThread(fileArrays)).start();
                    }
                }
            }
        }
        Intent it = new Intent(mContext, ShareTransferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", (Serializable) infos);
        it.putExtras(bundle);
        startActivity(it);
    }

    public void shareLinkMan(List<FileInfo> linkmanInfos){
        if(linkmanInfos != null && linkmanInfos.size() > 0){
            for(int i = 0 ; i < infos.size() ; i ++){
                if(i != 0){
                    IpMessageProtocol ipmsg = new IpMessageProtocol();
                    ipmsg.setVersion("1");
                    //发送联系人
                    ipmsg.setCommandNo(5242912);
                    ipmsg.setSenderName(selfName);
                    ipmsg.setSenderHost(selfGroup);
                    StringBuffer stringBuffer = new StringBuffer();
                    for (FileInfo fileInfo : linkmanInfos) {
                            stringBuffer.append(fileInfo.getName() + ":");
                            stringBuffer.append(fileInfo.getPath() + ":");
                            stringBuffer.append(new String(new byte[]{07}));

                            List<ShareMessage> messageList = dbManager.queryMessageList();
                            ShareMessage shareMessage = new ShareMessage();
                            shareMessage.setId((long) (messageList.size()+1));
                            shareMessage.setFileName(fileInfo.getName());
                            shareMessage.setFilePath(fileInfo.getPath());
                            shareMessage.setShareUser(infos.get(i).getAlias());
                            shareMessage.setShareStatus(2);
                            shareMessage.setShareTime(DateUtils.getStringDate());
                            shareMessage.setSchedule(100);
                            shareMessage.setFileType("linkman");
                            shareMessage.setShareType(0);
                            shareMessages.add(0, shareMessage);
                            dbManager.insertMessage(shareMessage);
                    }
                    ipmsg.setAdditionalSection("\0" + stringBuffer.toString() + "\0");

                    InetAddress ia = null;
                    try {
                        ia = InetAddress.getByName(infos.get(i).getIp());
                    } catch (UnknownHostException e) {
                        Log.e("MyFeiGeChatActivity", "发送地址有误");
                    }

                    if (ia != null) {
                        netThreadHelper.sendUdpData(ipmsg.getProtocolString(), ia, 2425);
                    }
                }
            }
        }
        Intent it = new Intent(mContext, ShareTransferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", (Serializable) infos);
        it.putExtras(bundle);
        startActivity(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageFinish(ShareMessage shareMessage) {
        Log.i(TAG, "关闭页面");
        finish();
    }

    //申请存储权限的请求码
    private int requestPermissionCode = 200;
    private static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public void getPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有相应的权限
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getData();
            } else {
                requestPermissions(permissions, requestPermissionCode);
            }
        } else {
            getData();
        }
    }

    public void getData(){
        imagesFragment.getData();
        musicsFragment.getData();
        videosFragment.getData();
        filesFragment.getData();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestPermissionCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getData();
        }
    }
}
