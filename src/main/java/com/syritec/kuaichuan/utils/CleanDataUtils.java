package com.syritec.kuaichuan.utils;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;

/**
 * 缓存大小与清除缓存
 */
public class CleanDataUtils {

    public static String getTotalCacheSize(Context context) {
        long size = FileUtils.getLength(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += FileUtils.getLength(context.getExternalCacheDir());
        }
        return FileManager.formatFileSize(size, false);
    }

    public static void clearAllCache(Context context) {
        FileUtils.deleteAllInDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            FileUtils.deleteAllInDir(context.getExternalCacheDir());
        }
    }
}
