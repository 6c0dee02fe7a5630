package com.syritec.kuaichuan.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * 按 SSID 和密码连接 Wi-Fi（扫码加入群组）
 */
public class WifiUtils {

    private static WifiUtils mInstance;
    private WifiManager wifiManager;

    public static synchronized WifiUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WifiUtils();
        }
        mInstance.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return mInstance;
    }

    public boolean connectWifiPws(String ssid, String pwd) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(pwd)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int netId = wifiManager.addNetwork(config);
        if (netId == -1) {
            return false;
        }
        return wifiManager.enableNetwork(netId, true);
    }
}
