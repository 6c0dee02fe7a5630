/*
 * Lists the device's images by folder and lets the user pick images to share. Folder data loads on
 * a background thread and reaches the main thread through the handler, which refreshes the folder
 * list. Picking a folder swaps the folder list for an image grid filled from that folder. Checking
 * images keeps isAll, the check icon and a bottom share popup showing the selected count in step,
 * and refreshImageList applies a select-all or clear to all three. The share action goes to
 * MainActivity when connectType is 0; otherwise the selected paths go to FileShareActivity.
 */
package com.syritec.tongbu.fragment;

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
import android.widget.GridView;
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

import com.syritec.tongbu.R;
import com.syritec.tongbu.activity.FileShareActivity;
import com.syritec.tongbu.activity.MainActivity;
import com.syritec.tongbu.adapter.FolderAdapter;
import com.syritec.tongbu.adapter.ImagesAdapter;
import com.syritec.tongbu.bean.ImageFolderInfo;
import com.syritec.tongbu.bean.ImageInfo;
import com.syritec.tongbu.utils.DisplayUtil;
import com.syritec.tongbu.utils.FileManager;

import java.util.ArrayList;
import java.util.List;

//图片
public class ImagesFragment extends Fragment {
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
    private View contentView;
    private PopupWindow mPopupWindow;
    private TextView tvShare;
    private ImageView ivClose;
    /**
     * Select-all state; through refreshImageList it drives the check icon and every image's check
     * flag.
     */
    private boolean isAll = false;
    private FolderAdapter folderAdapter;
    private ImagesAdapter imagesAdapter;
    private List<ImageFolderInfo> folders = new ArrayList<>();
    private List<ImageInfo> images = new ArrayList<>();
    private Context mContext;
    /**
     * True while the folder list is shown, false while the image grid is shown; switchImage flips
     * it.
     */
    private boolean isFolder = true;
    /**
     * Set once the views are bound, so setUserVisibleHint does not touch views before they exist.
     */
    private boolean isCheck = false;
    /**
     * 0 routes permission and share actions to MainActivity, any other value to FileShareActivity.
     * The host context must be that activity or the casts fail; HomeFragment passes 0.
     */
    private int connectType = 0;

    public ImagesFragment() {
        // Required empty public constructor
    }

