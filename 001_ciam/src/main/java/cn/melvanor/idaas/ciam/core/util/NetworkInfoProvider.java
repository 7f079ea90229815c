/*
 * Reads the operator name and the connection type from system services through CIAM's context;
 * getNetworkType reports NONE for a missing service, for no active network and for a network that
 * is not connected.
 */
package cn.melvanor.idaas.ciam.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.melvanor.idaas.ciam.core.CIAM;

/**
 * 网络信息
 */
public class NetworkInfoProvider {

    public enum NetworkType {
        NONE, WIFI, MOBILE, ETHERNET, OTHER
    }

    public static String getNetworkOperatorName() {
        TelephonyManager manager = (TelephonyManager) CIAM.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string, not null, when the telephony service is unavailable.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    /**
     * 当前活动网络的类型
     */
    public static NetworkType getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) CIAM.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Only Wi-Fi, mobile and Ethernet get their own value; any other connectivity type, for
        // example Bluetooth or VPN, becomes OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            default:
                return NetworkType.OTHER;
        }
    }
}
