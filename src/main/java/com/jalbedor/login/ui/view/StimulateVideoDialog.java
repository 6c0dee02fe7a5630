package com.jalbedor.login.ui.view;

/**
 * 激励视频弹窗（会员页只声明了这个类型的字段，弹窗本身见 StimulateNewVideoDialog）
 */
public class StimulateVideoDialog {
}