    public ImagesFragment(int connectType) {
        this.connectType = connectType;
        Bundle args = new Bundle();
        args.putInt("connectType", connectType);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //系统重建时由空构造函数创建，连接类型从 arguments 恢复
        if (getArguments() != null) {
            connectType = getArguments().getInt("connectType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_images, container, false);
        mContext = getContext();
        ButterKnife.bind(this, view);
        initView();
        isCheck = true;
        return view;
    }

    /**
     * 初始化
     */
    private void initView() {
        // getData runs before the adapters exist, but its result arrives through the handler on
        // this main thread. The handler cannot process the message until initView returns, and by
        // then folderAdapter is set.
        getData();
        folderAdapter = new FolderAdapter(mContext, folders);
        lvFolder.setAdapter(folderAdapter);
        imagesAdapter = new ImagesAdapter(mContext, images);
        gvImage.setAdapter(imagesAdapter);
        lvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //切换图片列表和文件夹列表
                switchImage();
                tvFolderName.setText(folders.get(i).getName());
                // The folder's images are read on the main thread and replace the list used by the
                // grid, select-all and share actions.
                images = FileManager.getInstance(mContext).getImgListByDir(folders.get(i).getDir());
                imagesAdapter.updateList(images);
            }
        });
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //全选
                isAll = !isAll;
                refreshImageList();
            }
        });
        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //选择图片
                images.get(i).setCheck(!images.get(i).isCheck());
                imagesAdapter.updateList(images);
                // Counts the checked images after the toggle. For example, with five images and
                // two checked, the popup shows 2 and the icon is cleared; checking the other three
                // sets isAll and the icon.
                int checkSize = 0;
                for (ImageInfo imageInfo : images) {
                    if (imageInfo.isCheck()) {
                        checkSize += 1;
                    }
                }
                if (checkSize > 0) {
                    showBottomShare(checkSize);
                    if (checkSize == images.size()) {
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
            public void onClick(View view) {
                //切换图片列表和文件夹列表
                switchImage();
                // Leaving the grid clears every check and hides the popup, so no selection
                // survives a return to the folder list.
                isAll = false;
                refreshImageList();
            }
        });
        tvOpenPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectType == 0) {
                    ((MainActivity) mContext).getPermissions();
                } else {
                    ((FileShareActivity) mContext).getPermissions();
                }
            }
        });
    }

    /**
     * 获取文件数据
     */
    public void getData() {
        // On API 23 and later the storage permission chooses between the not-permission panel and
        // the image panel. Older releases grant it at install and load directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查文件读写权限
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                llNotPermission.setVisibility(View.GONE);
                rlImages.setVisibility(View.VISIBLE);
                // Folder scanning runs off the main thread; the result is stored in folders, and
                // message 1 tells the handler to push it into the adapter.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        folders = FileManager.getInstance(mContext).getImageFolders();
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            } else {
                // Without permission nothing is loaded; the button in this panel asks the host
                // activity to request it.
                llNotPermission.setVisibility(View.VISIBLE);
                rlImages.setVisibility(View.GONE);
            }
        } else {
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
     * Created with the constructing thread's looper, normally the main thread, so handleMessage
     * runs where the folder list view may be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only message 1, sent after a folder scan, is handled; it reads the folders field the
            // worker thread assigned before sending.
            if (msg.what == 1) {
                folderAdapter.updateList(folders);
            }
        }
    };

    /**
     * 切换图片列表和文件夹列表
     */
    private void switchImage() {
        // Each mode shows its own list and header bar and hides the other pair.
        isFolder = !isFolder;
        if (!isFolder) {
            lvFolder.setVisibility(View.GONE);
            llFolder.setVisibility(View.GONE);
            gvImage.setVisibility(View.VISIBLE);
            rlImage.setVisibility(View.VISIBLE);
        } else {
            gvImage.setVisibility(View.GONE);
            rlImage.setVisibility(View.GONE);
            lvFolder.setVisibility(View.VISIBLE);
            llFolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新图片列表
     */
    private void refreshImageList() {
        // Applies isAll to the icon, to every image's check flag and to the popup. With isAll true
        // the popup count is the full list size, e.g. 12 images give 12, and an empty list still
        // shows the popup with 0.
        if (isAll) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        if (isAll) {
            for (int i = 0; i < images.size(); i++) {
                images.get(i).setCheck(true);
            }
            showBottomShare(images.size());
        } else {
            for (int i = 0; i < images.size(); i++) {
                images.get(i).setCheck(false);
            }
            dismissBottomShare();
        }
        imagesAdapter.updateList(images);
    }

    /**
     * 文件分享弹窗
     */

    private void showBottomShare(int num) {
        // The popup, its views and its listeners are created on the first call only; later calls
        // just update the count and reopen the popup if it was dismissed.
        if (mPopupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.popup_share, null);
            tvShare = (TextView) contentView.findViewById(R.id.tv_share);
            ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
            // The label puts the count in full-width parentheses, for example 分享（3） for three
            // images.
            tvShare.setText("分享（" + num + "）");
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StringBuffer shareList = new StringBuffer();
                    // With connect type 0 the host starts its Wi-Fi Direct flow, and no paths are
                    // passed from here.
                    if (connectType == 0) {
                        //去分享
                        ((MainActivity) mContext).goWifiDirect();
                        isAll = false;
                        refreshImageList();
                    } else {
                        // Each checked path is followed by a NUL character, so two checked images
                        // give path one, NUL, path two, NUL, with a separator after the last path
                        // too.
                        for (ImageInfo imageInfo : images) {
                            if (imageInfo.isCheck()) {
                                shareList.append(imageInfo.getImagePath());
                                shareList.append("\0");
                            }
                        }
                        ((FileShareActivity) mContext).shareFile(shareList.toString());
                        // After sharing, the selection is cleared, which also hides the popup.
                        isAll = false;
                        refreshImageList();
                    }
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isAll = false;
                    refreshImageList();
                }
            });
            mPopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 65), true);
            mPopupWindow.setOutsideTouchable(false);
            // Turning focus off after the constructor turned it on keeps input going to the window
            // underneath, so the grid stays usable while the popup shows.
            mPopupWindow.setFocusable(false);
            mPopupWindow.setContentView(contentView);
            mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        } else {
            if (mPopupWindow != null) {
                tvShare.setText("分享（" + num + "）");
                if (!mPopupWindow.isShowing()) {
                    mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }

    /**
     * 取消分享弹窗
     */
    private void dismissBottomShare() {
        // Only a showing popup is dismissed; the instance is kept so showBottomShare can reopen
        // it.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the pager moves away from this tab, the selection is cleared so the popup does not
        // stay over another page.
        if (isCheck) {
            if (isVisibleToUser == false) {
                isAll = false;
                refreshImageList();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is a separate window, so it is dismissed here rather than left open after the
        // fragment's view is gone.
        dismissBottomShare();
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
