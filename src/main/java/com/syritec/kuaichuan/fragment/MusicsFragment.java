/*
 * Shows local audio files grouped by artist in one list and, after an artist is tapped, that
 * artist's tracks in a second list, where tracks can be checked one by one or all at once. A
 * worker thread fills the artist list, then a Handler message requests feed ads and redraws the
 * list. Each ad that finishes rendering is spliced into the artist list as a placeholder row. The
 * number of checked tracks drives a bottom popup whose share button hands the checked paths to
 * MainActivity or FileShareActivity, chosen by connectType, and then clears the selection.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.syritec.kuaichuan.adapter.ArtistsAdapter;
import com.syritec.kuaichuan.adapter.MusicsAdapter;
import com.syritec.kuaichuan.bean.ArtistInfo;
import com.syritec.kuaichuan.bean.MusicInfo;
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

public class MusicsFragment extends Fragment {

    @BindView(R.id.ll_artist)
    LinearLayout llArtist;
    @BindView(R.id.rl_music)
    RelativeLayout rlMusic;
    @BindView(R.id.tv_artist_name)
    TextView tvArtistName;
    @BindView(R.id.tv_musics_count)
    TextView tvMusicCount;
    @BindView(R.id.ll_all)
    LinearLayout llAll;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.lv_artist)
    ListView lvArtist;
    @BindView(R.id.lv_music)
    ListView lvMusic;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_not_permission)
    LinearLayout llNotPermission;
    @BindView(R.id.tv_open_permission)
    TextView tvOpenPermission;
    @BindView(R.id.rl_musics)
    RelativeLayout rlMusics;

    private Context mContext;
    /**
     * Mirrors the select-all box; it is toggled by taps on the box and recomputed after each
     * single-track tap, so checking the last unchecked track turns it on.
     */
    private boolean isAll = false;
    /**
     * Replaced as a whole by the scan thread, and may also hold ad placeholder rows flagged
     * isFeedAd, so a position in it is not always an artist.
     */
    private List<ArtistInfo> artists = new ArrayList<>();
    /**
     * Holds the tracks of the artist tapped last and is empty until then; check flags, select-all
     * and sharing all act on this list.
     */
    private List<MusicInfo> musicInfos = new ArrayList<>();
    private ArtistsAdapter artistsAdapter;
    private MusicsAdapter musicsAdapter;
    /**
     * True while the artist list is shown; only switchMusic flips it.
     */
    private boolean isMusic = true;
    /**
     * Set once the views are bound, so setUserVisibleHint does not touch views before
     * onCreateView.
     */
    private boolean isCheck = false;

    private View contentView;
    private PopupWindow mPopupWindow;//分享弹窗

    private TextView tvShare;
    private ImageView ivClose;

    /**
     * 0 sends permission requests and shares to MainActivity; any other value sends them to
     * FileShareActivity.
     */
    private int connectType=0;


    /**
     * Bound to the looper of the thread that constructs the fragment; the scan threads in getData
     * send message 1 once artists holds the new result.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==1 && isAdded()){ //扫描完成前已离开页面时不再加载广告、刷新列表
                resetInsertIndex(); //新扫描的列表里还没有广告
                // The ad count grows with the artist count, e.g. 12 artists make getAdCount return
                // 2.
                loadFeedAd(getAdCount(artists.size()));
                // The adapter must get the list again because the scan thread replaced the artists
                // reference the adapter was created with.
                artistsAdapter.updateList(artists);
            }
        }
    };

    public MusicsFragment() {
    }
    public MusicsFragment(int connectType) {
        this.connectType = connectType;
        Bundle args = new Bundle(); //页面重建时经参数保留，由 onCreate 取回
        args.putInt("connectType", connectType);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores connectType when the system recreates the fragment through the no-argument
        // constructor.
        if (getArguments() != null) {
            connectType = getArguments().getInt("connectType");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_musics, container, false);
        // mContext must be set before initView, which uses it for the permission check and for
        // both adapters.
        mContext = getContext();
        ButterKnife.bind(this, view);
        initView();
        // From here on setUserVisibleHint may reset the selection, since the views now exist.
        isCheck = true;
        return view;
    }


    /**
     * Starts the scan before the adapters exist; they are created on the initial empty lists and
     * receive the scanned list later through handler.
     */
    private void initView() {
        //扫描本地音频
        getData();
        artistsAdapter = new ArtistsAdapter(mContext, artists);
        lvArtist.setAdapter(artistsAdapter);
        musicsAdapter = new MusicsAdapter(mContext, musicInfos);
        lvMusic.setAdapter(musicsAdapter);
        lvArtist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (artists.get(position).isFeedAd) { //广告行不是歌手
                    return;
                }
                // Leaves the artist list; the tapped artist's tracks become the list that check
                // flags and sharing act on.
                switchMusic();
                tvArtistName.setText(artists.get(position).getArtistName());
                musicInfos = artists.get(position).getMusicInfos();
                musicsAdapter.updateList(musicInfos);
            }
        });
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAll = !isAll;
                refreshMusicList();
            }
        });
        lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped track, then counts every checked track to choose between
                // showing the popup with that count and hiding it; e.g. 3 of 3 checked sets isAll
                // and shows the check icon, while 2 of 3 clears both.
                musicInfos.get(position).setCheck(!musicInfos.get(position).isCheck());
                musicsAdapter.updateList(musicInfos);
                int count = 0;
                for (MusicInfo info : musicInfos) {
                    if (info.isCheck()) {
                        count++;
                    }
                }
                if (count > 0) {
                    showBottomShare(count);
                    if (count == musicInfos.size()) {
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
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the artist list and unchecks every track in the current list,
                // which also hides the popup.
                switchMusic();
                isAll = false;
                refreshMusicList();
            }
        });
        tvOpenPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request goes to whichever host activity matches connectType; if
                // the context is of another type, nothing happens.
                if(connectType==0){
                    if(mContext instanceof MainActivity){
                        ((MainActivity)mContext).getPermissions();
                    }
                }else{
                    if(mContext instanceof FileShareActivity){
                        ((FileShareActivity)mContext).getPermissions();
                    }
                }


            }
        });
    }

    /**
     * On API 23 and above, the scan runs only if write-storage permission is already granted;
     * otherwise the permission prompt replaces the list and no scan starts. Below API 23 the scan
     * always runs. In both cases the worker thread assigns artists and then sends message 1 to
     * handler.
     */
    public void getData(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // 检查是否已获得存储权限
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //初始化音频资源
                llNotPermission.setVisibility(View.GONE);
                rlMusics.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        artists = FileManager.getInstance(mContext).getMusics();
                        handler.sendEmptyMessage(1);
                    }
                }).start();



            }else{
                llNotPermission.setVisibility(View.VISIBLE);
                rlMusics.setVisibility(View.GONE);
            }
        }else{
            llNotPermission.setVisibility(View.GONE);
            rlMusics.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    artists = FileManager.getInstance(mContext).getMusics();
                    handler.sendEmptyMessage(1);

                }
            }).start();
        }
    }

    /**
     * Flips isMusic and shows one pair of views, either the artist header and list or the track
     * header and list, hiding the other pair.
     */
    private void switchMusic() {
        isMusic = !isMusic;
        if (!isMusic) {
            lvArtist.setVisibility(View.GONE);
            llArtist.setVisibility(View.GONE);
            lvMusic.setVisibility(View.VISIBLE);
            rlMusic.setVisibility(View.VISIBLE);
        } else {
            lvMusic.setVisibility(View.GONE);
            rlMusic.setVisibility(View.GONE);
            lvArtist.setVisibility(View.VISIBLE);
            llArtist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies isAll to the icon and to every track in musicInfos, then shows the popup with the
     * full count or hides it; with no artist tapped yet and isAll true, the popup shows a count of
     * 0.
     */
    private void refreshMusicList() {
        if (isAll) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        if (isAll) {
            for (int i = 0; i < musicInfos.size(); i++) {
                musicInfos.get(i).setCheck(true);
            }
            showBottomShare(musicInfos.size());
        } else {
            for (int i = 0; i < musicInfos.size(); i++) {
                musicInfos.get(i).setCheck(false);
            }
            dismissBottomShare();
        }
        musicsAdapter.updateList(musicInfos);
    }

    /**
     * 音乐页面底部分享
     */
    private void showBottomShare(int count) {
        // The popup and its listeners are built once and reused; later calls only update the count
        // in the text and show the popup again if it is hidden.
        if (mPopupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_share, null);
            tvShare = contentView.findViewById(R.id.tv_share);
            ivClose = contentView.findViewById(R.id.iv_close);
            tvShare.setText("分享（" + count + "）");
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With connectType 0, the path of each checked track is written followed by a
                    // NUL character and handed to MainActivity, which is then told to open Wi-Fi
                    // Direct; the paths are not stored when nothing is checked.
                    if(connectType==0){
                        StringBuffer pathBuffer = new StringBuffer();
                        for (MusicInfo musicInfo : musicInfos) {
                            if (musicInfo.isCheck()) {
                                pathBuffer.append(musicInfo.getPath());
                                pathBuffer.append("\0");
                            }
                        }
                        if (pathBuffer.length() > 0){
                            MainActivity.setPendingFilePaths(pathBuffer.toString());}
                        ((MainActivity)mContext).goWifiDirect();
                        // Clearing the selection after the hand-off also hides the popup.
                        isAll = false;
                        refreshMusicList();
                    }else{
                        // With any other connectType, the same joined string goes straight to
                        // FileShareActivity.shareFile, and a report event is sent afterwards.
                        StringBuffer pathBuffer = new StringBuffer();
                        for (MusicInfo musicInfo : musicInfos) {
                            if (musicInfo.isCheck()) {
                                pathBuffer.append(musicInfo.getPath());
                                pathBuffer.append("\0");
                            }
                        }
                        ((FileShareActivity)mContext).shareFile(pathBuffer.toString());
                        isAll = false;
                        ApiUtils.report("shanchuan_music_transger");
                        refreshMusicList();
                    }
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAll = false;
                    refreshMusicList();
                }
            });
            // 创建PopupWindow
            mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 65), true);
            // Neither outside touches nor focus dismiss it, so it stays open while tracks in the
            // list behind it are tapped.
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setContentView(contentView);
            // 显示PopupWindow
            mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        } else {
            tvShare.setText("分享（" + count + "）");
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Does nothing if the popup was never built or is already hidden.
     */
    private void dismissBottomShare() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * fragment切换时恢复到初始状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is swapped out, this unchecks every track and hides the popup, but only
        // after onCreateView has bound the views.
        if (isCheck && !isVisibleToUser) {
            isAll = false;
            refreshMusicList();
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
     * Built anew by initListeners before each ad load.
     */
    private TTAdNative.FeedAdListener mFeedAdListener;

    /**
     * 加载feed信息流广告
     */
    private void loadFeedAd(int adCount) {
        // VIP users and ad-free mode load no ads, so no placeholder rows are ever inserted.
        if(SharedPUtils.getIsVip(getActivity()) || AdManager.isAdFree()){
            return;
        }
        // The ad is screen width minus 30 dp wide and width / 2.5 high; e.g. if 30 dp is 90 px on
        // a 1080 px screen, it is 990 by 396.
        int width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        //step2:创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());

        //step4:创建feed广告请求类型参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ADConstant.CSJ_FEED_ID)
                .setImageAcceptedSize(width, (int) (width / 2.5))
                .setExpressViewAcceptedSize(width,(float)(width / 2.5))
                .setAdCount(adCount)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("key_gdt_video_option", new VideoOption.Builder()
                                .setAutoPlayMuted(true)
                                .setAutoPlayPolicy(1)
                                .build())
                        .setExtraObject("key_gdt_min_video_duration", 1000)
                        .setExtraObject("key_gdt_max_video_duration", 2000)
                        .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
                        .build())
                .build();
        // The listener has to exist before loadFeedAd, because it is passed in directly.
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
                // Only ads that have a mediation manager and use express rendering are rendered;
                // the other ads in the batch never reach the list.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                for (TTFeedAd ad : ads) {
                    if (ad == null) {
                        continue;
                    }
                    // Any dislike choice on this ad goes to deleteAdItems.
                    ad.setDislikeCallback(getActivity(), getDislikeCallback());
                    MediationNativeManager mediationManager = ad.getMediationManager();
                    if (mediationManager != null) {
                        if (mediationManager.isExpress()) {
                            ad.setExpressRenderListener(new MediationExpressRenderListener() {
                                @Override
                                public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                                    // An ad is inserted only once it has rendered, so ads join the
                                    // list one at a time, in the order they finish.
                                    updateListView(ad);
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                }

                                @Override
                                public void onAdClick() {
                                }

                                @Override
                                public void onAdShow() {
                                }

                            });
                            //调用render方法开始渲染广告
                            ad.render();
                        }
                    }
                }
            }
        };
    }


    /**
     * Wraps the ad in a placeholder ArtistInfo flagged isFeedAd.
     */
    private void updateListView(TTFeedAd ad) {
        insertNewItem(artists, new ArtistInfo(true, ad));
    }



    // 初始化插入的下一个位置索引
    private int nextInsertIndex = 3;

    // 插入新的条目到lists列表中，每隔6个位置插入一个newItem
    public void insertNewItem(List<ArtistInfo> lists, ArtistInfo newItem) {
        // 假设前3个位置内不插入，之后每隔6个位置插入
        if (lists.size() >= 3 && nextInsertIndex <= lists.size()) {
            // 插入到计算的位置
            lists.add(nextInsertIndex, newItem);
            // Each insert shifts later rows, so ads end up with five artists between them; e.g.
            // with 10 artists the first ad goes at 3 (list size 11), the second at 9 (size 12),
            // and a third is dropped because 15 is past the end.
            nextInsertIndex += 6; // 更新下一个插入位置
        }
        // Redraws even when nothing was inserted, e.g. with fewer than 3 artists or when the next
        // slot lies past the end of the list.
        artistsAdapter.updateList(lists);
    }
    // 若需重置插入状态，可调用此方法
    public void resetInsertIndex() {
        // Must run before ads for a new list arrive; otherwise they are placed from where the
        // previous list left off.
        nextInsertIndex = 3;
    }

    /**
     * 获取“不喜欢”对话框回调
     */
    private TTAdDislike.DislikeInteractionCallback getDislikeCallback() {
        return new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any dislike removes every ad row, not only the one that was dismissed.
                deleteAdItems();
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * 删除被屏蔽的广告
     */
    private void deleteAdItems() {
        // Removing through the iterator keeps the walk valid while rows are deleted.
        Iterator<ArtistInfo> iterator = artists.iterator();
        while (iterator.hasNext()) {
            // 移除广告
            if (iterator.next().isFeedAd) {
                iterator.remove();
            }
        }
        artistsAdapter.updateList(artists);
    }



    /**
     * Maps artist count to the number of ads requested: 0 to 10 give 1, 11 to 15 give 2, and more
     * than 15 give 3; e.g. 16 artists request 3.
     */
    public int getAdCount(int size){
        if (size < 5) {
            return 1;
        } else if (size > 15) {
            return 3;
        } else if (size > 10) {
            return 2;
        }else{
            return 1;
        }
    }



}
