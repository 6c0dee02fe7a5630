/*
 * Lists the device's image folders, lets the user open one as a grid of images and tick images,
 * then passes the ticked paths to the host activity for sending. getData scans folders on a worker
 * thread and posts message 1 to handler, which resets the ad position, requests a feed ad and
 * refreshes the folder list. Loaded ads become ad rows inside folders, which clicks ignore and a
 * dislike removes. The grid selection lives in images and isAll, and refreshImageList keeps the
 * select-all icon, every check flag and the bottom share popup in step. connectType decides
 * whether MainActivity or FileShareActivity receives permission requests and shared paths.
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.syritec.kuaichuan.adapter.FolderAdapter;
import com.syritec.kuaichuan.adapter.ImagesAdapter;
import com.syritec.kuaichuan.bean.ImageFolderInfo;
import com.syritec.kuaichuan.bean.ImageInfo;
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

public class ImagesFragment extends Fragment {

    /**
     * True when every image in the current grid is ticked; refreshImageList copies it onto every
     * item's check flag.
     */
    private boolean isAll = false;

    private Context mContext;

    /**
     * Bound by ButterKnife.bind in onCreateView, so these views are null before that call.
     */
    @BindView(R.id.ll_folder)
    LinearLayout llFolder;

    @BindView(R.id.rl_image)
    RelativeLayout rlImage;

    @BindView(R.id.tv_folder_name)
    TextView tvFolderName;

    @BindView(R.id.ll_all)
    LinearLayout llAll;

    @BindView(R.id.iv_check)
    ImageView ivCheck;

    @BindView(R.id.lv_folder)
    ListView lvFolder;

    @BindView(R.id.gv_image)
    GridView gvImage;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.ll_not_permission)
    LinearLayout llNotPermission;

    @BindView(R.id.tv_open_permission)
    TextView tvOpenPermission;

    @BindView(R.id.rl_images)
    RelativeLayout rlImages;

    @BindView(R.id.fl_ad)
    FrameLayout flAd;

    /**
     * Rows of lvFolder: real folders plus ad rows flagged isFeedAd that insertNewItem adds; the
     * scan thread replaces the whole list.
     */
    private List<ImageFolderInfo> folders = new ArrayList<>();

    /**
     * Images of the folder open in the grid; the same list is handed to imagesAdapter, and its
     * check flags are the selection read when sharing.
     */
    private List<ImageInfo> images = new ArrayList<>();

    private FolderAdapter folderAdapter;

    private ImagesAdapter imagesAdapter;

    /**
     * True while the folder list is shown, false while the image grid is shown; only switchImage
     * flips it.
     */
    private boolean isFolder = true;

    /**
     * Share popup, built on the first selection and reused afterwards; contentView, tvShare and
     * ivClose belong to it.
     */
    private PopupWindow mPopupWindow;
    private View contentView;
    private TextView tvShare;
    private ImageView ivClose;

    /**
     * Set once views are bound, so setUserVisibleHint never resets the selection before
     * onCreateView.
     */
    private boolean isCheck = false;

    /**
     * 0 sends permission requests and sharing to MainActivity; any other value sends them to
     * FileShareActivity.
     */
    private int connectType = 0;

    /**
     * Used when the system recreates the fragment; connectType then comes back from the arguments
     * in onCreate.
     */
    public ImagesFragment(){

    }

    public ImagesFragment(int connectType){
        this.connectType = connectType;
        Bundle args = new Bundle(); //页面重建时经参数保留，由 onCreate 取回
        args.putInt("connectType", connectType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            connectType = getArguments().getInt("connectType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images, container, false);
        // The host activity; later code casts it to MainActivity or FileShareActivity.
        mContext = getContext();
        ButterKnife.bind(this, view);
        initView();
        isCheck = true;
        return view;
    }

    /**
     * getData runs before the adapters exist; this works because the scan result is delivered
     * through the main-thread handler, which runs only after initView has returned.
     */
    private void initView(){

        getData();

        folderAdapter = new FolderAdapter(mContext, folders);
        lvFolder.setAdapter(folderAdapter);

        imagesAdapter = new ImagesAdapter(mContext, images);
        gvImage.setAdapter(imagesAdapter);

        lvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (folders.get(position).isFeedAd) { //广告行不是文件夹
                    return;
                }

                // Switch to the grid, then replace images with a fresh list for the chosen
                // directory.
                switchImage();
                tvFolderName.setText(folders.get(position).getName());
                images = FileManager.getInstance(mContext).getImgListByDir(folders.get(position).getDir());
                imagesAdapter.updateList(images);

            }
        });

        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggling isAll and calling refreshImageList ticks or unticks every image and
                // shows or hides the popup.
                isAll = !isAll;
                refreshImageList();

            }
        });

        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggle the tapped image, then recount all checks. Example: with 5 images all
                // ticked, isAll is true and the icon is shown; unticking one gives 4, so isAll is
                // false, the icon is cleared and the popup shows 4; reaching 0 dismisses the
                // popup.
                images.get(position).setCheck(!images.get(position).isCheck());
                imagesAdapter.updateList(images);

                int checkNum = 0;
                for (ImageInfo imageInfo : images){
                    if (imageInfo.isCheck()){
                        checkNum += 1;
                    }
                }

                if (checkNum > 0){
                    showBottomShare(checkNum);
                    if (checkNum == images.size()){
                        isAll = true;
                        ivCheck.setImageResource(R.mipmap.check_select);
                    }else {
                        isAll = false;
                        ivCheck.setImageDrawable(null);
                    }
                }else {
                    dismissBottomShare();
                }

            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the folder list and clears every tick, which also hides the
                // popup.
                switchImage();
                isAll = false;
                refreshImageList();
            }
        });

        tvOpenPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast is unchecked, so the host activity must match connectType.
                if (connectType == 0){
                    ((MainActivity)mContext).getPermissions();
                }else {
                    ((FileShareActivity)mContext).getPermissions();
                }
            }
        });

    }

    /**
     * On API 23 and above the scan runs only when write-storage permission is granted; otherwise
     * the permission prompt replaces the list. Below 23 it always scans. The scan runs off the
     * main thread and reports back with message 1.
     */
    public void getData(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                llNotPermission.setVisibility(View.GONE);
                rlImages.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        folders = FileManager.getInstance(mContext).getImageFolders();
                        handler.sendEmptyMessage(1);
                    }
                }).start();

            }else {
                llNotPermission.setVisibility(View.VISIBLE);
                rlImages.setVisibility(View.GONE);
            }
        }else {

            llNotPermission.setVisibility(View.GONE);
            rlImages.setVisibility(View.VISIBLE);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    folders = FileManager.getInstance(mContext).getImageFolders();
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment,
     * normally the main thread, so handleMessage may touch views.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && isAdded()){ //扫描完成前已离开页面时不再加载广告、刷新列表
                resetInsertIndex(); //新扫描的列表里还没有广告
                // The ad loads asynchronously; its row is added later by insertNewItem, after this
                // refresh.
                loadFeedAd();
                folderAdapter.updateList(folders);
            }
        }
    };

    /**
     * Toggles between the folder list with llFolder and the image grid with rlImage, so exactly
     * one pair is visible.
     */
    private void switchImage(){
        isFolder = !isFolder;
        if (!isFolder){
            lvFolder.setVisibility(View.GONE);
            llFolder.setVisibility(View.GONE);
            gvImage.setVisibility(View.VISIBLE);
            rlImage.setVisibility(View.VISIBLE);
        }else {
            gvImage.setVisibility(View.GONE);
            rlImage.setVisibility(View.GONE);
            lvFolder.setVisibility(View.VISIBLE);
            llFolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies isAll to the icon and to every item's check flag, then shows the popup with the full
     * count or dismisses it. Because it rewrites all flags, back, close, share and hiding use it
     * as their reset.
     */
    private void refreshImageList(){

        if (isAll){
            ivCheck.setImageResource(R.mipmap.check_select);
        }else {
            ivCheck.setImageDrawable(null);
        }

        if (isAll){
            for (int i = 0; i < images.size(); i++){
                images.get(i).setCheck(true);
            }
            showBottomShare(images.size());
        }else {
            for (int i = 0; i < images.size(); i++){
                images.get(i).setCheck(false);
            }
            dismissBottomShare();
        }

        imagesAdapter.updateList(images);

    }

    /**
     * The first call inflates the popup, wires its buttons and shows it at the bottom; later calls
     * only update the count and reshow it if dismissed. Example: num 3 gives the label 分享（3）. The
     * click listeners read images when clicked, so they act on the grid shown at that moment.
     */
    private void showBottomShare(int num){
        if (mPopupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_share, null);
            tvShare = contentView.findViewById(R.id.tv_share);
            ivClose = contentView.findViewById(R.id.iv_close);
            tvShare.setText("分享（" + num + "）");
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticked paths are joined, each followed by a NUL character; two images give
                    // "a.jpg\0b.jpg\0". An empty result leaves the pending paths unchanged, and
                    // the Wi-Fi Direct screen opens either way.
                    if (connectType == 0){
                        StringBuffer sb = new StringBuffer();
                        for (ImageInfo imageInfo: images){
                            if (imageInfo.isCheck()){
                                sb.append(imageInfo.getImagePath());
                                sb.append("\0");
                            }
                        }
                        if (sb.length() > 0) {
                            MainActivity.setPendingFilePaths(sb.toString());
                        }
                        if (mContext instanceof MainActivity) {
                            ((MainActivity) mContext).goWifiDirect();
                        }
                        // Sharing clears the selection and hides the popup.
                        isAll = false;
                        refreshImageList();
                    }else {
                        // Builds the same NUL-separated string, which may be empty, for
                        // FileShareActivity.shareFile, then reports an event.
                        StringBuffer sb = new StringBuffer();
                        for (ImageInfo imageInfo: images){
                            if (imageInfo.isCheck()){
                                sb.append(imageInfo.getImagePath());
                                sb.append("\0");
                            }
                        }

                        if (mContext instanceof FileShareActivity) {
                            ((FileShareActivity) mContext).shareFile(sb.toString());
                        }
                        ApiUtils.report("shanchuan_image_transger");
                        isAll = false;
                        refreshImageList();
                    }
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAll = false;
                    refreshImageList();
                }
            });

            // Full-width popup 65dp tall; setFocusable(false) below replaces the true passed here,
            // so touches outside it still reach the grid.
            mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(mContext, 65), true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setContentView(contentView);
            mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        } else {
            tvShare.setText("分享（" + num + "）");
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }
        }


    }

    /**
     * Does nothing if the popup was never built or is already hidden.
     */
    private void dismissBottomShare(){
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page clears the selection and the popup.
        if (isCheck &&!isVisibleToUser){
            isAll = false;
            refreshImageList();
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

    /**
     * Rebuilt by initListeners before every load.
     */
    private TTAdNative.FeedAdListener mFeedAdListener;

    private void loadFeedAd(){

        // VIP users and ad-free mode get no ad rows at all.
        boolean isVip = SharedPUtils.getIsVip(getActivity());
        if (isVip || AdManager.isAdFree()){
            return;
        }

        // Ad width is the screen width minus 30dp, height width/2.5. Example: a 1080px screen at
        // density 3 gives 1080 - 90 = 990 wide and 396 high.
        int feedWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ADConstant.CSJ_FEED_ID)
                .setImageAcceptedSize(feedWidth, (int)(feedWidth / 2.5))
                .setExpressViewAcceptedSize(feedWidth, (float)(feedWidth / 2.5))
                .setAdCount(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("key_gdt_video_option",
                                new VideoOption.Builder()
                                        .setAutoPlayMuted(true)
                                        .setAutoPlayPolicy(1)
                                        .build())
                        .setExtraObject("key_gdt_min_video_duration", 1000)
                        .setExtraObject("key_gdt_max_video_duration", 2000)
                        .setExtraObject("key_gdt_down_app_config_policy",
                                DownAPPConfirmPolicy.NOConfirm)
                        .build())
                .build();

        // A new ad loader is created for each request from the current activity.
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
        initListeners();
        mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
    }

    private void initListeners() {
        mFeedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }

                for (final TTFeedAd ad : ads) {
                    if (ad == null) {
                        continue;
                    }
                    // The dislike callback removes ad rows when the user picks a reason.
                    ad.setDislikeCallback(getActivity(), getDislikeCallback());
                    MediationNativeManager manager = ad.getMediationManager();
                    if (manager != null && manager.isExpress()) {
                        ad.setExpressRenderListener(new MediationExpressRenderListener() {
                            @Override
                            public void onRenderSuccess(View view, float width, float height, boolean b) {
                                updateListView(ad);
                            }

                            @Override
                            public void onAdClick() {

                            }

                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onRenderFail(View view, String s, int i) {

                            }

                        });
                        // Rendering ends in onRenderSuccess, which inserts the row.
                        ad.render();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        };
    }

    private void updateListView(TTFeedAd ttFeedAd){
        // Wraps the ad as a folder row flagged isFeedAd, so the folder click handler skips it.
        ImageFolderInfo imageFolderInfo = new ImageFolderInfo(true, ttFeedAd);
        insertNewItem(folders, imageFolderInfo);
    }

    /**
     * Position for the next ad row; it starts at 3 and moves on by 6 after each insert, giving 3,
     * 9, 15 while the list is long enough.
     */
    private int nextInsertIndex = 3;
    /**
     * Lists with fewer than 3 rows get no ad; an index equal to the size appends, and a larger one
     * skips the ad. Example: 10 folders get an ad at 3 (11 rows), then next index 9 is at most 11,
     * so the next ad goes to 9. The adapter is refreshed in every case.
     */
    public void insertNewItem(List<ImageFolderInfo> list, ImageFolderInfo newItem) {

        // 检查 list 中元素数量是否满足条件
        if (list.size() >= 3) {
            // 检查下一个插入位置是否在当前 list 的范围内
            if (nextInsertIndex <= list.size()) {
                // 在下一个插入位置插入新元素
                list.add(nextInsertIndex, newItem);

                // 更新下一个插入位置
                nextInsertIndex += 6;
            }
        }

        folderAdapter.updateList(list);

    }

    // 如果需要，提供一个重置方法
    public void resetInsertIndex() {
        // Called for each new scan, so the first ad returns to position 3.
        nextInsertIndex = 3;
    }

    /**
     * Picking any dislike reason removes every ad row, not only the one disliked.
     */
    private TTAdDislike.DislikeInteractionCallback getDislikeCallback() {
        return new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                deleteAdItems();
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Removes through the iterator, because removing from the list inside a for-each would throw
     * ConcurrentModificationException.
     */
    private void deleteAdItems(){

        Iterator<ImageFolderInfo> iterator = folders.iterator();

        while (iterator.hasNext()) {
            ImageFolderInfo imageFolderInfo = iterator.next();
            if (imageFolderInfo.isFeedAd) {
                iterator.remove();
            }
        }

        folderAdapter.updateList(folders);

    }

}
