/*
 * Lists the device's videos for selection and passes the chosen file paths to the hosting activity
 * for sending, with feed ad rows spliced into the same list. getData checks storage permission and
 * scans videos on a worker thread, then posts message 1. The handler then resets the ad slot,
 * requests ads and pushes the new list into the adapter. Row clicks and the select-all row drive
 * each item's check flag, and a bottom popup shows the selected count with a share button. Ad rows
 * are marked by isFeedAd and are never selected or counted by videoCount.
 */
package com.syritec.kuaichuan.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.activity.FileShareActivity;
import com.syritec.kuaichuan.activity.MainActivity;
import com.syritec.kuaichuan.adapter.VideosAdapter;
import com.syritec.kuaichuan.bean.VideoInfo;
import com.syritec.kuaichuan.utils.DisplayUtil;
import com.syritec.kuaichuan.utils.FileManager;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.ui.splash.ADConstant;
import com.jalbedor.lib.ui.splash.TTAdManagerHolder;
import com.jalbedor.login.ui.utils.SharedPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideosFragment extends Fragment {

    @BindView(R.id.tv_videos_count)
    TextView tvVideosCount;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.lv_videos)
    ListView lvVideos;
    @BindView(R.id.ll_not_permission)
    LinearLayout llNotPermission;
    @BindView(R.id.tv_open_permission)
    TextView tvOpenPermission;

    /**
     * Tracks whether the select-all row is on; the select-all click toggles it, and row clicks
     * recompute it by comparing the checked count with videoCount.
     */
    private boolean isAll = false;
    /**
     * Created on the first selection and reused after that; contentView, tvShare and ivClose
     * belong to this popup.
     */
    private PopupWindow mPopupWindow;
    private View contentView;
    private Context mContext;
    private VideosAdapter videosAdapter;
    /**
     * The worker thread in getData replaces this whole list, and rendered ads are inserted into
     * it, so the adapter must be told of every change through updateList.
     */
    private List<VideoInfo> videoInfos = new ArrayList<>();
    private TextView tvShare;
    private ImageView ivClose;
    /**
     * Becomes true only after the views are bound, so setUserVisibleHint does not reset the
     * selection while the view fields are still unset.
     */
    private boolean isCheck = false;
    /**
     * 0 means the host is MainActivity; any other value means FileShareActivity. It chooses which
     * activity the permission and share actions call.
     */
    private int connectType = 0;

    public VideosFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the type both in the field and in the arguments, so a fragment that is rebuilt through
     * the no-argument constructor still gets it back.
     */
    public VideosFragment(int type) {
        connectType = type;
        Bundle args = new Bundle(); //页面重建时经参数保留，由 onCreate 取回
        args.putInt("connectType", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments connectType keeps its default of 0, which means the MainActivity path.
        if (getArguments() != null) {
            connectType = getArguments().getInt("connectType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        mContext = getContext();
        // Binding has to come before initView, because initView uses the bound views at once.
        ButterKnife.bind(this, view);
        initView();
        // From here on setUserVisibleHint may clear the selection, since the views it touches now
        // exist.
        isCheck = true;
        return view;
    }

    private void initView() {
        // getData only starts an asynchronous scan, so the adapter below is built over the list as
        // it stands now, which is empty until the handler delivers the scan result.
        getData();
        videosAdapter = new VideosAdapter(mContext, videoInfos);
        lvVideos.setAdapter(videosAdapter);
        // Shows the size at this moment, which is 0 before the first scan; the handler rewrites
        // the label when the scan ends.
        tvVideosCount.setText("视频（" + videoInfos.size() + "）");
        //全选
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAll = !isAll;
                refreshVideoList();
            }
        });

        //点击列表
        lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (videoInfos.get(i).isFeedAd) { //广告行不选
                    return;
                }
                videoInfos.get(i).setCheck(!videoInfos.get(i).isCheck());
                videosAdapter.updateList(videoInfos);
                // Counts checked rows after the toggle. For example, with 5 videos and 1 ad row,
                // checking the fifth video gives 5, which equals videoCount, so the select-all
                // icon turns on.
                int count = 0;
                for (VideoInfo videoInfo : videoInfos) {
                    if (videoInfo.isCheck()) {
                        count++;
                    }
                }
                if (count > 0) {
                    showBottomShare(count);
                    if (count == videoCount()) {
                        isAll = true;
                        ivCheck.setImageResource(R.mipmap.check_select);
                    } else {
                        isAll = false;
                        ivCheck.setImageDrawable(null);
                    }
                } else {
                    // With nothing selected the share bar is hidden.
                    dismissBottomShare();

                }

            }
        });
        tvOpenPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the permission request to whichever host matches connectType, and does
                // nothing if the context is not of that type.
                if (connectType == 0) {
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).getPermissions();
                    }
                } else {
                    if (mContext instanceof FileShareActivity) {
                        ((FileShareActivity) mContext).getPermissions();

                    }
                }
            }
        });
    }


    /**
     * From API 23 the scan runs only when WRITE_EXTERNAL_STORAGE is granted; otherwise the
     * permission prompt is shown and the list stays hidden. Below API 23 it always scans.
     */
    public void getData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                llNotPermission.setVisibility(View.GONE);
                lvVideos.setVisibility(View.VISIBLE);
                //视频
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is assigned on the worker thread, and message 1 hands control
                        // to the handler to apply it.
                        videoInfos = FileManager.getInstance(mContext).getVideos();
                        handler.sendEmptyMessage(1);

                    }
                }).start();


            } else {
                llNotPermission.setVisibility(View.VISIBLE);
                lvVideos.setVisibility(View.GONE);
            }
        } else {
            llNotPermission.setVisibility(View.GONE);
            lvVideos.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    videoInfos = FileManager.getInstance(mContext).getVideos();
                    handler.sendEmptyMessage(1);

                }
            }).start();
        }
    }

    /**
     * 刷新文件列表
     */
    private void refreshVideoList() {
        // Applies isAll to the icon, to every row's flag and to the popup, so all three stay in
        // agreement.
        if (isAll) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        if (isAll) {
            // Ad rows get false, so they never show as selected even in select-all mode.
            for (int i = 0; i < videoInfos.size(); i++) {
                videoInfos.get(i).setCheck(!videoInfos.get(i).isFeedAd); //广告行不选
            }
            // The popup count leaves out ad rows; for example, 8 rows that include 1 ad show 7.
            showBottomShare(videoCount());
        } else {
            for (int i = 0; i < videoInfos.size(); i++) {
                videoInfos.get(i).setCheck(false);
            }
            dismissBottomShare();

        }
        videosAdapter.updateList(videoInfos);

    }

    //视频数（不含广告行）
    private int videoCount() {
        int count = 0;
        for (VideoInfo videoInfo : videoInfos) {
            if (!videoInfo.isFeedAd) {
                count++;
            }
        }
        return count;
    }

    /**
     * The Handler runs handleMessage on the looper of the thread that creates the fragment, so the
     * view updates below run there rather than on the scan thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one, posted once a video scan has finished.
            switch (msg.what) {
                case 1:
                    if (!isAdded()) { //扫描完成前已离开页面时不再加载广告、刷新列表
                        break;
                    }
                    resetInsertIndex(); //新扫描的列表里还没有广告
                    // Ads come back asynchronously and are inserted later from the render
                    // callback, after the list below has been shown.
                    loadFeedAd();
                    videosAdapter.updateList(videoInfos);
                    tvVideosCount.setText("视频（" + videoInfos.size() + "）");
                    // The select-all row appears only when at least one item exists; nothing here
                    // hides it again.
                    if (videoInfos.size() > 0) {
                        llAll.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 弹Popupwindow
     *
     * @param count 选中的数量
     */
    private void showBottomShare(int count) {
        // The first call inflates the popup and wires its buttons once; later calls only update
        // the count label and show the popup again if it was dismissed.
        if (mPopupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_share, null);
            tvShare = contentView.findViewById(R.id.tv_share);
            ivClose = contentView.findViewById(R.id.iv_close);
            tvShare.setText("分享（" + count + "）");
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (connectType == 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (VideoInfo videoInfo : videoInfos) {
                            if (videoInfo.isCheck()) {
                                // Every selected path is followed by a NUL character; for example,
                                // paths a and b become "a\0b\0".
                                stringBuffer.append(videoInfo.getPath()).append("\0");
                            }
                        }
                        // Pending paths are set only when something was selected, but goWifiDirect
                        // is called in either case.
                        if (stringBuffer.length() > 0) {
                            MainActivity.setPendingFilePaths(stringBuffer.toString());
                        }
                        ((MainActivity) mContext).goWifiDirect();
                        // Clearing the selection after the hand-off also dismisses the popup
                        // through refreshVideoList.
                        isAll = false;
                        refreshVideoList();
                    } else {

                        StringBuffer stringBuffer = new StringBuffer();
                        for (VideoInfo videoInfo : videoInfos) {
                            if (videoInfo.isCheck()) {
                                stringBuffer.append(videoInfo.getPath()).append("\0");
                            }
                        }
                        ((FileShareActivity) mContext).shareFile(stringBuffer.toString());
                        isAll = false;
                        ApiUtils.report("shanchuan_video_transger");
                        refreshVideoList();

                    }
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isAll = false;
                    refreshVideoList();
                }
            });
            // A full-width bar 65dp high. The focusable true passed here is overridden to false
            // just below, so the popup does not take focus.
            mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 65), true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setContentView(contentView);
            mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        } else {
            tvShare.setText("分享（" + count + "）");
            // Shows the popup again only if an earlier dismissal left it hidden.
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }
        }
    }


    private void dismissBottomShare() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the user leaves this page after the view has been built, the selection is cleared
        // and the share bar is hidden.
        if (isCheck && !isVisibleToUser) {
            isAll = false;
            refreshVideoList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissBottomShare(); //页面关闭时收起分享弹窗
    }


    private TTAdNative.FeedAdListener mFeedAdListener;

    private void loadFeedAd() {
        // Members marked VIP and ad-free mode both skip ad loading completely.
        final boolean isVip = SharedPUtils.getIsVip(getActivity());
        final boolean isAdFree = AdManager.isAdFree();
        if (isVip||isAdFree) {
            return;
        }
        // The ad size is the screen width minus 30dp, with height width/2.5. For example, a 1080px
        // screen at 3x density gives 990 by 396.
        int width = ScreenUtils.getScreenWidth()- SizeUtils.dp2px(30);
        double height = width/2.5;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ADConstant.CSJ_FEED_ID)
                //模板广告需要设置期望个性化模板广告的大小
                .setImageAcceptedSize(width, (int) height)
                .setExpressViewAcceptedSize(width, (float) height)
                .setAdCount(3)
                .setMediationAdSlot(new MediationAdSlot.Builder()//穿山甲以外的其他广告平台设置
                        .setExtraObject("key_gdt_video_option", new VideoOption.Builder()
                                .setAutoPlayMuted(true)
                                .setAutoPlayPolicy(1)
                                .build())
                        .setExtraObject("key_gdt_min_video_duration", 1000)
                        .setExtraObject("key_gdt_max_video_duration", 2000)
                        .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
                        .build())
                .build();
        //请求广告，调用feed广告异步请求接口
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
        // The listener must exist before the request, because loadFeedAd passes the field as it is
        // at that moment.
        initListeners();
        mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
    }

    private void initListeners() {
        mFeedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty or missing result adds nothing to the list.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                //获取返回的广告素材信息
                for (final TTFeedAd ad : ads) {
                    if (ad != null) {
                        //设置广告交互回调
                        ad.setDislikeCallback(getActivity(), getDislikeCallback());
                        MediationNativeManager mTTMediationManager = ad.getMediationManager();
                        // Only express ads get a render listener and a render call; other ads are
                        // skipped.
                        if (mTTMediationManager != null && mTTMediationManager.isExpress()) {
                            ad.setExpressRenderListener(new MediationExpressRenderListener() {
                                @Override
                                public void onAdClick() {

                                }

                                @Override
                                public void onAdShow() {

                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {

                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height, boolean isExpressAd) {
                                    // Each ad that renders successfully is inserted into the list
                                    // on its own, so up to three ad rows can arrive one by one.
                                    updateListView(ad);
                                }

                            });
                            //调用模板广告方法
                            ad.render();
                        }
                    }
                }

            }
        };
    }

    private void updateListView(TTFeedAd ad) {
        // The new row is built with the ad flag set, which keeps it out of selection and out of
        // videoCount.
        insertNewItem(videoInfos, new VideoInfo(true, ad));
    }

    private int nextInsertIndex = 3; // 下次插入广告的位置

    public void insertNewItem(List<VideoInfo> videoInfos, VideoInfo newItem) {
        // Inserts only when the list has at least 3 rows and the slot is within the list, then
        // moves the slot 10 rows on. With 25 videos, three ads land at 3, 13 and 23. With 5
        // videos, only the first lands at 3, because 13 is past the end.
        if (videoInfos.size() >= 3) { // 确保数据源至少有3个元素
            if (nextInsertIndex <= videoInfos.size()) {
                // 插入新元素
                videoInfos.add(nextInsertIndex, newItem);

                // 更新下次插入的位置
                nextInsertIndex += 10; // 每次插入后，下次插入位置后移10位
            }
        }
        // The adapter is refreshed even when nothing was inserted.
        videosAdapter.updateList(videoInfos);

    }

    // 如果需要重置插入的index（例如开始新的插入逻辑），可以提供一个重置方法
    public void resetInsertIndex() {
        // The handler calls this before each new ad request, because a freshly scanned list holds
        // no ad rows.
        nextInsertIndex = 3;
    }

    /**
     * dislike 弹窗交互
     */
    private TTAdDislike.DislikeInteractionCallback getDislikeCallback() {
        return new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onSelected(int i, String s, boolean b) {
                // Dismissing one ad removes every ad row, not only the one dismissed.
                deleteAdItems();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        };
    }

    /**
     * Removes every isFeedAd row in place and refreshes the adapter; nextInsertIndex is left as it
     * is.
     */
    private void deleteAdItems() {
        // 遍历 videoInfos，找到并移除广告项
        for(Iterator<VideoInfo> iterator = videoInfos.iterator(); iterator.hasNext();) {
            VideoInfo videoInfo = iterator.next();
            if(videoInfo.isFeedAd) { // 是否为广告项
                iterator.remove(); // 安全地移除当前迭代器指向的元素
            }
        }
        videosAdapter.updateList(videoInfos);

    }
}
