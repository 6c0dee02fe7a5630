package com.jalbedor.snmi_sugg.Interface;

import android.app.Activity;

/**
 * 提交反馈的结果回调，由调用方（clzName）实现
 */
public interface SuggestionInterface {
    void doReqSuccessed(Activity activity);

    void doReqFailed(Activity activity);
}
