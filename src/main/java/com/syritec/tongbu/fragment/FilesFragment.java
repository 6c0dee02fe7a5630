/*
 * Shows internal storage usage and per-category file counts, lets the user open one category as a
 * checkable list, and hands the checked entries to the host activity for sharing. getData fills
 * the FileInfo lists on a worker thread and then posts to handler, which rewrites the count
 * labels. The type field then selects which list every click handler, refreshFileList and the
 * share popup act on. Checked state lives on the FileInfo items themselves, and isAll mirrors
 * whether every item of the open list is checked. The host must be MainActivity when connectType
 * is 0 and FileShareActivity otherwise, because mContext is cast to one or the other.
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

import com.syritec.tongbu.R;
import com.syritec.tongbu.activity.FileShareActivity;
import com.syritec.tongbu.activity.MainActivity;
import com.syritec.tongbu.adapter.FilesAdapter;
import com.syritec.tongbu.bean.FileInfo;
import com.syritec.tongbu.utils.DisplayUtil;
import com.syritec.tongbu.utils.FileManager;

import java.util.ArrayList;
import java.util.List;

public class FilesFragment extends Fragment {
    @BindView(R.id.ll_files)
    LinearLayout llFiles;
    @BindView(R.id.tv_memory_size)
    TextView tvMemorySize;
    @BindView(R.id.ll_apk)
    LinearLayout llApk;
    @BindView(R.id.tv_apk_count)
    TextView tvApkCount;
    @BindView(R.id.ll_txt)
    LinearLayout llTxt;
    @BindView(R.id.tv_txt_count)
    TextView tvTxtCount;
    @BindView(R.id.ll_book)
    LinearLayout llBook;
    @BindView(R.id.tv_book_count)
    TextView tvBookCount;
    @BindView(R.id.ll_zip)
    LinearLayout llZip;
    @BindView(R.id.tv_zip_count)
    TextView tvZipCount;
    @BindView(R.id.ll_linkman)
    LinearLayout llLinkman;
    @BindView(R.id.tv_linkman_count)
    TextView tvLinkmanCount;
    @BindView(R.id.ll_big)
    LinearLayout llBig;
    @BindView(R.id.tv_big_count)
    TextView tvBigCount;
    @BindView(R.id.include_file)
    View includeFile;
    @BindView(R.id.tv_file_type)
    TextView tvFileType;
    @BindView(R.id.lv_file)
    ListView lvFile;
    @BindView(R.id.iv_back_file)
    ImageView ivBackFile;
    @BindView(R.id.ll_all_file)
    LinearLayout llAllFile;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.ll_not_permission)
    LinearLayout llNotPermission;
    @BindView(R.id.tv_open_permission)
    TextView tvOpenPermission;
    @BindView(R.id.rl_files)
    RelativeLayout rlFiles;
    /**
     * Host context from getContext in onCreateView; the permission button and the share popup cast
     * it to the activity that matches connectType.
     */
    private Context mContext;
    private FilesAdapter filesAdapter;

    /**
     * Which list is open: 1 apkFiles, 2 txtFiles, 3 bookFiles, 4 zipFiles, 5 linkmanFiles, 6
     * bigFiles. It is 0 while the category grid shows, and then every lookup falls back to a fresh
     * empty list.
     */
    private int type = 0;
    /**
     * The worker thread in getData replaces these lists instead of filling them, so a reference
     * taken earlier keeps the old list. linkmanFiles is never reassigned in this class and stays
     * empty.
     */
    private List<FileInfo> apkFiles = new ArrayList<>();
    private List<FileInfo> txtFiles = new ArrayList<>();
    private List<FileInfo> bookFiles = new ArrayList<>();
    private List<FileInfo> zipFiles = new ArrayList<>();
    private List<FileInfo> linkmanFiles = new ArrayList<>();
    private List<FileInfo> bigFiles = new ArrayList<>();

    /**
     * Share popup and its views, created by the first showBottomShare call and reused afterwards.
     */
    private PopupWindow mPopupWindow;
    private View contentView;
    private ImageView ivClose;
    private TextView tvShare;

    /**
     * Leaves connectType at 0 unless onCreate finds arguments written by the other constructor.
     */
    public FilesFragment() {

    }

    private boolean isAll = false;  //全选标识
    /**
     * Set to true only after onCreateView has bound the views, so setUserVisibleHint can skip
     * refreshFileList, which touches ivCheck, while the views are still null.
     */
    private boolean isCheck = false; //选择状态标识


    /**
     * 0	从首页进入
     * 1	从建立连接进入
     */
    private int connectType = 0;

    /**
     * Stores connectType in the arguments bundle as well as in the field, so a recreated instance
     * ends up with the same value.
     */
    public FilesFragment(int connectType) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);

        mContext = getContext();
        // Binding must come before initView, which reads every bound view.
        ButterKnife.bind(this, view);

        initView();
        // Set after initView, so visibility changes before this point never reach unbound views.
        isCheck = true;
        return view;
    }

    /**
     * Starts loading, then shows the counts as they stand at that moment. Before the worker thread
     * replaces the lists these are the initial empty lists, so handler rewrites the labels once
     * loading ends. It also wires the handlers that switch between the grid and the list.
     */
    private void initView() {
        getData();
        tvApkCount.setText("共" + apkFiles.size() + "个");
        tvTxtCount.setText("共" + txtFiles.size() + "个");
        tvBookCount.setText("共" + bookFiles.size() + "个");
        tvZipCount.setText("共" + zipFiles.size() + "个");
        tvLinkmanCount.setText("共" + linkmanFiles.size() + "个");
        tvBigCount.setText("共" + bigFiles.size() + "个");
        // The adapter starts empty; each category click hands it that category's list.
        filesAdapter = new FilesAdapter(mContext, new ArrayList<FileInfo>());
        lvFile.setAdapter(filesAdapter);
        // Each category tile sets type, shows its list with the size in the header, and swaps the
        // grid for the list view. The linkman tile gets no listener here.
        llApk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Clears the selection while type still names the open list, so that list's items get
        // unchecked, and only then resets type to 0.
        ivBackFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                includeFile.setVisibility(View.GONE);
                llFiles.setVisibility(View.VISIBLE);
                isAll = false;
                refreshFileList();
                type = 0;

            }
        });

        // Toggles select-all for the open list; refreshFileList applies the flag to every item and
        // shows or hides the popup.
        llAllFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isAll = !isAll;

                refreshFileList();


            }
        });

        lvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                List<FileInfo> fileInfos = new ArrayList<>();
                switch (type) {
                    case 1:
                        fileInfos = apkFiles;
                        break;
                    case 2:
                        fileInfos = txtFiles;
                        break;
                    case 3:
                        fileInfos = bookFiles;
                        break;
                    case 4:
                        fileInfos = zipFiles;
                        break;
                    case 5:
                        fileInfos = linkmanFiles;
                        break;
                    case 6:
                        fileInfos = bigFiles;
                        break;

                }

                // Toggles the tapped item, then counts the checked items to drive the popup and
                // the select-all icon. Example: with 4 items, 3 of them checked, tapping the
                // fourth gives temp 4, equal to the size, so isAll becomes true. Tapping it again
                // gives 3, which clears isAll and the icon, and unchecking everything gives 0,
                // which dismisses the popup.
                fileInfos.get(position).setCheck(!fileInfos.get(position).isCheck());
                filesAdapter.updateList(fileInfos);
                int temp = 0;
                for (FileInfo f : fileInfos) {
                    if (f.isCheck()) {
                        temp++;
                    }
                }

                if (temp > 0) {
                    showBottomShare(temp);
                    if (temp == fileInfos.size()) {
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

        // Asks the host to request permissions; the cast only holds if the host type matches
        // connectType.
        tvOpenPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectType == 0) {
                    ((MainActivity) mContext).getPermissions();
                } else {
                    ((FileShareActivity) mContext).getPermissions();
                }
            }
        });


    }

    /**
     * On API 23 and above, if WRITE_EXTERNAL_STORAGE is missing, only the no-permission panel
     * shows and nothing loads. Below 23 there is no runtime check, and the loading path runs
     * directly.
     */
    public void getData() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                llNotPermission.setVisibility(View.GONE);
                rlFiles.setVisibility(View.VISIBLE);
                long totalInternalMemorySize = FileManager.getTotalInternalMemorySize();
                long availableInternalMemorySize = FileManager.getAvailableInternalMemorySize();
                // Used space is total minus available. For example, 64 GB total and 20 GB free
                // gives 44 GB used, shown as used over total after FileManager.formatFileSize.
                long usedMemorySize = totalInternalMemorySize - availableInternalMemorySize;
                String usedSize = FileManager.formatFileSize(usedMemorySize, false);
                String totalSize = FileManager.formatFileSize(totalInternalMemorySize, false);
                String memSize = usedSize + "/" + totalSize;
                tvMemorySize.setText(memSize);
                // Scanning runs off the main thread. The codes passed to getFilesByType are
                // FileManager's own and do not match the type field for every list: txtFiles comes
                // from code 0 and zipFiles from code 2.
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

                        // Message 1 makes handler update the labels on its own thread, because
                        // views must not be touched from this worker thread.
                        handler.sendEmptyMessage(1);
                    }
                }).start();
            } else {
                llNotPermission.setVisibility(View.VISIBLE);
                rlFiles.setVisibility(View.GONE);
            }
        } else {
            llNotPermission.setVisibility(View.GONE);
            rlFiles.setVisibility(View.VISIBLE);
            long totalInternalMemorySize = FileManager.getTotalInternalMemorySize();
            long availableInternalMemorySize = FileManager.getAvailableInternalMemorySize();
            long usedMemorySize = totalInternalMemorySize - availableInternalMemorySize;
            String usedSize = FileManager.formatFileSize(usedMemorySize, false);
            String totalSize = FileManager.formatFileSize(totalInternalMemorySize, false);
            String memSize = usedSize + "/" + totalSize;
            tvMemorySize.setText(memSize);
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
     * Applies isAll to the open list: sets the icon, checks or unchecks every item, shows the
     * popup with the full count or dismisses it, and redraws. For example, a zip list of 5 items
     * with isAll true ends with all 5 checked and a share count of 5; with type 0 only the icon
     * and the popup change.
     */
    private void refreshFileList() {
        if (isAll) {
            ivCheck.setImageResource(R.mipmap.check_select);
        } else {
            ivCheck.setImageDrawable(null);
        }
        List<FileInfo> fileInfos = new ArrayList<>();
        switch (type) {
            case 1:
                fileInfos = apkFiles;
                break;
            case 2:
                fileInfos = txtFiles;
                break;
            case 3:
                fileInfos = bookFiles;
                break;
            case 4:
                fileInfos = zipFiles;
                break;
            case 5:
                fileInfos = linkmanFiles;
                break;
            case 6:
                fileInfos = bigFiles;
                break;

        }

        if (isAll) {

            for (int i = 0; i < fileInfos.size(); i++) {
                fileInfos.get(i).setCheck(true);
            }
            showBottomShare(fileInfos.size());
        } else {
            for (int i = 0; i < fileInfos.size(); i++) {
                fileInfos.get(i).setCheck(false);
            }
            dismissBottomShare();
        }
        filesAdapter.updateList(fileInfos);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Only what == 1 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                tvApkCount.setText("共" + apkFiles.size() + "个");
                tvTxtCount.setText("共" + txtFiles.size() + "个");
                tvBookCount.setText("共" + bookFiles.size() + "个");
                tvZipCount.setText("共" + zipFiles.size() + "个");
                tvLinkmanCount.setText("共" + linkmanFiles.size() + "个");
                tvBigCount.setText("共" + bigFiles.size() + "个");
            }

        }
    };


    /**
     * Builds the popup on first use; after that it only updates the count label and reshows the
     * popup if it is hidden. temp is the number of checked items to display.
     */
    private void showBottomShare(int temp) {
        if (mPopupWindow == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_share, null);
            tvShare = (TextView) contentView.findViewById(R.id.tv_share);
            ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
            tvShare.setText("分享（" + temp + "）");
            // Reads the selection at click time, not the temp given when the popup was built. With
            // connectType 0 it only calls goWifiDirect and clears the selection.
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (connectType == 0) {
                        ((MainActivity) mContext).goWifiDirect();
                        isAll = false;
                        refreshFileList();
                    } else {
                        List<FileInfo> fileInfos = new ArrayList<>();
                        switch (type) {
                            case 1:
                                fileInfos = apkFiles;
                                break;
                            case 2:
                                fileInfos = txtFiles;
                                break;
                            case 3:
                                fileInfos = bookFiles;
                                break;
                            case 4:
                                fileInfos = zipFiles;
                                break;
                            case 5:
                                fileInfos = linkmanFiles;
                                break;
                            case 6:
                                fileInfos = bigFiles;
                                break;
                        }
                        if (type == 5) {
                            List<FileInfo> fileInfoList = new ArrayList<>();
                            for (FileInfo f : fileInfos) {
                                if (f.isCheck()) {
                                    fileInfoList.add(f);
                                }
                            }
                            ((FileShareActivity) mContext).shareLinkMan(fileInfoList);
                        } else {
                            // Each checked path is followed by a NUL character, so checked files
                            // /a and /b become /a, NUL, /b, NUL in a single string.
                            StringBuffer stringBuffer = new StringBuffer();
                            for (FileInfo f : fileInfos) {
                                if (f.isCheck()) {
                                    stringBuffer.append(f.getPath());
                                    stringBuffer.append("\0");
                                }
                            }
                            ((FileShareActivity) mContext).shareFile(stringBuffer.toString());
                        }
                        // Clearing the selection also dismisses the popup through refreshFileList.
                        isAll = false;
                        refreshFileList();
                    }

                }
            });
            // Closing unchecks every item of the open list, which also dismisses the popup.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAll = false;
                    refreshFileList();
                }
            });
            // Full width and 65 dp high, converted to pixels. The focusable true given to the
            // constructor is overridden by setFocusable(false) before showing, and outside touches
            // do not dismiss the popup.
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 65), true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setContentView(contentView);
            // Placed at the bottom of the window with zero offsets.
            mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        } else {

            tvShare.setText("分享（" + temp + "）");
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

            }
        }

    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    private void dismissBottomShare() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * When the fragment stops being visible to the user, this clears the selection and closes the
     * popup, but only once isCheck shows the views are bound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCheck && !isVisibleToUser) {
            isAll = false;
            refreshFileList();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the popup so it does not stay on screen after the fragment's view is gone.
        dismissBottomShare();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
