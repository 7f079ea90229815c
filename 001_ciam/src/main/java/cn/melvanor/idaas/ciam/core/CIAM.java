/*
 * Public entry point of the SDK: the two init overloads record the context and app ID in static
 * fields, then pass the app ID, config string and callback to CiamInitializer, with or without a
 * list of OkHttp interceptors. The getters read back that shared state, and getUserInfo reads the
 * user info stored by CiamUtil.
 */
package cn.melvanor.idaas.ciam.core;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.melvanor.idaas.ciam.core.callback.CommonCallback;
import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.core.exception.CIAMInitException;
import cn.melvanor.idaas.ciam.core.util.CiamUtil;

import java.util.ArrayList;

import okhttp3.Interceptor;

/**
 * <p>类功能说明：对外访问入口</p>
 *
 */
public class CIAM {
    
    /**
     * Null until one of the init overloads runs; each later init call overwrites it.
     */
    private static Context sContext = null;
    
    private static String sAppId = null;

    /**
     * SDK初始化
     * @param context 上下文
     * @param appId 标准用户中心应用ID
     * @param config 标准用户中心应用配置参数
     * @param callback 回调
     */
    public static void init(@NonNull Context context, @NonNull String appId, @NonNull String config,
                            @NonNull CommonCallback callback) {
        // Stored before CiamInitializer checks the arguments, so the context and app ID stay set
        // even when init then reports a parameter error.
        sContext = context;
        sAppId = appId;
        CiamInitializer.init(appId, config, callback);
    }

    /**
     * SDK初始化
     * @param context 上下文
     * @param appId 标准用户中心应用ID
     * @param config 标准用户中心应用配置参数
     * @param interceptors 拦截器列表
     * @param callback 回调
     */
    public static void init(@NonNull Context context, @NonNull String appId, @NonNull String config,
                            ArrayList<Interceptor> interceptors, @NonNull CommonCallback callback) {
        sContext = context;
        sAppId = appId;
        CiamInitializer.initWithInterceptors(appId, config, interceptors, callback);
    }
    
    public static Context getContext() {
        return sContext;
    }
    
    public static String getAppId() {
        return sAppId;
    }
    
    /**
     * 获取SDK版本号
     * @return SDK版本号
     */
    public static String getSDKVersion() {
        return "1.0.0";
    }
    
    public static CIAMUserInfoEntity getUserInfo() {
        // Returns null instead of throwing when CiamUtil signals CIAMInitException, so callers
        // must check for null rather than catch.
        try {
            return CiamUtil.getUserInfo();
        } catch (CIAMInitException e) {
            return null;
        }
    }
}
