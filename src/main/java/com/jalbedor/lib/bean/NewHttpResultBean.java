package com.jalbedor.lib.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 广告配置（开屏 initHttp 解析的 JSON）
 */
@Setter
@Getter
public class NewHttpResultBean {
    private int code;
    private String Msg;
    private AdResult data;

    @Setter
    @Getter
    public static class AdResult {
        private boolean appLockIsOpen;
        /** 关闭App广告次数控制 */
        @SerializedName("appCloseAdPrecept")
        private TimesControl timesControl;
        private boolean splashType;
        private List<Isoreder> isOreder;
        private boolean isnew;
        private Boolean isopenad;
        private boolean closeAppAdResult;
    }

    @Setter
    @Getter
    public static class TimesControl {
        private int adNumber;
        private boolean isUpdatePrecept;
    }

    @Setter
    @Getter
    public static class Isoreder {
        private String adtype;
        private int adInterval;
        private List<IsOrderData> data;
    }

    @Setter
    @Getter
    public static class IsOrderData {
        private int sdktype;
        private float wait;
    }
}
