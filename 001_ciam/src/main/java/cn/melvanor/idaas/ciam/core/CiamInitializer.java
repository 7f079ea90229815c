/*
 * Validates the app ID and Base64 config, sets up logging and networking, and then starts the
 * server-side app init through CIAMClient.init, whose result reaches the same callback. Both entry
 * points run the same steps and differ only in whether CIAMNet receives a list of interceptors.
 * Any failed check reports PARAM_ERROR_CODE and returns without sending a request.
 */
package cn.melvanor.idaas.ciam.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import cn.melvanor.idaas.ciam.core.callback.CommonCallback;
import cn.melvanor.idaas.ciam.core.constants.ICIAMCodeAndMsg;
import cn.melvanor.idaas.ciam.core.util.LogUtil;
import cn.melvanor.idaas.ciam.network.CIAMNet;
import cn.melvanor.idaas.ciam.network.DataConvert;

import java.util.ArrayList;

import okhttp3.Interceptor;

/**
 * <p>类功能说明：SDK初始化工具类</p>
 *
 */
public class CiamInitializer {

    /**
     * 标准用户中心SDK统一初始化入口
     *
     */
    public static void init(@NonNull String appId, @NonNull String config,
                            @NonNull CommonCallback callback) {

        // 初始化日志
        configureLogging();

        // 初始化配置
        CIAMNet.init();

        // Logging and CIAMNet are configured before this check, so they are set up even when the
        // arguments are rejected. Null and empty strings both fail here.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(config)) {
            //参数错误
            callback.onFail(ICIAMCodeAndMsg.PARAM_ERROR_CODE,
                    "\u7f3a\u5c11\u53c2\u6570\uff0c\u6216\u53c2\u6570\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u53c2\u6570");
            return;
        }
        byte[] bytes;
        try {
            // Android's Base64.decode throws IllegalArgumentException on malformed input, and the
            // catch below turns that into the same parameter error as a missing argument.
            bytes = Base64.decode(config, Base64.NO_WRAP);
            if (bytes == null) {
                //参数错误
                callback.onFail(ICIAMCodeAndMsg.PARAM_ERROR_CODE,
                        "\u7f3a\u5c11\u53c2\u6570\uff0c\u6216\u53c2\u6570\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u53c2\u6570");
                return;
            }
        } catch (Exception e) {
            //参数错误
            callback.onFail(ICIAMCodeAndMsg.PARAM_ERROR_CODE,
                    "\u7f3a\u5c11\u53c2\u6570\uff0c\u6216\u53c2\u6570\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u53c2\u6570");
            return;
        }
        // The decoded bytes must also be accepted by DataConvert.init. A false return is reported
        // as a parameter error, so a config that is valid Base64 but is rejected by DataConvert
        // still fails here.
        if (!DataConvert.getInstance().init(bytes)) {
            //参数错误
            callback.onFail(ICIAMCodeAndMsg.PARAM_ERROR_CODE,
                    "\u7f3a\u5c11\u53c2\u6570\uff0c\u6216\u53c2\u6570\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u53c2\u6570");
            return;
        }

        DataConvert.getInstance().init(bytes);

        //标准用户中心应用数据初始化
        CIAMClient.init(callback);
    }

    /**
     * 标准用户中心SDK统一初始化入口
     *
     */
    public static void initWithInterceptors(@NonNull String appId, @NonNull String config,
                                            ArrayList<Interceptor> interceptors,
                                            @NonNull CommonCallback callback) {

        // 初始化日志
        configureLogging();

        // 初始化配置
        CIAMNet.init(interceptors);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(config)) {
            //参数错误
            callback.onFail(ICIAMCodeAndMsg.PARAM_ERROR_CODE,
                    "\u7f3a\u5c11\u53c2\u6570\uff0c\u6216\u53c2\u6570\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u53c2\u6570");
            return;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(config, Base64.NO_WRAP);
            if (bytes == null) {
                //参数错误
                callback.onFail(ICIAMCodeAndMsg.PARAM_ERROR_CODE,
                        "\u7f3a\u5c11\u53c2\u6570\uff0c\u6216\u53c2\u6570\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u53c2\u6570");
                return;
            }
        } catch (Exception e) {
            //参数错误
            callback.onFail(ICIAMCodeAndMsg.PARAM_ERROR_CODE,
                    "\u7f3a\u5c11\u53c2\u6570\uff0c\u6216\u53c2\u6570\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u53c2\u6570");
            return;
        }
        if (!DataConvert.getInstance().init(bytes)) {
            //参数错误
            callback.onFail(ICIAMCodeAndMsg.PARAM_ERROR_CODE,
                    "\u7f3a\u5c11\u53c2\u6570\uff0c\u6216\u53c2\u6570\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u53c2\u6570");
            return;
        }

        //标准用户中心应用数据初始化
        CIAMClient.init(callback);
    }

    /**
     * 初始化log日志
     */
    private static void configureLogging() {
        // Runs first in both entry points, before any argument check. The log, console and file
        // switches are all set to false here.
        LogUtil.getConfig()
                .setLogSwitch(false)
                .setConsoleSwitch(false)
                .setGlobalTag("ciaminfo")
                .setLogHeadSwitch(true)
                .setLog2FileSwitch(false)
                .setDir("")
                .setFilePrefix("wa")
                .setBorderSwitch(true)
                .setSingleTagSwitch(true)
                .setConsoleFilter(2)
                .setFileFilter(2)
                .setStackDeep(1);
    }
}
