/*
 * Builds the account settings screen: it inflates the layout, binds its views with ButterKnife and
 * gives each row an action, such as clearing the cache, opening the agreement, privacy, feedback,
 * login, membership and personalization pages, or loading a web page. Login and membership display
 * comes from stored flags. refreshLoginInfo reapplies them at setup, after the logout and
 * deregistration buttons, and when an EventBus login message arrives. A background POST in
 * getUserIsFree fills isLogin, isOpen and isShowicon whenever its reply comes, so clicks read
 * whatever value is current at that moment. The ad-free row opens a dialog that leads to a
 * rewarded video, and a valid reward is recorded and broadcast.
 */
package com.syritec.kuaichuan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hb.dialog.myDialog.MyAlertDialog;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.activity.IndividuationActivity;
import com.syritec.kuaichuan.activity.MemberVipActivity;
import com.syritec.kuaichuan.activity.SuggestionActivity;
import com.syritec.kuaichuan.bean.UserIsFreeBean;
import com.syritec.kuaichuan.utils.CleanDataUtils;
import com.syritec.kuaichuan.utils.DeviceUtil;
import com.jalbedor.login.ui.activity.LoginWebViewActivity;
import com.jalbedor.baselibrary.utils.CommonUtils;
import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.bean.EventMessage;
import com.jalbedor.lib.utils.VideoHelpAdUtils;
import com.syritec.kuaichuan.activity.UserLoginActivity;
import com.jalbedor.login.ui.receiver.MessageEvent;
import com.jalbedor.login.ui.utils.SharedPUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Objects;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends Fragment {


    private Context mContext;

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;

    @BindView(R.id.ll_cache)
    LinearLayout llCache;
    @BindView(R.id.tv_size)
    TextView tvSize;

    @BindView(R.id.ll_agreement)
    LinearLayout llAgreement;

    @BindView(R.id.ll_privacy)
    LinearLayout llPrivacy;
    @BindView(R.id.ll_feedback)
    LinearLayout llFeedback;

    @BindView(R.id.ll_user)
    LinearLayout llUser;
    @BindView(R.id.iv_open_vip)
    ImageView ivOpenVip;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_wirteoff)
    TextView tvWirteoff;

    @BindView(R.id.iv_vip_icon)
    ImageView ivVipIcon;
    @BindView(R.id.ll_individuation)
    LinearLayout llIndividuation;
    /**
     * Set only by the getUserIsFree reply and false until it arrives, or after a network or parse
     * failure; the ivOpenVip click reads it to pick its path.
     */
    private boolean isLogin;
    private boolean isOpen;

    @BindView(R.id.ll_ipc)
    LinearLayout llIpc;

    @BindView(R.id.ll_ad_free)
    LinearLayout ll_ad_free;

    @BindView(R.id.tv_ipc)
    TextView tv_ipc;

    /**
     * Filled alongside isLogin and isOpen from the same reply, and reset only when parsing fails,
     * not on network error.
     */
    private boolean isShowicon;


    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Captured once per view creation; the listeners and refreshLoginInfo use this context
        // rather than fetching it again.
        mContext = getContext();

        // Binding must come before initView, which dereferences the bound fields; they would still
        // be null otherwise.
        ButterKnife.bind(this, view);
        // Registration happens on every view creation and is undone in onDestroyView, because
        // EventBus throws if the same subscriber registers twice while already registered.
        EventBus.getDefault().register(this);
        // The request is asynchronous, so initView runs with all three server flags still at their
        // previous values (false on first creation).
        getUserIsFree();
        initView();

        return view;
    }

    private void initView() {
        tv_ipc.setText("备案号：沪ICP备16017993号-18A");
        // Hidden at setup; refreshLoginInfo later changes only this view's image, never its
        // visibility.
        ivOpenVip.setVisibility(View.GONE);
        refreshLoginInfo();
        showCacheSize();

        llCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
                // The size is re-read after clearing so the label shows what remains rather than
                // the old total.
                CleanDataUtils.clearAllCache(Objects.requireNonNull(getContext()));
                String totalCacheSize = CleanDataUtils.getTotalCacheSize(mContext);
                tvSize.setText(totalCacheSize);

            }
        });


        llAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startPrivacyActivity(mContext, "用户协议");
            }
        });


        llPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startPrivacyActivity(mContext, "隐私政策");
            }
        });


        llFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SuggestionActivity.class);
                intent.putExtra("kfNumber", "客服号");
                startActivity(intent);
            }
        });


        llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens login only while the stored login flag is false; when already logged in, a
                // tap does nothing.
                if (!SharedPUtils.getUserSuccess(mContext)) {
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        ivOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the server flag isLogin false, the membership page requires the stored
                // login flag and gets an extra; for example, stored flag false leads to the login
                // screen instead. With isLogin true, the page opens directly without the extra.
                if (!isLogin) {
                    if (SharedPUtils.getUserSuccess(mContext)) {
                        Intent intent = new Intent(mContext, MemberVipActivity.class);
                        intent.putExtra("kfNumber", "kefusj0");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, UserLoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, MemberVipActivity.class);
                    startActivity(intent);
                }

            }
        });

        llIndividuation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, IndividuationActivity.class);
                startActivity(intent);
            }
        });

        llIpc.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), LoginWebViewActivity.class);
            intent.putExtra("url", "https://beian.miit.gov.cn/");
            startActivity(intent);
        });


        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored flag is cleared and the views refreshed; no request is sent from
                // here.
                SharedPUtils.setUserSuccess(mContext, false);
                Toast.makeText(mContext, "退出成功", Toast.LENGTH_SHORT).show();
                refreshLoginInfo();

            }
        });

        tvWirteoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same local steps as logout: the stored flag is cleared and the views are
                // refreshed, with a different toast.
                SharedPUtils.setUserSuccess(mContext, false);
                Toast.makeText(mContext, "注销成功", Toast.LENGTH_SHORT).show();
                refreshLoginInfo();

            }
        });

        // 开通免广告按钮点击事件
        ll_ad_free.setOnClickListener(v -> {
            showAdWatchCountDialog();
        });

        // 如果免广告，隐藏开通免广告按钮
        if (AdManager.isAdFree()) {
            // This is decided once per view creation; a reward earned later does not hide the row
            // from this code.
            ll_ad_free.setVisibility(View.GONE);
        }
    }


    //显示广告观看次数对话框
    private void showAdWatchCountDialog() {
        // Read when the dialog opens, so the message shows the count before any video watched from
        // this dialog.
        int todayAdCount = AdManager.getTodayAdCount();
        MyAlertDialog myAlertDialog = new MyAlertDialog(getContext()).builder();
        myAlertDialog.setTitle("观看视频提示");
        myAlertDialog.setMsg("观看一次视频可获得1小时免广告特权。\n累计观看三次视频可获得24小时免广告特权。\n今日已观看 " + todayAdCount + " 次视频。");
        myAlertDialog.setPositiveButton("继续观看", v -> {
            watchVideoAd();
        });
        myAlertDialog.setNegativeButton("取消", v -> {

        });
        myAlertDialog.show();
    }

    //观看视频广告
    private void watchVideoAd() {
        // Only onRewardArrived with a valid reward changes state; onError shows a toast and the
        // other callbacks do nothing.
        VideoHelpAdUtils.initVideoAd(new VideoHelpAdUtils.OnClickCallBack() {
            @Override
            public void onRewardArrived(boolean isRewardValid) {
                if (isRewardValid) {
                    // 奖励有效，记录广告观看次数
                    ToastUtils.showLong("恭喜您获得免广告奖励");
                    // The watch is recorded before the hide_ad event is posted; an invalid reward
                    // records nothing and posts nothing.
                    AdManager.onAdWatched();
                    // 隐藏广告布局
                    EventBus.getDefault().post(new EventMessage("hide_ad"));
                }
            }

            @Override
            public void onError() {
                ToastUtils.showLong("获取广告失败，请重试");
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdCloseForResult(int delayTime) {

            }

            @Override
            public void onAdClose() {

            }
        });
    }

    // 显示缓存大小
    private void showCacheSize() {
        // A failure while measuring is caught and printed, leaving the label unchanged.
        try {
            String totalCacheSize = CleanDataUtils.getTotalCacheSize(mContext);
            tvSize.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取用户是否免费等配置
    public void getUserIsFree() {
        // Identifies the app by name, version, package and analytics channel; the reply is parsed
        // into UserIsFreeBean.
        OkHttpUtils
                .post()
                .url("https://api.example/api/WifiTask/getAppUserIsFreeEncry")
                .addParams("AppName", AppUtils.getAppName())
                .addParams("AppVersion", AppUtils.getAppVersionName())
                .addParams("PackageName", AppUtils.getAppPackageName())
                .addParams("Channel", AnalyticsConfig.getChannel(mContext))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure resets two flags but leaves isShowicon at its last
                        // value.
                        isLogin = false;
                        isOpen = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrs", "======response=========" + response);
                        try {
                            // An empty body leaves all three flags as they were.
                            if (!TextUtils.isEmpty(response)) {
                                // A malformed body or a missing data object throws, and the catch
                                // below resets all three flags to false.
                                UserIsFreeBean userIsFreeBean = GsonUtils.fromJson(response, UserIsFreeBean.class);
                                isLogin = userIsFreeBean.getData().isLogin();
                                isOpen = userIsFreeBean.getData().isOpen();
                                isShowicon = userIsFreeBean.getData().isShowicon();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            isLogin = false;
                            isOpen = false;
                            isShowicon = false;
                        }

                    }
                });
    }

    //登录成功刷新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginSuccess(MessageEvent event) {
        // Only this exact message text triggers a refresh; any other MessageEvent is ignored. MAIN
        // mode keeps the view updates on the main thread.
        if (event.getMessage().equals("登录成功")) {
            refreshLoginInfo();
        }
    }


    //刷新登录信息
    private void refreshLoginInfo() {

        //true登录状态  false 未登录
        if (SharedPUtils.getUserSuccess(mContext)) {
            // When logged in, the device model replaces the login prompt and both account buttons
            // appear.
            String device_name = DeviceUtil.getSystemModel();
            tvDeviceName.setText(device_name);
            tvLogout.setVisibility(View.VISIBLE);
            tvWirteoff.setVisibility(View.VISIBLE);
        } else {
            tvDeviceName.setText("点击登录");
            tvLogout.setVisibility(View.GONE);
            tvWirteoff.setVisibility(View.GONE);
        }


        //是否是会员
        if (SharedPUtils.getIsVip(mContext)) {
            // For example, a member sees the badge and the member image on ivOpenVip; a non-member
            // gets no badge and the open-membership image.
            ivVipIcon.setVisibility(View.VISIBLE);
            ivOpenVip.setImageResource(R.mipmap.mine_vip);
        } else {
            ivVipIcon.setVisibility(View.GONE);
            ivOpenVip.setImageResource(R.mipmap.mine_open_vip);
        }


        //开关关闭时隐藏会员图标
        if (!SPStaticUtils.getBoolean("is_open_ad")) {
            // SPStaticUtils.getBoolean reads false when the key is absent, so the badge stays
            // hidden even for a member until is_open_ad is stored as true.
            ivVipIcon.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this); //与 onCreateView 里的注册成对
    }
}
