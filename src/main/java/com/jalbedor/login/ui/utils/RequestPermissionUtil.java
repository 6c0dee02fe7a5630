package com.jalbedor.login.ui.utils;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * 申请权限，结果回调给监听
 */
public class RequestPermissionUtil {

    public void requestPermissions(Activity activity, String[] permissions, int requestCode, OnHzhPermissionListener listener) {
        PermissionUtils.permission(permissions).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                listener.onHzhPermissionGrantedListener(requestCode, permissions);
            }

            @Override
            public void onDenied() {
                listener.onHzhPermissionDenitedListener(requestCode, permissions);
            }
        }).request();
    }

    public interface OnHzhPermissionListener {
        void onHzhPermissionGrantedListener(int requestCode, String[] permission);

        void onHzhPermissionDenitedListener(int requestCode, String[] permission);
    }
}
