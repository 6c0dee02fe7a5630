/*
 * Lists the device's music grouped by artist and lets the user tick songs and share them through
 * the hosting activity. getData loads artists on a worker thread and passes them to handler, which
 * refreshes the artist list. Tapping an artist switches to that artist's song list. Tapping songs
 * or the select-all row then updates the check state, the select-all icon and a bottom share
 * popup. The flags isMusic, isAll and isCheck and the musicInfos list are shared across these
 * listeners. connectType decides whether the host is cast to MainActivity or FileShareActivity
 * when asking for permission or sharing.
 */
package com.syritec.tongbu.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syritec.tongbu.R;
import com.syritec.tongbu.activity.FileShareActivity;
import com.syritec.tongbu.activity.MainActivity;
import com.syritec.tongbu.adapter.ArtistsAdapter;
import com.syritec.tongbu.adapter.MusicsAdapter;
import com.syritec.tongbu.bean.ArtistInfo;
import com.syritec.tongbu.bean.MusicInfo;
import com.syritec.tongbu.utils.DisplayUtil;
import com.syritec.tongbu.utils.FileManager;

import java.util.ArrayList;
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
    /**
     * True while every song in musicInfos is ticked; refreshMusicList pushes this value onto each
     * item and onto the select-all icon.
     */
    private boolean isAll = false;
    @BindView(R.id.ll_not_permission)
    LinearLayout llNotPermission;
    @BindView(R.id.tv_open_permission)
    TextView tvOpenPermission;
    @BindView(R.id.rl_musics)
    RelativeLayout rlMusics;
    private Context mContext;
    private List<ArtistInfo> artists = new ArrayList<>();
    /**
     * Songs of the artist currently open; it is replaced on each artist tap and read by every tick
     * and share handler.
     */
    private List<MusicInfo> musicInfos = new ArrayList<>();
    private ArtistsAdapter artistsAdapter;
    private MusicsAdapter musicsAdapter;
    /**
     * True while the artist pane is showing; switchMusic flips it, so the first artist tap makes
     * it false and shows the song pane.
     */
    private boolean isMusic = true;
    /**
     * Built on the first showBottomShare call and reused afterwards, together with contentView,
     * tvShare and ivClose.
     */
    private PopupWindow mPopupWindow;
    private View contentView;
    private TextView tvShare;
    private ImageView ivClose;
    /**
     * Set only after onCreateView has bound the views and built the adapters, so
     * setUserVisibleHint does not call refreshMusicList while ivCheck and musicsAdapter are still
     * null.
     */
    private boolean isCheck = false;
    private int connectType = 0; // 0: hosted by MainActivity, otherwise by FileShareActivity

    public MusicsFragment() {
    }

    /**
     * Stores connectType in the arguments as well as the field, because a fragment recreated by
     * the system comes back through the empty constructor and only the arguments survive.
     */
    public MusicsFragment(int connectType) {
        this.connectType = connectType;
        Bundle args = new Bundle();
        args.putInt("connectType", connectType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //系统重建时由空构造函数创建，连接类型从 arguments 恢复
        if (getArguments() != null) {
            connectType = getArguments().getInt("connectType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_musics, container, false);
        // mContext is set before initView, because getData checks permissions with it and the
        // adapters are built from it.
        mContext = getContext();
        // Binding must come before initView, whose getData call and listeners read the bound
        // views.
        ButterKnife.bind(this, view);
        initView();
        isCheck = true;
        return view;
    }

    private void initView() {
        getData();
        // The adapters start from the lists held now; artists is refilled by the worker in getData
        // and reaches this adapter through handler.
        artistsAdapter = new ArtistsAdapter(mContext, artists);
        lvArtist.setAdapter(artistsAdapter);
        musicsAdapter = new MusicsAdapter(mContext, musicInfos);
        lvMusic.setAdapter(musicsAdapter);
        lvArtist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An artist tap moves from the artist pane to the song pane, then loads that
                // artist's songs into musicInfos and the song adapter.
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
                // Toggles the tapped song, then counts ticked songs to drive the popup and the
                // icon. With 3 songs and 2 ticked, count is 2, the popup reads 分享（2） and isAll
                // stays false. Ticking the third makes count equal the size, so isAll becomes true
                // and the icon shows. Unticking all gives 0 and the popup is dismissed.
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
                // Returns to the artist pane and clears every tick in the open song list, which
                // also hides the share popup.
                switchMusic();
                isAll = false;
                refreshMusicList();
            }
        });

        tvOpenPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is cast by connectType: 0 means MainActivity, and any other value means
                // FileShareActivity.
                if (connectType == 0) {
                    ((MainActivity) mContext).getPermissions();
                } else {
                    ((FileShareActivity) mContext).getPermissions();
                }
            }
        });
    }

    public void getData() {
        // Below API 23, storage permission is granted at install, so the runtime check applies
        // only from API 23 up. Without the permission, the not-permission panel replaces the music
        // area and nothing is loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                llNotPermission.setVisibility(View.GONE);
                rlMusics.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Loading runs off the main thread; message 1 then asks handler to hand
                        // the new artists to the adapter on the handler's own looper.
                        artists = FileManager.getInstance(mContext).getMusics();
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            } else {
                llNotPermission.setVisibility(View.VISIBLE);
                rlMusics.setVisibility(View.GONE);
            }
        } else {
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

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1, sent after loading finishes, is handled; it gives the loaded artists
            // to the artist adapter.
            if (msg.what == 1) {
                artistsAdapter.updateList(artists);
            }
        }
    };

    /**
     * When isMusic turns false, lvArtist and llArtist hide and lvMusic and rlMusic show; when it
     * turns true, the reverse happens.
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

    private void refreshMusicList() {
        // Applies isAll to the whole list. True ticks every song and shows the popup with the full
        // count, so 5 songs give 分享（5）. False unticks all songs and dismisses the popup.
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


    private void showBottomShare(final int count) {
        // The popup and its views are built once. Later calls only rewrite the count and reshow
        // the popup if it is hidden, so the listeners set here stay in force.
        if (mPopupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_share, null);
            tvShare = (TextView) contentView.findViewById(R.id.tv_share);
            ivClose = (ImageView)contentView.findViewById(R.id.iv_close);
            tvShare.setText("分享（" + count + "）");
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Through MainActivity, sharing only calls goWifiDirect. Through
                    // FileShareActivity, the ticked paths are joined, each followed by a NUL
                    // character, so paths a and b become a\0b\0. Either way, every tick is then
                    // cleared.
                    if (connectType == 0) {
                        ((MainActivity) mContext).goWifiDirect();
                        isAll = false;
                        refreshMusicList();
                    } else {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (MusicInfo info : musicInfos) {
                            if (info.isCheck()) {
                                stringBuffer.append(info.getPath());
                                stringBuffer.append("\0");
                            }
                        }
                        ((FileShareActivity) mContext).shareFile(stringBuffer.toString());
                        isAll = false;
                        refreshMusicList();
                    }
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isAll = false;
                    refreshMusicList();
                }
            });
            // The popup spans the full width at 65 dp high. The setFocusable(false) call below
            // replaces the true passed here, and the popup is shown at the bottom with no offset.
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 65), true);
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

    private void dismissBottomShare() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once the views exist, hiding the fragment clears any selection and dismisses the share
        // popup.
        if (isCheck && !isVisibleToUser) {
            isAll = false;
            refreshMusicList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup lives in its own window, so it is dismissed here, or it would stay on screen
        // after the fragment's views are gone.
        dismissBottomShare();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
