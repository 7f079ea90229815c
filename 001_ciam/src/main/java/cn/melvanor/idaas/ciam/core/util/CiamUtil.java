/*
 * Builds the app and device snapshot sent at init, supplies the appId header, and persists the
 * logged-in user in SharedPreferences. Every method reads the SDK context or appId from CIAM, so
 * CIAM must hold a context before any of them is called. saveUserInfo and getUserInfo work as a
 * pair. On save the user becomes JSON, goes through DataConvert.sp with true, and is then
 * Base64-encoded. On read the steps run in reverse order, with false passed to sp.
 */
package cn.melvanor.idaas.ciam.core.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.melvanor.idaas.ciam.core.CIAM;
import cn.melvanor.idaas.ciam.core.constants.ICIAMConstant;
import cn.melvanor.idaas.ciam.core.entity.request.AppInfoEntity;
import cn.melvanor.idaas.ciam.core.entity.request.CollectionInfoEntity;
import cn.melvanor.idaas.ciam.core.entity.request.PhoneInfoEntity;
import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.core.exception.CIAMInitException;
import cn.melvanor.idaas.ciam.network.DataConvert;
import cn.melvanor.idaas.ciam.network.util.DataConvertUtil;

import java.util.HashMap;
import java.util.Map;

public class CiamUtil {
    /**
     * 获取预创建信息
     * @return
     */
    public static CollectionInfoEntity getCollectionInfoEntity() {
        // The version name and code are fixed literals rather than values read from the package,
        // and root is always reported as 0.
        CollectionInfoEntity collectionInfoEntity = new CollectionInfoEntity();
        AppInfoEntity appInfoEntity = new AppInfoEntity();
        //包名
        appInfoEntity.setAppId(CIAM.getContext().getPackageName());
        //应用名
        appInfoEntity.setAppName(getAppName());
        //版本名
        appInfoEntity.setVersionName("1.0.0");
        //版本号
        appInfoEntity.setVersionCode("1");
        PhoneInfoEntity phoneInfoEntity = new PhoneInfoEntity();
        //是否root
        phoneInfoEntity.setRoot(0);
        //标志
        phoneInfoEntity.setImei(DeviceInfoProvider.getImei());
        //制造
        phoneInfoEntity.setManufacturer(DeviceInfoProvider.getManufacturer());
        //运营商
        phoneInfoEntity.setNetworkOperatorName(NetworkInfoProvider.getNetworkOperatorName());
        //网络类型
        phoneInfoEntity.setNetworkType(NetworkInfoProvider.getNetworkType().name());
        //系统版本
        phoneInfoEntity.setOsVersion(DeviceInfoProvider.getOsVersion());
        //手机型号
        phoneInfoEntity.setPhoneModel(DeviceInfoProvider.getPhoneModel());
        collectionInfoEntity.setAppInfo(appInfoEntity);
        collectionInfoEntity.setPhoneInfo(phoneInfoEntity);
        collectionInfoEntity.setPlatform("Android");
        //app类型，插件形式为CIAM插件
        collectionInfoEntity.setAppType("CIAM插件");
        return collectionInfoEntity;
    }

    /**
     * 获取应用名称
     * @return 当前应用名称
     */
    public static String getAppName(){
        // Looks up the ApplicationInfo for this package and returns its label; getApplicationLabel
        // returns a CharSequence, which is cast to String here.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = CIAM.getContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(CIAM.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public static String getAppId(){
        return CIAM.getAppId();
    }

    public static Map<String,String> getHeaders(){
        // A new map is built on each call, so a caller can add headers without affecting other
        // requests; the appId value comes from CIAM.getAppId().
        Map<String,String> map = new HashMap<String, String>();
        //header中添加appId
        map.put("appId", getAppId());
        return map;
    }

    public static void saveUserInfo(CIAMUserInfoEntity userInfoEntity){
        // A null entity clears the cache by storing an empty string, which getUserInfo then reads
        // back as null.
        if(userInfoEntity == null){
            CIAMSPUtils.putString(CIAM.getContext(), ICIAMConstant.USER, "");
            return;
        }
        //转换后以Base64存储
        String data = DataConvertUtil.convertEntityToJson(userInfoEntity);
        // NO_WRAP keeps the Base64 text on one line; getUserInfo decodes with the same flag and
        // passes false to sp, mirroring this call.
        String userBase64 = Base64.encodeToString(DataConvert.getInstance().sp(data.getBytes(), true), Base64.NO_WRAP);
        CIAMSPUtils.putString(CIAM.getContext(), ICIAMConstant.USER, userBase64);
    }

    public static CIAMUserInfoEntity getUserInfo(){
        // This call sits outside the try, so if ci() throws, the exception reaches the caller
        // instead of turning into a null result.
        DataConvert.getInstance().ci();
        String cacheData = CIAMSPUtils.getString(CIAM.getContext(), ICIAMConstant.USER);
        if(TextUtils.isEmpty(cacheData))
            return null;
        // Any failure while decoding or parsing returns null, the same result as an empty cache.
        try{
            byte[] decoded = Base64.decode(cacheData, Base64.NO_WRAP);
            cacheData = new String(DataConvert.getInstance().sp(decoded, false));
            return DataConvertUtil.convertJsonToEntity(cacheData, CIAMUserInfoEntity.class);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns false only when ci() throws CIAMInitException; any other exception propagates to the
     * caller.
     */
    public static boolean checkInitState() {
        try {
            DataConvert.getInstance().ci();
        } catch (CIAMInitException e) {
            return false;
        }
        return true;
    }
}
