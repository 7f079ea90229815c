/*
 * Holds the app id, name, version name and version code for the request JSON; it has only setters
 * because Gson reads the fields, and their names become the appInfo keys.
 */
package cn.melvanor.idaas.ciam.core.entity.request;

/**
 * 应用信息
 */
public class AppInfoEntity {

    private String appId;

    private String appName;

    private String versionName;

    private String versionCode;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
