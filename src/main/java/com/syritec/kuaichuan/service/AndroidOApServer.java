package com.syritec.kuaichuan.service;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.syritec.kuaichuan.IMyAidlInterface;

/**
 * Android 8.0 以上开启本地热点（LocalOnlyHotspot），开启后广播 "teamInfo"（ssid、pwd）
 */
public class AndroidOApServer extends Service {
    public static final String TAG = "AndroidOApServer";

    private WifiManager.LocalOnlyHotspotReservation mReservation;

    private final IMyAidlInterface.Stub mBinder = new IMyAidlInterface.Stub() {
        @Override
        public void setWifiApEnabledForAndroidO() {
            AndroidOApServer.this.setWifiApEnabledForAndroidO();
        }

        @Override
        public void closeHotSpotForAndroid_O() {
            AndroidOApServer.this.closeHotSpotForAndroid_O();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void setWifiApEnabledForAndroidO() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
        wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
            @Override
            public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                super.onStarted(reservation);
                mReservation = reservation;
                String ssid;
                String pwd;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    SoftApConfiguration config = reservation.getSoftApConfiguration();
                    ssid = config.getSsid();
                    pwd = config.getPassphrase();
                } else {
                    WifiConfiguration config = reservation.getWifiConfiguration();
                    ssid = config.SSID;
                    pwd = config.preSharedKey;
                }
                Log.i(TAG, "热点已开启 " + ssid);
                Intent intent = new Intent("teamInfo");
                intent.putExtra("ssid", ssid);
                intent.putExtra("pwd", pwd);
                sendBroadcast(intent);
            }

            @Override
            public void onFailed(int reason) {
                super.onFailed(reason);
                Log.i(TAG, "热点开启失败 " + reason);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private void closeHotSpotForAndroid_O() {
        if (mReservation != null) {
            mReservation.close();
            mReservation = null;
        }
    }
}
