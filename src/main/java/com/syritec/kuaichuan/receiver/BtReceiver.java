package com.syritec.kuaichuan.receiver;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙搜索：发现设备的回调（WiFiDirectActivity 实现 Listener）
 */
public class BtReceiver {

    public interface Listener {
        void foundDev(BluetoothDevice dev);
    }
}
