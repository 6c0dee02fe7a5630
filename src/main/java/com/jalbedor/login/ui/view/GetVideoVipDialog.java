/*
 * Shows a centered, dimmed dialog built from the video card layout and saves that card to the
 * gallery on request. showDialog creates and shows an inner Dialog and wires a close button and a
 * download button. Download goes through checkPermission, which calls saveView directly if both
 * storage permissions are held and otherwise asks for them first. saveView captures ll_up, adds
 * padding and rounded corners, writes a PNG to the external cache, and hands it to ImageUtils for
 * gallery registration.
 */
package com.jalbedor.login.ui.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jalbedor.lib.R;
import com.jalbedor.login.ui.utils.ImageUtils;
import com.jalbedor.login.ui.utils.RequestPermissionUtil;

import java.io.File;

/**
 * Only this instance's context is used, through getContext in saveView. The visible window is the
 * separately built dialog field.
 */
public class GetVideoVipDialog extends Dialog {
    private Context mContext;
    private ImageView colse_img,iv_login_download;
    private RelativeLayout ll_up;
    private Dialog dialog;
    private View dialogView;

    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Keep mContext an Activity if permissions may be missing, because checkPermission casts it to
     * Activity.
     */
    public GetVideoVipDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public void showDialog(Activity activity) {
        // Views are looked up only inside showDialog, so saveView needs this to have run before
        // the download click.
        dialog = new Dialog(activity, R.style.custom_dialog_sdk);
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_get_video_vip, null);
        dialog.setContentView(dialogView);
        // The dialog closes on an outside tap or the back key, with no callback.
        dialog.setCanceledOnTouchOutside(true); //可触摸退出
        dialog.setCancelable(true);  //可点击返回键退出

        ll_up=dialog.findViewById(R.id.ll_up);
        colse_img=dialog.findViewById(R.id.colse_img);
        iv_login_download=dialog.findViewById(R.id.iv_login_download);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WRAP_CONTENT;
            params.height = WRAP_CONTENT;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // The click handlers close the inner dialog, not this instance, which is never shown.
        dialog.show();
        colse_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_login_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
    }

    public void checkPermission(){
        PackageManager packageManager = mContext.getPackageManager();
        // Saving without a prompt needs both write and read storage granted.
        boolean flag = (packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", mContext.getPackageName())
                == PackageManager.PERMISSION_GRANTED);
        boolean flag2 = (packageManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", mContext.getPackageName())
                == PackageManager.PERMISSION_GRANTED);
        if(flag&&flag2){ //已授权
            saveView();
        }else{
            RequestPermissionUtil requestPermissionUtil = new RequestPermissionUtil();
            // Request code 2 is passed along. A grant runs saveView, and a denial shows a failure
            // toast.
            requestPermissionUtil.requestPermissions((Activity)mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},2, new RequestPermissionUtil.OnHzhPermissionListener() {
                @Override
                public void onHzhPermissionGrantedListener(int requestCode, String[] permission) {
                    saveView();
                }
                @Override
                public void onHzhPermissionDenitedListener(int requestCode, String[] permission) {
                    Toast.makeText(mContext, "权限获取失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void saveView(){
        // The capture uses no padding and a zero radius. The second call adds 5 dp padding on each
        // side and 5 dp corners, and recycles the first bitmap.
        Bitmap bitmap=ImageUtils.view2Bitmap(ll_up,0);
        bitmap=ImageUtils.bitmapRadius(bitmap,5,SizeUtils.dp2px(5), true);
        // The current time in milliseconds keeps file names distinct between saves.
        File file=new File(mContext.getExternalCacheDir(),"save_temp"+ System.currentTimeMillis()+".PNG");
        ImageUtils.saveImageToGallery(getContext(),bitmap,file);
        // The toast reports success even when saveImageToGallery returned false.
        ToastUtils.showShort("保存成功");
    }
}
