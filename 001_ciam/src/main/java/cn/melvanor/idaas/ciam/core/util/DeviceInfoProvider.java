/*
 * Static readers of device identity: the settings lookup goes through CIAM.getContext(), so it
 * needs a context there, while the other three return android.os.Build constants directly.
 */
package cn.melvanor.idaas.ciam.core.util;

import android.os.Build;
import android.provider.Settings;

import cn.melvanor.idaas.ciam.core.CIAM;

/**
 * 设备信息
 */
public class DeviceInfoProvider {

    /**
     * 设备标识：应用可读取的ANDROID_ID
     */
    public static String getImei() {
        return Settings.Secure.getString(CIAM.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
