/*
 * Shows the device's files in categories (install packages, documents, e-books, archives,
 * contacts, large files), opens one category as a checkable list, and shares the checked items.
 * When the view is created, getData checks storage permission, shows used/total internal memory
 * and scans the categories on a worker thread; that thread then sends a message to the handler,
 * which refreshes the per-category counts. The type field picks the list that item taps, the
 * select-all toggle and the share button work on. refreshFileList applies isAll to that list and
 * shows or hides the bottom share popup. Sharing goes to MainActivity when connectType is 0, and
 * to FileShareActivity otherwise.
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
import android.widget.FrameLayout;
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
import com.syritec.kuaichuan.R;
import com.syritec.kuaichuan.activity.FileShareActivity;
import com.syritec.kuaichuan.activity.MainActivity;
import com.syritec.kuaichuan.adapter.FilesAdapter;
import com.syritec.kuaichuan.bean.FileInfo;
import com.syritec.kuaichuan.utils.DisplayUtil;
import com.syritec.kuaichuan.utils.FileManager;
import com.jalbedor.baselibrary.utils.ApiUtils;
import com.jalbedor.lib.ad.AdManager;
import com.jalbedor.lib.ad.FeedAdUtils;
import com.jalbedor.login.ui.utils.SharedPUtils;

import java.util.ArrayList;
import java.util.List;

public class FilesFragment extends Fragment {

    /**
     * ButterKnife.bind in onCreateView fills these view fields, so they are usable only after that
     * call.
     */
    @BindView(R.id.ll_apk)
    LinearLayout llApk;
    @BindView(R.id.ll_txt)
    LinearLayout llTxt;
    @BindView(R.id.ll_book)
    LinearLayout llBook;
    @BindView(R.id.ll_zip)
    LinearLayout llZip;

    @BindView(R.id.ll_linkman)
    LinearLayout llLinkman;
    @BindView(R.id.tv_apk_count)
    TextView tvApkCount;
    @BindView(R.id.tv_txt_count)
    TextView tvTxtCount;
    @BindView(R.id.tv_book_count)
    TextView tvBookCount;
    @BindView(R.id.tv_zip_count)
    TextView tvZipCount;
    @BindView(R.id.tv_linkman_count)
    TextView tvLinkmanCount;
    /**
     * Shown in place of rlFiles when storage permission is missing; getData switches which of the
     * two is visible.
     */
    @BindView(R.id.ll_not_permission)
    LinearLayout llNotPermission;
    @BindView(R.id.tv_open_permission)
    TextView tvOpenPermission;
    @BindView(R.id.rl_files)
    RelativeLayout rlFiles;
    @BindView(R.id.tv_memory_size)
    TextView tvMemorySize;
    @BindView(R.id.tv_big_count)
    TextView tvBigCount;
    @BindView(R.id.ll_big)
    LinearLayout llBig;
    /**
     * Container where onResume places the feed ad.
     */
    @BindView(R.id.fl_ad)
    FrameLayout fl_ad;
    /**
     * llFiles is the category page and includeFile the list page; the category and back clicks
     * swap which one is visible.
     */
    @BindView(R.id.ll_files)
    LinearLayout llFiles;
    @BindView(R.id.include_file)
    View includeFile;
    @BindView(R.id.lv_file)
    ListView lvFile;
    @BindView(R.id.iv_back_file)
    ImageView ivBackFile;
    @BindView(R.id.tv_file_type)
    TextView tvFileType;

    @BindView(R.id.ll_all_file)
    LinearLayout llAllFile;
    /**
     * Select-all indicator: the check_select image when every item of the open list is checked,
     * empty otherwise.
     */
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    private Context mContext;
    /**
     * The same values drive the switch in item clicks, refreshFileList and the share button; any
     * value outside 1 to 6, including 0, selects a new empty list there.
     */
    private int type = 0;   // 0: 分类页, 1: 安装包, 2: 文档, 3: 电子书, 4: 压缩包, 5: 联系人, 6: 大文件
    /**
     * These start empty and the scan thread in getData reassigns them; check flags are set on the
     * FileInfo elements in place.
     */
    private List<FileInfo> apkFiles = new ArrayList<>();
    private List<FileInfo> txtFiles = new ArrayList<>();
    private List<FileInfo> bookFiles = new ArrayList<>();
    private List<FileInfo> zipFiles = new ArrayList<>();
    private List<FileInfo> linkmanFiles = new ArrayList<>();
    private List<FileInfo> bigFiles = new ArrayList<>();
    private FilesAdapter filesAdapter;
    /**
     * isAll is the select-all state that refreshFileList applies to the open list.
     */
    private boolean isAll = false;
    /**
     * Becomes true once the views are bound, so setUserVisibleHint skips refreshFileList before
     * that.
     */
    private boolean isCheck = false;

    /**
     * Bottom share popup, built on the first showBottomShare call and reused after that; tvShare
     * shows the checked count.
     */
    private PopupWindow mPopupWindow;
    private View contentView;
    private TextView tvShare;
    private ImageView ivClose;

    /**
     * 0 sends permission requests and sharing to MainActivity; any other value sends them to
     * FileShareActivity.
     */
    private int connectType = 0;

    public FilesFragment() {
    }

    public FilesFragment(int connectType) {
        this.connectType = connectType;
        Bundle args = new Bundle(); //页面重建时经参数保留，由 onCreate 取回
        args.putInt("connectType", connectType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, connectType keeps its default of 0.
        if (getArguments() != null) {
            connectType = getArguments().getInt("connectType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_files, container, false);
        // mContext must be set before bind and initView, because getData, the adapter and the
        // popup all use it.
        mContext = getContext();
        ButterKnife.bind(this, view);
        initView();
        // Set only after initView, so visibility callbacks that arrive earlier do not touch the
        // views.
        isCheck = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shown only for non-VIP users while ads are not switched off. The height is width / 2.5:
        // on a 1080 px screen where 30 dp is 90 px, the width is 990 and the height 396.
        if (!SharedPUtils.getIsVip(getContext()) && !AdManager.isAdFree()) {
            int adWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
            FeedAdUtils.showFeedAd(getActivity(), fl_ad, adWidth, (int) (adWidth / 2.5));
        }
    }

    /**
     * Tied to the looper of the thread that builds the fragment; the scan thread sends message 1
     * here so that the count labels are written on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A list of 12 entries shows 共12个.
                tvApkCount.setText("共" + apkFiles.size() + "个");
                tvTxtCount.setText("共" + txtFiles.size() + "个");
                tvBookCount.setText("共" + bookFiles.size() + "个");
                tvZipCount.setText("共" + zipFiles.size() + "个");
                tvLinkmanCount.setText("共" + linkmanFiles.size() + "个");
                tvBigCount.setText("共" + bigFiles.size() + "个");
            }
        }
    };

    private void initView() {
        // getData only starts the scan, so the counts set below may still come from empty lists;
        // the handler rewrites them when the scan ends.
        getData();
        tvApkCount.setText("共" + apkFiles.size() + "个");
        tvTxtCount.setText("共" + txtFiles.size() + "个");
        tvBookCount.setText("共" + bookFiles.size() + "个");
        tvZipCount.setText("共" + zipFiles.size() + "个");
        tvLinkmanCount.setText("共" + linkmanFiles.size() + "个");
        tvBigCount.setText("共" + bigFiles.size() + "个");
        // Starts empty; each category click passes in the list to show.
        filesAdapter = new FilesAdapter(mContext, new ArrayList<>());
        lvFile.setAdapter(filesAdapter);

        llApk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the type first lets later item taps, select-all and sharing work on
                // this same list; the title shows the count, for example 安装包 (7).
                type = 1;
                filesAdapter.updateList(apkFiles);
                tvFileType.setText("安装包 (" + apkFiles.size() + ") ");
                llFiles.setVisibility(View.GONE);
                includeFile.setVisibility(View.VISIBLE);
            }
        });

        llTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                filesAdapter.updateList(txtFiles);
                tvFileType.setText("文档 (" + txtFiles.size() + ") ");
                llFiles.setVisibility(View.GONE);
                includeFile.setVisibility(View.VISIBLE);
            }
        });

        llBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                filesAdapter.updateList(bookFiles);
                tvFileType.setText("电子书 (" + bookFiles.size() + ") ");
                llFiles.setVisibility(View.GONE);
                includeFile.setVisibility(View.VISIBLE);
            }
        });

        llZip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 4;
                filesAdapter.updateList(zipFiles);
                tvFileType.setText("压缩包 (" + zipFiles.size() + ") ");
                llFiles.setVisibility(View.GONE);
                includeFile.setVisibility(View.VISIBLE);
            }
        });

        llBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 6;
                filesAdapter.updateList(bigFiles);
                tvFileType.setText("大文件 (" + bigFiles.size() + ") ");
                llFiles.setVisibility(View.GONE);
                includeFile.setVisibility(View.VISIBLE);
            }
        });

        ivBackFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshFileList runs before type is reset because it needs the old type to find
                // the list whose checks it clears and to hide the popup.
                includeFile.setVisibility(View.GONE);
                llFiles.setVisibility(View.VISIBLE);
                isAll = false;
                refreshFileList();
                type = 0;
            }
        });

        llAllFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles select-all; refreshFileList then checks or unchecks every item and shows
                // the popup with the full count or hides it.
                isAll = !isAll;
                refreshFileList();
            }
        });

        lvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks the list for the current type, flips the check on the tapped item, then
                // counts the checks to update the popup and the select-all icon.
                int checkCount = 0;
                List<FileInfo> data = new ArrayList<>();
                switch (type) {
                    case 1:
                        data = apkFiles;
                        break;
                    case 2:
                        data = txtFiles;
                        break;
                    case 3:
                        data = bookFiles;
                        break;
                    case 4:
                        data = zipFiles;
                        break;
                    case 5:
                        data = linkmanFiles;
                        break;
                    case 6:
                        data = bigFiles;
                        break;
                    default:
                        break;
                }
                // position is used directly as an index into the list chosen by type.
                data.get(position).setCheck(!data.get(position).isCheck());
                filesAdapter.updateList(data);
                for (FileInfo item : data) {
                    if (item.isCheck()) {
                        checkCount++;
                    }
                }
                // With 3 of 5 checked, the popup shows 分享（3）, isAll turns false and the icon is
                // cleared; with 5 of 5, isAll and the icon are set; with 0, the popup is hidden.
                if (checkCount > 0) {
                    showBottomShare(checkCount);
                    if (checkCount == data.size()) {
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
        tvOpenPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the host's permission request only when the host has the expected
                // activity class; otherwise the click does nothing.
                if (connectType == 0) {
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).getPermissions();
                    }
                } else if (mContext instanceof FileShareActivity) {
                    ((FileShareActivity) mContext).getPermissions();
                }
            }
        });
    }

    /**
     * On Android 6.0 and later, the scan runs only if write-storage permission is granted;
     * otherwise the no-permission panel replaces the file panel. Earlier versions grant it at
     * install, so that branch always scans.
     */
    public void getData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasFilePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasFilePermission == PackageManager.PERMISSION_GRANTED) {
                llNotPermission.setVisibility(View.GONE);
                rlFiles.setVisibility(View.VISIBLE);
                //文件
                long totalSize = FileManager.getTotalInternalMemorySize();//最大内存
                long availableSize = FileManager.getAvailableInternalMemorySize();// 可用内存
                // Shows used/total; 64 GB total with 20 GB free displays the formatted 44 GB over
                // the formatted 64 GB.
                String size = FileManager.formatFileSize(totalSize - availableSize, false) + "/" + FileManager.formatFileSize(totalSize, false);
                tvMemorySize.setText(size);
                // The file queries run on a new thread so the calling thread is not blocked;
                // afterwards message 1 tells the handler to refresh the counts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The codes passed to getFilesByType are FileManager's own and do not
                        // match this class's type values; documents use 0 here, for example, while
                        // type uses 2.
                        apkFiles = FileManager.getInstance(mContext).getFilesByType(1, mContext);
                        txtFiles = FileManager.getInstance(mContext).getFilesByType(0, mContext);
                        bookFiles = FileManager.getInstance(mContext).getFilesByType(3, mContext);
                        zipFiles = FileManager.getInstance(mContext).getFilesByType(2, mContext);
                        bigFiles = FileManager.getInstance(mContext).getFilesBig(mContext);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS);
                        }
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            } else {
                llNotPermission.setVisibility(View.VISIBLE);
                rlFiles.setVisibility(View.GONE);
            }
        } else {
            // Same steps as the granted branch above, without a permission check.
            llNotPermission.setVisibility(View.GONE);
            rlFiles.setVisibility(View.VISIBLE);
            //文件
            long totalSize = FileManager.getTotalInternalMemorySize();//最大内存
            long availableSize = FileManager.getAvailableInternalMemorySize();// 可用内存
            String size = FileManager.formatFileSize(totalSize - availableSize, false) + "/" + FileManager.formatFileSize(totalSize, false);
            tvMemorySize.setText(size);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    apkFiles = FileManager.getInstance(mContext).getFilesByType(1, mContext);
                    txtFiles = FileManager.getInstance(mContext).getFilesByType(0, mContext);
                    bookFiles = FileManager.getInstance(mContext).getFilesByType(3, mContext);
                    zipFiles = FileManager.getInstance(mContext).getFilesByType(2, mContext);
                    bigFiles = FileManager.getInstance(mContext).getFilesBig(mContext);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS);
                    }
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    private void linkManView() {
        filesAdapter.updateList(linkmanFiles);
        tvFileType.setText("联系人 (" + linkmanFiles.size() + ") ");
        llFiles.setVisibility(View.GONE);
        includeFile.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the icon from isAll, sets every item in the current type's list to the same state,
     * shows the popup with the list size or hides it, and redraws the list. For type 0 the list is
     * empty, so no items change.
     */
    private void refreshFileList() {
        if (isAll) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        List<FileInfo> data = new ArrayList<>();
        switch (type) {
            case 1:
                data = apkFiles;
                break;
            case 2:
                data = txtFiles;
                break;
            case 3:
                data = bookFiles;
                break;
            case 4:
                data = zipFiles;
                break;
            case 5:
                data = linkmanFiles;
                break;
            case 6:
                data = bigFiles;
                break;
            default:
                break;
        }
        if (isAll) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setCheck(true);
            }
            showBottomShare(data.size());
        } else {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setCheck(false);
            }
            dismissBottomShare();
        }
        filesAdapter.updateList(data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * The first call builds the popup and wires the share and close buttons, which read type and
     * connectType when clicked. Later calls only update the count and show the popup again if it
     * is hidden.
     */
    private void showBottomShare(int count) {
        if (mPopupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_share, null);
            tvShare = contentView.findViewById(R.id.tv_share);
            ivClose = contentView.findViewById(R.id.iv_close);
            tvShare.setText("分享（" + count + "）");
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectType == 0) {
                        List<FileInfo> data = new ArrayList<>();
                        switch (type) {
                            case 1:
                                data = apkFiles;
                                break;
                            case 2:
                                data = txtFiles;
                                break;
                            case 3:
                                data = bookFiles;
                                break;
                            case 4:
                                data = zipFiles;
                                break;
                            case 5:
                                data = linkmanFiles;
                                break;
                            case 6:
                                data = bigFiles;
                                break;
                            default:
                                break;
                        }
                        // Each checked path is followed by a NUL character, so a and b become
                        // a\0b\0. The string is stored on MainActivity only when at least one item
                        // is checked, and then goWifiDirect is called.
                        List<String> paths = new ArrayList<>();
                        StringBuffer filePaths = new StringBuffer();
                        for (FileInfo item : data) {
                            if (item.isCheck()) {
                                filePaths.append(item.getPath());
                                filePaths.append("\0");
                            }
                        }
                        if (filePaths.length() > 0) {
                            MainActivity.setPendingFilePaths(filePaths.toString());
                        }
                        ((MainActivity) mContext).goWifiDirect();
                        // 清空已选状态，刷新列表
                        isAll = false;
                        refreshFileList();
                    } else {
                        List<FileInfo> data = new ArrayList<>();
                        switch (type) {
                            case 1:
                                data = apkFiles;
                                break;
                            case 2:
                                data = txtFiles;
                                break;
                            case 3:
                                data = bookFiles;
                                break;
                            case 4:
                                data = zipFiles;
                                break;
                            case 5:
                                data = linkmanFiles;
                                break;
                            case 6:
                                data = bigFiles;
                                break;
                            default:
                                break;
                        }

                        // Contacts (type 5) are passed as the checked FileInfo objects. Other
                        // types are passed as the same NUL-terminated path string, and only they
                        // report a transfer event.
                        if (type == 5) {
                            List<FileInfo> shareData = new ArrayList<>();
                            for (FileInfo item : data) {
                                if (item.isCheck()) {
                                    shareData.add(item);
                                }
                            }
                            ((FileShareActivity) mContext).shareLinkMan(shareData);
                        } else {
                            StringBuffer filePaths = new StringBuffer();
                            for (FileInfo item : data) {
                                if (item.isCheck()) {
                                    filePaths.append(item.getPath());
                                    filePaths.append("\0");
                                }
                            }
                            ((FileShareActivity) mContext).shareFile(filePaths.toString());

                            ApiUtils.report("shanchuan_file_transger");
                        }
                        // 清空已选状态，刷新列表
                        isAll = false;
                        refreshFileList();
                    }
                }
            });

            // Closing unchecks the whole list instead of only hiding the popup, so the checks and
            // the popup stay in step.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAll = false;
                    refreshFileList();
                }
            });
            // Full width and 65 dp high. setFocusable(false) below overrides the focusable flag
            // given here before the popup is shown, so it does not take input focus from the list.
            mPopupWindow = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 65), true);

            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setContentView(contentView);
            mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        } else {
            // Reuse path: only the count text changes.
            tvShare.setText("分享（" + count + "）");
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 关闭底部分享弹窗
     */
    private void dismissBottomShare() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCheck) {
            if (!isVisibleToUser) {
                // 不可见时清空已选状态并刷新 UI
                isAll = false;
                refreshFileList();
            }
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
}
