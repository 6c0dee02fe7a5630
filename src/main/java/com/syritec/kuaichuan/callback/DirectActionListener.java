/*
 * Callbacks for Wi-Fi P2P events: enabled state, connection info, disconnection, own device and
 * peer list; extending ChannelListener also requires onChannelDisconnected.
 */
package com.syritec.kuaichuan.callback;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.Collection;

public interface DirectActionListener extends WifiP2pManager.ChannelListener {

    void wifiP2pEnabled(boolean enabled);

    void onConnectionInfoAvailable(WifiP2pInfo info);

    void onDisconnection();

    void onSelfDeviceAvailable(WifiP2pDevice device);

    void onPeersAvailable(Collection<WifiP2pDevice> devices);

}
