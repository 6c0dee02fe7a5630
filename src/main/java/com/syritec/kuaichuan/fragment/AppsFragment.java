/*
 * Lists installed apps in a grid, lets the user tick some or all of them, and shares the ticked
 * ones from a bottom popup. Apps load only after the hasAppsInfoPermission flag is saved: getData
 * fills appInfos on a worker thread and sends message 1 to handler, which refreshes the adapter
 * and count. Grid taps and the select-all row both end in showBottomShare or dismissBottomShare,
 * and sharing, closing the popup or hiding the page resets every tick through refreshPackageList.
 * The same handler also runs a one-second permission-polling task that onPause stops.
 */
package com.syritec.kuaichuan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.activity.FileShareActivity;
import com.syritec.kuaichuan.activity.MainActivity;
import com.syritec.kuaichuan.adapter.AppsAdapter;
import com.syritec.kuaichuan.bean.AppInfo;
import com.syritec.kuaichuan.utils.DisplayUtil;
import com.syritec.kuaichuan.utils.FileManager;
import com.jalbedor.baselibrary.utils.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class AppsFragment extends Fragment {

    @BindView(R.id.gv_apps)
    GridView gvApps;
    /**
     * Replaced wholesale by getData's worker thread; the adapter only sees the new list once
     * handler calls updateList.
     */
    List<AppInfo> appInfos = new ArrayList<>();
    @BindView(R.id.tv_apps_count)
    TextView tvAppsCount;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.rl_recommend)
    RelativeLayout rlRecommend;
    @BindView(R.id.iv_recommend)
    ImageView ivRecommend;
    @BindView(R.id.view_recommend)
    View viewRecommend;
    @BindView(R.id.fl_ad)
    FrameLayout flAd;
    @BindView(R.id.ll_get_apps_permission)
    LinearLayout ll_get_apps_permission;
    @BindView(R.id.rl_permission)
    RelativeLayout rl_permission;
    @BindView(R.id.tv_auth)
    TextView tv_auth;
    @BindView(R.id.tv_getAppList)
    TextView tv_getAppList;
    private Context mContext;
    private AppsAdapter appsAdapter;
    /**
     * Mirrors the select-all icon; both the row toggle and a grid tap that ticks every app set it.
     */
    private boolean isAll = false;
    private PopupWindow mPopupWindow;
    private View contentView;
    private TextView tvShare;
    private ImageView ivClose;
    private boolean isCheck = false; //视图是否已创建
    /**
     * Any value other than 0 takes the chat branch in the share click.
     */
    private int connectType = 0; //0:WIFI 1:CHAT
    /**
     * Keeps the current polling task so stopTask can remove it from handler.
     */
    private Runnable runnable;

    /**
     * Android uses this no-argument form when it recreates the fragment; connectType then comes
     * back through onCreate.
     */
    public AppsFragment() {
    }

    public AppsFragment(int connectType) {
        super();
        this.connectType = connectType;
        Bundle args = new Bundle(); //页面重建时经参数保留，由 onCreate 取回
        args.putInt("connectType", connectType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as after the no-argument constructor, connectType keeps its default
        // 0.
        if (getArguments() != null) {
            connectType = getArguments().getInt("connectType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        mContext = this.getContext();
        ButterKnife.bind(this, view);
        initView();
        // Set only after initView, so visibility changes before the views exist do not touch them.
        isCheck = true;
        return view;
    }

    //初始化View
    private void initView() {
        // Loading starts before the adapter exists, but the result arrives as a message on
        // handler, so while handler shares this thread it cannot run until initView has created
        // appsAdapter.
        if (SPUtils.getInstance().getBoolean("hasAppsInfoPermission")) {
            getData();
        }
        refreshPermission();
        appsAdapter = new AppsAdapter(mContext, appInfos);
        gvApps.setAdapter(appsAdapter);
        // Usually shows 0 here because the load is still running; handler rewrites it when message
        // 1 arrives.
        tvAppsCount.setText("应用（" + appInfos.size() + "）");
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAll = !isAll;
                refreshPackageList();
            }
        });
        gvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles one item, then counts ticks: with 5 apps, ticking the fifth gives 5 and
                // lights select-all, while unticking one gives 4, clears the icon and relabels the
                // popup 分享（4）.
                appInfos.get(position).setCheck(!appInfos.get(position).isCheck());
                appsAdapter.updateList(appInfos);
                int count = 0;
                for (AppInfo appInfo : appInfos) {
                    if (appInfo.isCheck()) {
                        count++;
                    }
                }
                if (count > 0) {
                    showBottomShare(count);
                    if (count == appInfos.size()) {
                        isAll = true;
                        ivCheck.setImageResource(R.mipmap.check_select);
                    } else {
                        isAll = false;
                        ivCheck.setImageDrawable(null);
                    }
                } else {
                    dismissBottomShare();
                }
            }
        });
        ivRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden only until the next onResume, which shows the banner again if its
                // conditions still hold.
                rlRecommend.setVisibility(View.GONE);
                viewRecommend.setVisibility(View.GONE);
            }
        });
        //允许获取列表的点击事件
        tv_getAppList.setOnClickListener(v -> {
            SPUtils.getInstance().put("hasAppsInfoPermission", true); //用户已允许获取应用列表
            getData();
            // The first poll already sees the flag saved above and swaps the permission panel for
            // the grid.
            startTask();
            // rl_permission is shown for 15 seconds (15000 ms) and then hidden by the delayed
            // post.
            rl_permission.setVisibility(View.VISIBLE);
            handler.postDelayed(()->{
                rl_permission.setVisibility(View.GONE);
            },15000);
        });
        //去授权按钮的点击事件
        tv_auth.setOnClickListener(v -> AppUtils.launchAppDetailsSettings());

    }

    /**
     * Chooses grid or permission panel from the saved flag alone; the grid's contents still depend
     * on getData.
     */
    private void refreshPermission() {
        if (SPUtils.getInstance().getBoolean("hasAppsInfoPermission")) {
            stopTask();
            ll_get_apps_permission.setVisibility(View.GONE);
            gvApps.setVisibility(View.VISIBLE);
        } else {
            ll_get_apps_permission.setVisibility(View.VISIBLE);
            gvApps.setVisibility(View.GONE);
        }
    }

    public void startTask() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // refreshPermission calls stopTask before this run reposts itself, so that stop
                // does not end the loop; only a later stopTask, as in onPause, does.
                refreshPermission();
                // 每隔1秒刷新一次权限状态
                handler.postDelayed(this, 1000);
            }
        };

        // 启动定时器
        handler.post(runnable);
    }

    public void stopTask() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Built during field initialisation with the no-argument constructor, so it uses the Looper of
     * the thread that creates the fragment and runs both load results and polling there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Only what 1 is handled; getData sends it after replacing appInfos.
                case 1:
                    //加载完成
                    appsAdapter.updateList(appInfos);
                    tvAppsCount.setText("应用（" + appInfos.size() + "）");
                    break;
            }
        }
    };

    //获取已安装的应用信息
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread so reading the package list does not block the UI;
                // views are updated only once the message reaches handler.
                appInfos = FileManager.getInstance(mContext).getPackageList();
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    //全选、单选
    private void refreshPackageList() {
        // Applies isAll to the icon and every item; with 3 apps and isAll true, all 3 are ticked
        // and the popup shows 分享（3）.
        if (isAll) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        if (isAll) {
            for (int i = 0; i < appInfos.size(); i++) {
                appInfos.get(i).setCheck(true);
            }
            showBottomShare(appInfos.size());
        } else {
            for (int i = 0; i < appInfos.size(); i++) {
                appInfos.get(i).setCheck(false);
            }
            dismissBottomShare();
        }
        appsAdapter.updateList(appInfos);
    }

    //显示底部传输tab
    private void showBottomShare(int count) {
        // The popup and its listeners are built once; later calls only relabel the count and
        // reshow it if hidden.
        if (mPopupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_share, null);
            tvShare = contentView.findViewById(R.id.tv_share);
            ivClose = contentView.findViewById(R.id.iv_close);
            tvShare.setText("分享（" + count + "）");
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectType == 0) {  //非聊天型
                        // Each ticked path is followed by a '\0' separator, so apps /a.apk and
                        // /b.apk give "/a.apk\0/b.apk\0".
                        StringBuffer filesPath = new StringBuffer();
                        for (AppInfo appInfo : appInfos) {
                            if (appInfo.isCheck()) {
                                filesPath.append(appInfo.getFilePath());
                                filesPath.append('\0');
                            }
                        }
                        // Pending paths are stored only when something was ticked, yet
                        // goWifiDirect runs either way; the cast requires MainActivity as host.
                        if (filesPath.length() > 0) {
                            MainActivity.setPendingFilePaths(filesPath.toString());
                        }
                        ((MainActivity) mContext).goWifiDirect();
                        // Clearing isAll and refreshing unticks everything and closes this popup
                        // after sharing.
                        isAll = false;
                        refreshPackageList();
                    } else {
                        // Chat branch builds the same '\0'-separated string plus a list of the
                        // ticked AppInfo objects, hands both to FileShareActivity, which must be
                        // the host, and reports shanchuan_app_transfer.
                        StringBuffer filesPath = new StringBuffer();
                        List<AppInfo> appInfoList = new ArrayList<>();
                        for (AppInfo appInfo : appInfos) {
                            if (appInfo.isCheck()) {
                                appInfoList.add(appInfo);
                                filesPath.append(appInfo.getFilePath());
                                filesPath.append('\0');
                            }
                        }
                        ((FileShareActivity) mContext).shareApkFile(filesPath.toString(), appInfoList);
                        ApiUtils.report("shanchuan_app_transfer");
                        isAll = false;
                        refreshPackageList();
                    }
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAll = false;
                    refreshPackageList();
                }
            });
            // Height is 65 dp converted to pixels; the focusable true given here is overridden by
            // setFocusable(false) below.
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 65), true);
            mPopupWindow.setOutsideTouchable(false); //点击外部不关闭弹窗
            mPopupWindow.setFocusable(false); //该popWindow不获取焦点
            mPopupWindow.setContentView(contentView);
            mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        } else {
            tvShare.setText("分享（" + count + "）");
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    private void dismissBottomShare() {
        // Does nothing if the popup was never built or is already hidden.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once views exist, hiding the page clears all ticks and closes the popup.
        if (isCheck) {
            if (!isVisibleToUser) {
                //不可见状态
                isAll = false;
                refreshPackageList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner shows only when isRecommend is unset or false and IndividuationAd is not 1.
        if (!SPStaticUtils.getBoolean("isRecommend") && SPStaticUtils.getInt("IndividuationAd") != 1) {
            rlRecommend.setVisibility(View.VISIBLE);
            viewRecommend.setVisibility(View.VISIBLE);
        } else {
            rlRecommend.setVisibility(View.GONE);
            viewRecommend.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the permission-polling loop started by startTask.
        stopTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissBottomShare(); //页面关闭时收起分享弹窗
    }
}
