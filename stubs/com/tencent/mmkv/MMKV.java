/* 替换：腾讯 MMKV（其 AAR 的本地库只能在 Android 上跑），建在 SharedPreferences 之上。 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context sContext;
    private final SharedPreferences sp;

    private MMKV(SharedPreferences sp) {
        this.sp = sp;
    }

    public static String initialize(Context context) {
        sContext = context.getApplicationContext();
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID) {
        return new MMKV(sContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        return sp.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public String[] allKeys() {
        return sp.getAll().keySet().toArray(new String[0]);
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }
}
