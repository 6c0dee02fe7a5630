/*
 * Hosts the home screen: a tabbed pager of five file-category pages, plus buttons for the transfer
 * history and a QR scanner. onCreateView inflates the layout and binds the views before building
 * the pages, so every field access in initView depends on binding having run first. The scan
 * button may first pass through a camera permission check. It then opens a capture screen, and the
 * result is parsed as a Wi-Fi group and used to join that network. getData lets a host refresh
 * four of the pages at once.
 */
package com.syritec.tongbu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syritec.tongbu.R;
import com.syritec.tongbu.activity.CaptureActivity;
import com.syritec.tongbu.activity.ShareRecordActivity;
import com.syritec.tongbu.adapter.ViewPagerAdapter;
import com.syritec.tongbu.bean.WifiTeam;
import com.syritec.tongbu.utils.WifiUtils;

import java.util.ArrayList;
import java.util.List;

//首页
public class HomeFragment extends Fragment {
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Tab labels, matched by position to the pages added in initView; their order must stay in
     * step with fragmentList.
     */
    private String[] titles = {"应用", "图片", "视频", "音乐", "文件"};
    private List<Fragment> fragmentList = new ArrayList<>();
    private ImagesFragment imagesFragment;
    private VideosFragment videosFragment;
    private MusicsFragment musicsFragment;
    private FilesFragment filesFragment;
    private Context mContext;
    private static String[] permissions = {Manifest.permission.CAMERA};
    private static String[] permissionExternals = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult reacts only to
     * this value.
     */
    private int requestPermissionCode = 200;
    private int requestExternalsPermissionCode = 201;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getContext();
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * 初始化
     */
    private void initView() {
        // Each page is built with connect type 0, which routes its permission and share actions to
        // MainActivity. The four kept in fields are the ones getData refreshes.
        imagesFragment = new ImagesFragment(0);
        videosFragment = new VideosFragment(0);
        musicsFragment = new MusicsFragment(0);
        filesFragment = new FilesFragment(0);
        fragmentList.add(new AppsFragment(0));
        fragmentList.add(imagesFragment);
        fragmentList.add(videosFragment);
        fragmentList.add(musicsFragment);
        fragmentList.add(filesFragment);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(viewPagerAdapter);
        // A limit equal to the page count lets the pager create all five pages and keep each one
        // alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabs.setupWithViewPager(viewPager);
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到传输记录
                Intent intent = new Intent(mContext, ShareRecordActivity.class);
                startActivity(intent);
            }
        });
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //扫一扫
                //判断是否有相机权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //检查权限
                    int hasCameraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                    if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                        //扫一扫二维码
                        Intent cameraIntent = new Intent(mContext, CaptureActivity.class);
                        startActivityForResult(cameraIntent, 1);
                    } else //申请权限
                    {
                        // If the user grants the prompt, onRequestPermissionsResult opens the
                        // scanner with the same request code 1, so onActivityResult handles both
                        // paths alike.
                        requestPermissions(permissions, requestPermissionCode);
                    }
                } else {
                    //扫一扫二维码
                    Intent cameraIntent = new Intent(mContext, CaptureActivity.class);
                    startActivityForResult(cameraIntent, 1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled; cancellation and any other
        // result code fall through to the default branch.
        switch (resultCode)//根据返回结果不同，获取相应的数据
        {
            case Activity.RESULT_OK:
                if (requestCode == 1) {
                    String result = data.getStringExtra("SCAN_RESULT");
                    Gson gson = new Gson();
                    WifiTeam team;
                    try {
                        // Malformed JSON is turned into null here, and Gson also returns null for
                        // a null or empty string, so these unreadable scans end at the toast
                        // below.
                        team = gson.fromJson(result, WifiTeam.class);
                    } catch (JsonSyntaxException e) {
                        team = null;
                    }
                    if (team == null) {
                        Toast.makeText(mContext, "不是群组二维码", Toast.LENGTH_SHORT).show();
                        // This break leaves the whole switch, so no connection is attempted.
                        break;
                    }
                    // The parsed SSID and password go straight to the Wi-Fi helper to join the
                    // group's network.
                    WifiUtils.getInstance(mContext).connectWifiPws(team.getSsid(), team.getPwd());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取文件数据
     */
    public void getData() {
        // Relies on initView having created these pages; before onCreateView these fields are
        // still null. The apps page is not refreshed here.
        imagesFragment.getData();
        musicsFragment.getData();
        videosFragment.getData();
        filesFragment.getData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestPermissionCode) {
            // An interrupted prompt yields an empty result array, so the length is checked before
            // the first entry is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(cameraIntent, 1);
            }
        }
    }
}
