package com.jalbedor.snmi_sugg.Interface;

import android.app.Activity;

/**
 * 没有客服号时，由调用方（clzName）打开客服
 */
public interface KfInterface {
    void showDialog(Activity activity);
}
