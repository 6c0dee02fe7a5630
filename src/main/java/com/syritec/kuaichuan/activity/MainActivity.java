/*
 * Runs the main screen, which has two tabs. initView creates a home fragment and a mine fragment,
 * restores a user token or requests a new one, and counts launches to decide whether to show the
 * VIP prompt. Every resume and every tab change shows a banner ad. After a 500 ms delay, and only
 * while the activity is still in front, it also shows an interstitial ad, unless the user is VIP
 * or ad-free. The transfer tab opens WiFiDirectActivity once location permission is held, and
 * passes along whichever file selection the static setters stored last. The network callbacks
 * write token and VIP state to shared preferences, which showScreenAd and isOpenAd read later.
 */
package com.syritec.kuaichuan.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.adapter.FragmentTabAdapter;
import com.syritec.kuaichuan.base.BaseActivity;
import com.syritec.kuaichuan.bean.FileInfo;
import com.syritec.kuaichuan.fragment.HomeFragment;
import com.syritec.kuaichuan.fragment.MineFragment;
import com.syritec.kuaichuan.utils.AdUtils;
import com.jalbedor.baselibrary.activity.SmBaseActivity;
import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.ad.NewInteractionExpressUtils;
import com.jalbedor.lib.bean.EventMessage;
import com.jalbedor.lib.okpermission.PermissionLauncher;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.syritec.kuaichuan.activity.UserLoginActivity;
import com.jalbedor.login.ui.bean.UserAnonyMousBean;
import com.jalbedor.login.ui.bean.UserBean;
import com.jalbedor.login.ui.bean.UserInfoBean;
import com.jalbedor.login.ui.utils.AppUtilsDevices;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements SmBaseActivity {
    /**
     * Set when the instance is built, so lambdas and anonymous listeners can use the activity as a
     * Context without writing MainActivity.this.
     */
    private Context mContext = this;
    /**
     * Kept in its own field because getPermissions calls getData on this exact instance after
     * storage access is granted.
     */
    private HomeFragment homeFragment;
    /**
     * Order matters: index 0 is home and index 1 is mine, matching setCurrentFragment in onClicked
     * and the positions in OnTabChanged.
     */
    private List<Fragment> fragments;

    @BindView(R.id.iv_tab_home)
    ImageView ivTabHome;
    @BindView(R.id.iv_tab_mine)
    ImageView ivTabMine;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;
    @BindView(R.id.iv_close)
    ImageView iv_close;

    private FragmentTabAdapter tabAdapter;

    /**
     * Both storage permissions are requested together by getPermissions, but only
     * WRITE_EXTERNAL_STORAGE is checked before the request.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public String getName() {
        return "";
    }

    private int requestPermissionCode = 200;
    /**
     * Filled from the saved login, from the cached offline token, or later by the anonymous
     * registration callback; a non-empty value is sent to getUserinfo.
     */
    private String userToken;
    private String userId;
    private UserBean.User mUser;

    /**
     * Every entry here must be granted before goWifiDirect opens the transfer screen without
     * asking.
     */
    private static String[] permissionsLocation = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so onReceiveMsg only receives messages
        // while this instance exists.
        EventBus.getDefault().register(this);
        homeFragment = new HomeFragment();
        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(new MineFragment());
        tabAdapter = new FragmentTabAdapter(this, fragments, R.id.fl_layout);

        // Token source, in order: a successful login wins, then a cached offline token, and only
        // if neither exists does an anonymous device registration run.
        if (!SharedPUtils.getUserSuccess(this)) {
            if (TextUtils.isEmpty(SharedPUtils.getString(this, "userOfflinetoken"))) {
                // The registration is asynchronous, so userToken is still null when the check
                // below runs; on a device's first launch getUserinfo is skipped and the saved
                // token is used from the next launch onward.
                userAnonyMousLogins();
            } else {
                userToken = SharedPUtils.getString(this, "userOfflinetoken");
                userId = SharedPUtils.getString(this, "userMemberId");
            }
        } else {
            mUser = SharedPUtils.getUserLogin(this);
            if (mUser != null) {
                userId = mUser.getUserid();
                userToken = mUser.getToken();
            }
        }
        if (userToken != null && !userToken.equals("")) {
            getUserinfo(userToken);
        }
        // 打开次数判断，第二次打开及此后每10次打开时提示开通VIP
        int openAppTimes = SPUtils.getInstance().getInt("openAppTimes", 0) + 1;
        // The count is saved before the check, so each launch adds exactly one.
        SPUtils.getInstance().put("openAppTimes", openAppTimes);

        // Non-VIP, non-ad-free users are prompted on launch 2 and on launches 10, 20, 30 and so
        // on; launches 1 and 3 to 9 show nothing.
        if (!SharedPUtils.getIsVip(this) && !AdManager.isAdFree() && (openAppTimes == 2 || openAppTimes % 10 == 0)) {
            showVipDialog();
        }
    }

    /**
     * 显示开通VIP的提示框
     */
    private void showVipDialog() {
        MyAlertDialog myAlertDialog = new MyAlertDialog(this).builder();
        myAlertDialog.setTitle("友情提示");
        myAlertDialog.setMsg("开通VIP可获得更多特权。\n极简无广告。\n优先客服服务。\n尊享VIP标识。");
        // Logged-in users go to the VIP purchase screen with a service-contact extra; everyone
        // else is sent to log in first.
        myAlertDialog.setPositiveButton("去看看", v -> {
            // 开通VIP
            if (SharedPUtils.getUserSuccess(mContext)) {
                Intent intent = new Intent(mContext, MemberVipActivity.class);
                intent.putExtra("kfNumber", "kefusj0");
                startActivity(intent);
            } else {
                startActivity(new Intent(mContext, UserLoginActivity.class));
            }
        });

        myAlertDialog.setNegativeButton("取消", v -> {
        });
        myAlertDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage messageEvent) {
        // Only the "hide_ad" message is handled; it empties the banner container. Any other
        // message is ignored. The MAIN thread mode is what makes touching the view here allowed.
        if (messageEvent.getMessage().equals("hide_ad")) {
            //隐藏广告
            flAd.removeAllViews();
        }
    }

    /**
     * Set true in onResume and false in onPause. The delayed runnable in showScreenAd reads it
     * when it fires, so no interstitial appears if the user leaves within 500 ms.
     */
    private boolean isVisibleToUser;

    @Override
    public void bindView() {
        tabAdapter.setOnTabChangeListener(new FragmentTabAdapter.OnTabChangeListener() {
            @Override
            public void OnTabChanged(int position) {
                // Ads are requested again on every tab switch, not only on resume.
                showScreenAd();
                showBannerAd();//广告在Banner
                // Both icons are first reset to their outline images and then the selected one is
                // filled; a position other than 0 or 1 leaves both unfilled.
                ivTabHome.setImageResource(R.mipmap.main_home);
                ivTabMine.setImageResource(R.mipmap.main_mine);
                switch (position) {
                    case 0:
                        ivTabHome.setImageResource(R.mipmap.main_home_fill);
                        break;
                    case 1:
                        ivTabMine.setImageResource(R.mipmap.main_mine_fill);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisibleToUser = true;
        showScreenAd();
        showBannerAd();//广告在Banner
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisibleToUser = false;
    }

    private void showScreenAd() {
        // VIP users and ad-free mode return before anything is scheduled, so no runnable is ever
        // posted for them.
        if (SharedPUtils.getIsVip(this)) {
            return;
        }
        if (AdManager.isAdFree()) {
            return;
        }
        // 首页显示插屏广告
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisibleToUser) {
                    // The result of isOverAuditTime decides which duration constant goes to
                    // showExpressAdByDay; the ad is shown either way as long as the activity is
                    // still visible.
                    if (AdManager.isOverAuditTime("2025年10月21日18时")) {
                        NewInteractionExpressUtils.showExpressAdByDay(MainActivity.this, ADConstant.AD_MIN_DURATION);
                    } else {
                        NewInteractionExpressUtils.showExpressAdByDay(MainActivity.this, ADConstant.AD_AUDITING_DURATION);
                    }
                }
            }
        }, 500);
    }

    private void showBannerAd() {
        // The banner is keyed by the activity's simple class name, and the close image is passed
        // so the helper can manage it with the ad.
        AdUtils.showBannerAd(this, this.getClass().getSimpleName(), flAd, iv_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_tab_home, R.id.ll_tab_mine, R.id.ll_tab_transfer})
    public void onClicked(View view) {
        // Home and mine switch fragments inside this activity; transfer does not change tabs and
        // opens a separate screen instead.
        switch (view.getId()) {
            case R.id.ll_tab_home:
                tabAdapter.setCurrentFragment(0);
                break;
            case R.id.ll_tab_mine:
                tabAdapter.setCurrentFragment(1);
                break;
            case R.id.ll_tab_transfer:
                goWifiDirect();
                break;
        }
    }

    /**
     * Each of the three branches builds the same intent. On API 23 and above, location permission
     * is checked first; if it is missing, it is requested through PermissionLauncher and the
     * screen opens only when it is granted.
     */
    public void goWifiDirect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 首先检查是否已经拥有所有权限
            int allowCount = 0;
            for (String permission : permissionsLocation) {
                if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                    // Counts granted entries; when the count reaches the array length, every
                    // location permission is already held.
                    allowCount++;
                }
            }

            if (allowCount >= permissionsLocation.length) {
                // 已经拥有所有必要权限，直接执行操作
                Intent intent = new Intent(mContext, WiFiDirectActivity.class);
                // The setters clear each other's field, so after a setter call at most one of
                // these two extras is added.
                if (pendingFilePaths != null) {
                    intent.putExtra("filePaths", pendingFilePaths);
                }
                if (pendingFileInfos != null) {
                    // The cast selects the Serializable overload of putExtra; the list's runtime
                    // type must be serializable for the intent to carry it.
                    intent.putExtra("fileInfos", (Serializable) pendingFileInfos);
                }
                startActivity(intent);
            } else {
                // 需要请求权限
                new PermissionLauncher()
                        .with(this, 102)
                        .granted(() -> {
                            // 权限被授予后执行操作
                            Intent intent = new Intent(mContext, WiFiDirectActivity.class);
                            if (pendingFilePaths != null) {
                                intent.putExtra("filePaths", pendingFilePaths);
                            }
                            if (pendingFileInfos != null) {
                                intent.putExtra("fileInfos", (Serializable) pendingFileInfos);
                            }
                            startActivity(intent);
                        })
                        .denied(rejectPermissionList -> {
                            // 权限被拒绝后不做处理
                        })
                        .request(permissionsLocation, new String[]{"需要位置权限"}, new String[]{"位置权限用于识别附近的手机。"});
            }
        } else {
            // Android 6.0以下版本直接执行操作
            Intent intent = new Intent(mContext, WiFiDirectActivity.class);
            if (pendingFilePaths != null) {
                intent.putExtra("filePaths", pendingFilePaths);
            }
            if (pendingFileInfos != null) {
                intent.putExtra("fileInfos", (Serializable) pendingFileInfos);
            }
            startActivity(intent);
        }
    }

    /**
     * Loads the home fragment's data once storage access is available. Below API 23 runtime checks
     * are not needed, so it loads at once.
     */
    public void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 首先检查是否已经拥有存储权限
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 已有权限，直接加载数据
                homeFragment.getData();
            } else {
                // 需要请求权限
                new PermissionLauncher()
                        .with(this, 101)
                        .granted(() -> {
                            // 权限被授予后加载数据
                            homeFragment.getData();
                        })
                        .denied(rejectPermissionList -> {
                            // 权限被拒绝后不做处理
                        })
                        .request(permissions, new String[]{"需要存储权限"}, new String[]{"存储权限用于读取手机上的图片、视频、音乐和文件。"});
            }
        } else {
            // Android 6.0以下版本直接加载数据
            homeFragment.getData();
        }
    }


    /**
     * Registers this device by Android id and package name. On code 200 it saves the token and
     * member id under the same keys initView reads, so later launches skip this call.
     */
    public void userAnonyMousLogins() {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", AppUtilsDevices.getAndroidId(this));
        params.put("pkgname", AppUtils.getAppPackageName());
        String url = "https://user-service.example/user/DeviceRegist";
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (!TextUtils.isEmpty(response)) {
                            UserAnonyMousBean userAnonyMousBean = null;
                            try {
                                // A parse failure leaves the bean null, and it is then treated
                                // like a non-200 reply.
                                userAnonyMousBean = GsonUtils.fromJson(response, UserAnonyMousBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (userAnonyMousBean != null && userAnonyMousBean.getCode() == 200) {
                                userToken = userAnonyMousBean.getToken();
                                userId = userAnonyMousBean.getUserid();
                                SharedPUtils.putString(MainActivity.this, "userOfflinetoken", userToken);
                                SharedPUtils.putString(MainActivity.this, "userMemberId", userId);
                            }
                        }
                    }
                });
    }


    /**
     * Refreshes login and VIP state from the server. Nothing changes unless the response parses
     * and includes a token expiry.
     */
    public void getUserinfo(String userToken) {
        String Url = "https://user-service.example/user/GetUserInfo";
        OkHttpUtils.get()
                .url(Url)
                .addParams("token", userToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (!TextUtils.isEmpty(response)) {
                            Log.i("mrs", "GetUserInfo");
                            UserInfoBean userInfoBean = null;
                            try {
                                userInfoBean = GsonUtils.fromJson(response, UserInfoBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (userInfoBean != null && userInfoBean.getDetail() != null && !TextUtils.isEmpty(userInfoBean.getDetail().getTokenExpired())) {
                                // An expired token only marks the user as logged out; the VIP
                                // fields are not updated in that case.
                                if (AppUtilsDevices.DateTimeSP(userInfoBean.getDetail().getTokenExpired())) {
                                    //如果当前的时间大于判断的时间，则是已经过期了
                                    SharedPUtils.setUserSuccess(MainActivity.this, false);
                                } else {
                                    if (!TextUtils.isEmpty(userInfoBean.getDetail().getVIPExpired())) {
                                        // A past VIP expiry clears both the VIP flag and the
                                        // lifetime flag; a future one saves the expiry, the VIP
                                        // flag and the level name.
                                        if (AppUtilsDevices.DateTimeSP(userInfoBean.getDetail().getVIPExpired())) {
                                            //如果当前的时间大于判断的时间，结束时间为之前的，则VIP过期了。
                                            SharedPUtils.setIsVip(MainActivity.this, false);
                                            SharedPUtils.setIsVipLife(MainActivity.this, false);
                                        } else {
                                            //vip过期时间在当前时间之后
                                            SharedPUtils.setVipExpire(MainActivity.this, userInfoBean.getDetail().getVIPExpired());
                                            SharedPUtils.setIsVip(MainActivity.this, true);
                                            String vipLevel = "您已经是" + userInfoBean.getDetail().getVIPLevelName();
                                            SharedPUtils.setVipName(MainActivity.this, vipLevel);
                                            // The lifetime flag is only ever set to true here; a
                                            // valid but short VIP leaves whatever value was stored
                                            // before.
                                            if (AppUtilsDevices.DateTimeSPYear(userInfoBean.getDetail().getVIPExpired())) {
                                                //过期时间足够远，则认为是终身VIP
                                                SharedPUtils.setIsVipLife(MainActivity.this, true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public boolean isOpenAd() {
        boolean isOpenAd = SPStaticUtils.getBoolean("is_open_ad");
        if (!isOpenAd) {
            return !SharedPUtils.getIsVip(Utils.getApp());
        }
        return true;
    }
    
    // 静态变量，用于保存待传输的文件
    private static String pendingFilePaths = null;
    private static List<FileInfo> pendingFileInfos = null;
    
    /**
     * 设置待传输的文件路径
     * @param filePaths 文件路径
     */
    public static void setPendingFilePaths(String filePaths) {
        // Clearing the other field makes the two selection forms mutually exclusive.
        pendingFilePaths = filePaths;
        pendingFileInfos = null;
    }
    
    /**
     * 设置待传输的文件信息列表
     * @param fileInfos 文件信息列表
     */
    public static void setPendingFileInfos(List<FileInfo> fileInfos) {
        pendingFileInfos = fileInfos;
        pendingFilePaths = null;
    }
    
    /**
     * 清除待传输的文件
     */
    public static void clearPendingFiles() {
        // Without this call, the last selection stays in memory and is sent again on every later
        // transfer.
        pendingFilePaths = null;
        pendingFileInfos = null;
    }
    
    /**
     * 获取待传输的文件路径
     * @return 文件路径
     */
    public static String getPendingFilePaths() {
        return pendingFilePaths;
    }
    
    /**
     * 获取待传输的文件信息列表
     * @return 文件信息列表
     */
    public static List<FileInfo> getPendingFileInfos() {
        return pendingFileInfos;
    }

}
