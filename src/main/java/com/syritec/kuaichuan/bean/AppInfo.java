package com.syritec.kuaichuan.bean;

import android.graphics.drawable.Drawable;

import lombok.Getter;
import lombok.Setter;

/**
 * 已安装应用
 */
@Setter
@Getter
public class AppInfo {

    private String appName;
    private String filePath;
    private Drawable icon;
    private boolean check;
}
