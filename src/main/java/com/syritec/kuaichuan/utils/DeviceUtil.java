package com.syritec.kuaichuan.utils;

import android.os.Build;

public class DeviceUtil {

    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
