/*
 * Shows the device's installed apps in a grid where the user can tick entries, with a select-all
 * toggle and a bottom popup bar that shows the ticked count and starts sharing. The package list
 * is loaded on a background thread and handed back to the main thread through the handler, which
 * refreshes the adapter and the count label. Selection lives in each AppInfo and in isAll;
 * refreshPackageList pushes isAll onto every item, the check icon and the popup. The share bar
 * either opens Wi-Fi Direct on MainActivity or passes the ticked file paths to FileShareActivity,
 * depending on connectType.
 */
package com.syritec.tongbu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syritec.tongbu.R;
import com.syritec.tongbu.activity.FileShareActivity;
import com.syritec.tongbu.activity.MainActivity;
import com.syritec.tongbu.adapter.AppsAdapter;
import com.syritec.tongbu.bean.AppInfo;
import com.syritec.tongbu.utils.DisplayUtil;
import com.syritec.tongbu.utils.FileManager;

import java.util.ArrayList;
import java.util.List;

public class AppsFragment extends Fragment {

    @BindView(R.id.tv_apps_count)
    TextView tvAppsCount;
    @BindView(R.id.gv_apps)
    GridView gvApps;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.iv_check)
    ImageView ivCheck;

    /**
     * Starts as an empty list and is replaced by the loader thread's assignment; the adapter gets
     * the new list through updateList.
     */
    List<AppInfo> appInfos = new ArrayList<>();
    private AppsAdapter appsAdapter;
    private Context mContext;
    /**
     * True when the select-all toggle is on; item clicks set it again from whether every item is
     * ticked.
     */
    private boolean isAll = false;

    private TextView tvShare;
    private ImageView ivClose;
    private PopupWindow mPopupWindow;
    private View contentView;
    /**
     * Guards setUserVisibleHint, which can arrive before the views are bound, from touching
     * ivCheck while it is still null.
     */
    private boolean isCheck = false;//是否执行过onCreateView

    private int connectType = 0;//连接类型,0：wifi直连

    /**
     * Also saves the type in the arguments, so an instance rebuilt with the empty constructor gets
     * it back in onCreateView.
     */
    public AppsFragment(int connectType) {
        this.connectType = connectType;
        Bundle args = new Bundle();
        args.putInt("connectType", connectType);
        setArguments(args);
    }

    public AppsFragment() {
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        mContext = getContext();
        //系统重建时由空构造函数创建，连接类型从 arguments 恢复
        if (getArguments() != null) {
            connectType = getArguments().getInt("connectType");
        }
        ButterKnife.bind(this, view);
        initView();
        isCheck = true;
        return view;
    }

    /**
     * Created without a looper argument, so it runs on the thread that constructs the fragment;
     * message 1 means the loader has swapped in a new appInfos list.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    appsAdapter.updateList(appInfos);
                    tvAppsCount.setText("应用（" + appInfos.size() + "）");
                    break;

                default:
                    break;
            }
        }

        ;
    };

    private void initView() {

        // The load is asynchronous, so the adapter below is built on the still-empty list and the
        // label first reads 0; message 1 is handled only after initView returns on the main
        // thread, and then fills both.
        getData();
        appsAdapter = new AppsAdapter(mContext, appInfos);
        gvApps.setAdapter(appsAdapter);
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
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Flips one item, then recounts every tick: with 3 apps and two already ticked,
                // ticking the third gives num 3, so isAll turns true and the check icon shows; a
                // count of 0 hides the share bar.
                appInfos.get(position).setCheck(!appInfos.get(position).isCheck());
                appsAdapter.updateList(appInfos);
                int num = 0;
                for (AppInfo info : appInfos) {
                    if (info.isCheck()) {
                        num++;
                    }
                }
                if (num > 0) {
                    showBottomShare(num);
                    if (num == appInfos.size()) {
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

    }


    private void getData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Assigns the field from this worker thread; the grid and label pick up the new
                // list once message 1 is handled.
                appInfos = FileManager.getInstance(mContext).getPackageList();
                handler.sendEmptyMessage(1);
            }
        }).start();

    }

    /**
     * Pushes isAll onto the icon, every item's tick and the share bar, so setting isAll false and
     * calling this clears the whole selection.
     */
    private void refreshPackageList() {
        if (isAll) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        if (isAll) {
            for (int i = 0; i < appInfos.size(); i++) {
                appInfos.get(i).setCheck(true);
            }
            showBottomShare(appInfos.size());//显示底部分享条

        } else {
            for (int i = 0; i < appInfos.size(); i++) {
                appInfos.get(i).setCheck(false);
            }
            dismissBottomShare();

        }
        appsAdapter.updateList(appInfos);

    }

    /**
     * 弹出底部分享条
     *
     * @param count
     */
    private void showBottomShare(int count) {
        // The popup and its listeners are built once; later calls only update the count text and
        // show it again if hidden. The listeners read appInfos and connectType at click time, not
        // at creation.
        if (mPopupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_share, null);
            tvShare = (TextView) contentView.findViewById(R.id.tv_share);
            ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
            tvShare.setText("分享（" + count + "）");
            tvShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // With type 0 the host must be a MainActivity, otherwise a FileShareActivity;
                    // the cast throws ClassCastException for any other host.
                    if (connectType == 0) {//跳转wifi直连
                        ((MainActivity) mContext).goWifiDirect();
                        // Sharing clears the selection afterwards, which also dismisses the bar.
                        isAll = false;
                        refreshPackageList();
                    } else {
                        // Each ticked path is followed by a NUL character, so two apps a.apk and
                        // b.apk give a.apk\0b.apk\0.
                        StringBuffer filepath = new StringBuffer();
                        List<AppInfo> checkAppInfos = new ArrayList<>();
                        //点击分享
                        for (AppInfo info : appInfos) {
                            if (info.isCheck()) {
                                checkAppInfos.add(info);
                                filepath.append(info.getFilePath()).append("\0");
                            }
                        }
                        ((FileShareActivity) mContext).shareApkFile(filepath.toString(), checkAppInfos);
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
            // Height is 65 dp converted to pixels; the bar is anchored to the bottom of the window
            // with no offset.
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 65.0F), true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setContentView(contentView);
            mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        } else {
            tvShare.setText("分享（" + count + "）");
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }
        }

    }

    /**
     * 隐藏底部分享条
     */
    private void dismissBottomShare() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is not part of the fragment's view hierarchy, so it would stay on screen
        // unless dismissed here.
        dismissBottomShare();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCheck && !isVisibleToUser) {//执行过onCreateView，并且当前页不可见时
            //不可见时置为默认状态
            isAll = false;
            refreshPackageList();
        }
    }
}
