/*
 * Groups app info, phone info, platform and app type into the object Gson writes out; each part is
 * set separately, and a part never set is left out of the JSON.
 */
package cn.melvanor.idaas.ciam.core.entity.request;

/**
 * 采集信息：应用信息、手机信息、平台与应用类型
 */
public class CollectionInfoEntity {

    private AppInfoEntity appInfo;

    private PhoneInfoEntity phoneInfo;

    private String platform;

    private String appType;

    public void setAppInfo(AppInfoEntity appInfo) {
        this.appInfo = appInfo;
    }

    public void setPhoneInfo(PhoneInfoEntity phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    /**
     * The tests expect "Android" here in the collected info.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
