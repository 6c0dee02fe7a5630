/*
 * Shows the home screen: a tabbed ViewPager of five media pages plus buttons for share history, QR
 * scanning and ad-free rewards. Views are bound in onCreateView before initView builds the pages
 * and listeners, and onDestroyView releases those bindings. Scanning checks the camera permission
 * and starts CaptureActivity with request code 1. onActivityResult then parses the scanned text as
 * JSON into a WifiTeam and passes its ssid and password to WifiUtils to join that network. The
 * ad-free button shows today's watch count and can start a rewarded video whose reward posts a
 * "hide_ad" EventBus message.
 */
package com.syritec.kuaichuan.fragment;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.activity.CaptureActivity;
import com.syritec.kuaichuan.activity.ShareRecordActivity;
import com.syritec.kuaichuan.adapter.ViewPagerAdapter;
import com.syritec.kuaichuan.bean.WifiTeam;
import com.syritec.kuaichuan.utils.WifiUtils;
import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.bean.EventMessage;
import com.jalbedor.lib.utils.VideoHelpAdUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends Fragment {

    private ImagesFragment imagesFragment;      //图片
    private MusicsFragment musicsFragment;      //音乐
    private VideosFragment videosFragment;      //视频
    private FilesFragment filesFragment;        //文件
    /**
     * Tab labels in page order (apps, images, videos, music, files); initView adds the fragments
     * in this same order, so both must change together.
     */
    private String[] titles = {"应用", "图片", "视频", "音乐", "文件"};

    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.iv_ad_free)
    ImageView iv_ad_free;

    private Context mContext;
    private List<Fragment> fragmentList = new ArrayList<>();
    private Unbinder unbinder;

    //相机动态权限
    private static String[] permissions = {Manifest.permission.CAMERA};

    //存储动态权限
    private static String[] permissionExternals = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Sent with the camera permission request and checked again in onRequestPermissionsResult to
     * recognise that reply.
     */
    private int requestPermissionCode = 200;
    private int requestExternalsPermissionCode = 201;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Stored before initView because the click listeners build Intents from mContext.
        mContext = getContext();
        // Must precede initView, which uses the bound views; the returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields so the fragment does not hold views after its view is
        // destroyed.
        unbinder.unbind();
    }

    private void initView() {
        // The four pages kept in fields are the ones getData refreshes; the apps page is created
        // inline and not kept.
        imagesFragment = new ImagesFragment(0);
        videosFragment = new VideosFragment(0);
        musicsFragment = new MusicsFragment(0);
        filesFragment = new FilesFragment(0);
        fragmentList.add(new AppsFragment(0));
        fragmentList.add(imagesFragment);
        fragmentList.add(videosFragment);
        fragmentList.add(musicsFragment);
        fragmentList.add(filesFragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(viewPagerAdapter);
        // With a limit equal to the page count (5), every page stays within range of whichever tab
        // is selected, so no page fragment is torn down on a swipe.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabs.setupWithViewPager(viewPager);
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
                // Before Android 6.0 the camera permission is granted at install time, so the
                // scanner starts directly; from 6.0 on it is checked at runtime.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        //有权限则调起相机扫码
                        Intent intentScan = new Intent(mContext, CaptureActivity.class);
                        // Request code 1 is the one onActivityResult matches to read the scan
                        // result.
                        startActivityForResult(intentScan, 1);
                    } else {
                        //没有权限则申请权限
                        requestPermissions(permissions, requestPermissionCode);
                    }
                } else {
                    Intent intentScan = new Intent(mContext, CaptureActivity.class);
                    startActivityForResult(intentScan, 1);
                }
            }
        });
        iv_ad_free.setOnClickListener(view -> showAdWatchCountDialog());
        // The button is hidden when AdManager already reports ad-free, so the reward dialog is
        // reachable only while ads are shown.
        if (AdManager.isAdFree()) {
            iv_ad_free.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns here, so the switch below only ever handles
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            switch (resultCode) {
                //扫描二维码/条码回传
                case RESULT_OK:
                    String content = data.getStringExtra("SCAN_RESULT");
                    Gson gson = new Gson();
                    WifiTeam wifiTeam = null;
                    try {
                        // Malformed text throws JsonSyntaxException, which is swallowed, leaving
                        // wifiTeam null so the check below shows the toast.
                        wifiTeam = gson.fromJson(content, WifiTeam.class);
                    } catch (JsonSyntaxException ignored) {
                    }
                    if (wifiTeam == null) { //不是群组二维码（或扫到的内容为空）
                        ToastUtils.showShort("不是群组二维码");
                        break;
                    }
                    WifiUtils wifiUtils = WifiUtils.getInstance(mContext);
                    wifiUtils.connectWifiPws(wifiTeam.getSsid(), wifiTeam.getPwd());
                    break;
            }
        }
    }

    /***
     * 获取各个类型的数据
     */
    public void getData() {
        // Callable only after onCreateView has run initView, since these fields are null until
        // then.
        imagesFragment.getData();
        musicsFragment.getData();
        videosFragment.getData();
        filesFragment.getData();
    }

    /**
     * 判断有摄像头的动态权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only the camera permission was requested; on
        // denial nothing further happens.
        if (requestCode == requestPermissionCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //有权限则调起相机扫码
            Intent intentScan = new Intent(mContext, CaptureActivity.class);
            startActivityForResult(intentScan, 1);
        }
    }

    private void showAdWatchCountDialog() {
        // Read each time the dialog opens, so the count in the message is current.
        int todayAdCount = AdManager.getTodayAdCount();
        MyAlertDialog myAlertDialog = new MyAlertDialog(getContext()).builder();
        myAlertDialog.setTitle("观看视频提示");
        myAlertDialog.setMsg("观看一次视频可获得1小时免广告特权。\n累计观看三次视频可获得24小时免广告特权。\n今日已观看 " + todayAdCount + " 次视频。");
        // Only the positive button starts the video; the negative handler does nothing itself.
        myAlertDialog.setPositiveButton("继续观看", v -> {
            watchVideoAd();
        });
        myAlertDialog.setNegativeButton("取消", v -> {
        });
        myAlertDialog.show();

    }

    private void watchVideoAd() {
        VideoHelpAdUtils.initVideoAd(new VideoHelpAdUtils.OnClickCallBack() {
            @Override
            public void onError() {
                // Shown when the ad fails; no watch is recorded on this path.
                ToastUtils.showLong("获取广告失败，请重试");
            }

            @Override
            public void onRewardArrived(boolean b) {
                // The reward counts only when b is true; then AdManager.onAdWatched is called and
                // the hide_ad message is posted for EventBus subscribers.
                if (b) {
                    ToastUtils.showLong("恭喜您获得免广告奖励");
                    AdManager.onAdWatched();
                    EventBus.getDefault().post(new EventMessage("hide_ad"));
                }
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdCloseForResult(int code) {

            }
        });
    }
}
