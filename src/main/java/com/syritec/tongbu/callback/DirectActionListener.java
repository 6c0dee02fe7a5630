package com.syritec.tongbu.callback;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.Collection;

/**
 * Receives Wi-Fi P2P state callbacks; as a ChannelListener it also gets onChannelDisconnected when
 * the framework loses the P2P channel.
 */
public interface DirectActionListener extends WifiP2pManager.ChannelListener {

	/**
	 * 获取本机设备信息
	 * @param selfDevice
	 */
	void onSelfDeviceAvailable(WifiP2pDevice selfDevice);

	/**
	 * 获取对等设备信息
	 * @param peers
	 */
    void onPeersAvailable(Collection<WifiP2pDevice> peers);

	/**
	 * 连接信息
	 * @param info
	 */
    void onConnectionInfoAvailable(WifiP2pInfo info);

	/**
	 * wifi状态
	 * @param enabled
	 */
    void wifiP2pEnabled(boolean enabled);

	/**
	 * 断开连接
	 */
    void onDisconnection();

}
