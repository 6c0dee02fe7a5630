/*
 * Cancel and affirm callbacks that FileDialog's two buttons call before dismissing.
 */
package com.syritec.kuaichuan.dialog;

public interface FileListener {

    void setFileCancel(); //设置取消

    void setFileAffirm(); //设置确认

}
