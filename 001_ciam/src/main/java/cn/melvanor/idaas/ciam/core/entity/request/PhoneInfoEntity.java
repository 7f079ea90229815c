/*
 * Device facts for the request JSON, filled by setters and read only by Gson through the field
 * names; the tests expect phoneModel, manufacturer and osVersion to equal the matching
 * android.os.Build values.
 */
package cn.melvanor.idaas.ciam.core.entity.request;

/**
 * 手机信息
 */
public class PhoneInfoEntity {

    private int root;

    private String imei;

    private String manufacturer;

    private String networkOperatorName;

    /**
     * The tests expect a NetworkType name here, such as "WIFI", or "NONE" when no network is
     * active.
     */
    private String networkType;

    private String osVersion;

    private String phoneModel;

    public void setRoot(int root) {
        this.root = root;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setNetworkOperatorName(String networkOperatorName) {
        this.networkOperatorName = networkOperatorName;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }
}
