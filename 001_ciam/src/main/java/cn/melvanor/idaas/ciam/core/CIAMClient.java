/*
 * Sends the SDK's account requests (SMS code, login, token refresh, logout, and the app data init
 * used during initialization) as JSON POSTs through CIAMNetHelper, with headers from CiamUtil.
 * Each public method first checks CiamUtil.checkInitState and fails fast with CIAM_UN_INIT_CODE.
 * It then serializes a request entity and maps the reply: a SERVER_SUCCESS code becomes
 * CLIENT_SUCCESS on the caller's callback, other server codes and messages are passed on as they
 * are, and network failures are forwarded unchanged. Login and refresh store the returned user
 * through CiamUtil.saveUserInfo, which CIAM.getUserInfo later reads, and logout replaces it with
 * null.
 */
package cn.melvanor.idaas.ciam.core;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import cn.melvanor.idaas.ciam.core.callback.CommonCallback;
import cn.melvanor.idaas.ciam.core.callback.LoginCallback;
import cn.melvanor.idaas.ciam.core.constants.ICIAMCodeAndMsg;
import cn.melvanor.idaas.ciam.core.entity.request.BaseRequestEntity;
import cn.melvanor.idaas.ciam.core.entity.request.LoginRequestEntity;
import cn.melvanor.idaas.ciam.core.entity.request.RefreshTokenRequestEntity;
import cn.melvanor.idaas.ciam.core.entity.request.SendSMSRequestEntity;
import cn.melvanor.idaas.ciam.core.entity.request.TokenRequestEntity;
import cn.melvanor.idaas.ciam.core.entity.response.BaseResponseEntity;
import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.core.entity.response.LoginResponseEntity;
import cn.melvanor.idaas.ciam.core.util.CiamUtil;
import cn.melvanor.idaas.ciam.network.net.CIAMNetHelper;
import cn.melvanor.idaas.ciam.network.net.ResponseCallback;
import cn.melvanor.idaas.ciam.network.util.DataConvertUtil;

/**
 * <p>类功能说明：CIAM对外提供功能集合</p>
 *
 */
public class CIAMClient {

    /**
     * 发送短信
     * @param phone 手机号
     * @param callback 回调
     */
    public static void sendSms(@NonNull String phone, @NonNull CommonCallback callback) {
        // Checked before any request is built, so a call made before a successful init never
        // reaches the network, and the callback gets CIAM_UN_INIT_CODE synchronously on the
        // calling thread.
        if (!CiamUtil.checkInitState()) {
            callback.onFail(ICIAMCodeAndMsg.CIAM_UN_INIT_CODE,
                    "SDK\u672a\u8fdb\u884c\u521d\u59cb\u5316\u6216\u521d\u59cb\u5316\u5931\u8d25");
            return;
        }
        CIAMNetHelper.postRequest("https://idaas.example/idaas/CIAM/app/sendSMS",
                DataConvertUtil.convertEntityToJson(new SendSMSRequestEntity(phone)),
                CiamUtil.getHeaders(), new ResponseCallback<BaseResponseEntity<?>>() {
                    @Override
                    public void onSuccess(BaseResponseEntity<?> response) {
                        // The server's success code differs from the one handed to callers, so it
                        // is translated. For example, a reply with SERVER_SUCCESS and message M
                        // reaches the callback as onSuccess(CLIENT_SUCCESS, M). Any other code
                        // goes to onFail with the server's own code and message.
                        if (response.getCode() == ICIAMCodeAndMsg.SERVER_SUCCESS) {
                            callback.onSuccess(ICIAMCodeAndMsg.CLIENT_SUCCESS, response.getMessage());
                        } else {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }
    
                    @Override
                    public void onFail(int code, String message) {
                        // Failures reported by CIAMNetHelper are forwarded with their code and
                        // message unchanged, so callers see both server codes and network codes
                        // through onFail.
                        callback.onFail(code, message);
                    }
                });
    }

    /**
     * 登录
     * @param phone 手机号
     * @param code 验证码
     * @param callback 回调
     */
    public static void login(@NonNull String phone, @NonNull String code, @NonNull LoginCallback
            callback) {
        if (!CiamUtil.checkInitState()) {
            callback.onFail(ICIAMCodeAndMsg.CIAM_UN_INIT_CODE,
                    "SDK\u672a\u8fdb\u884c\u521d\u59cb\u5316\u6216\u521d\u59cb\u5316\u5931\u8d25");
            return;
        }
        CIAMNetHelper.postRequest("https://idaas.example/idaas/CIAM/app/login",
                DataConvertUtil.convertEntityToJson(new LoginRequestEntity(phone, code)),
                CiamUtil.getHeaders(),
                new ResponseCallback<BaseResponseEntity<LoginResponseEntity>>() {
                    @Override
                    public void onSuccess(BaseResponseEntity<LoginResponseEntity> response) {
                        if (response.getCode() == ICIAMCodeAndMsg.SERVER_SUCCESS) {
                            // The LoginResponseEntity payload is serialized to JSON and parsed
                            // back as CIAMUserInfoEntity, copying across the fields whose JSON
                            // names match between the two types.
                            CIAMUserInfoEntity info =
                                    DataConvertUtil.convertJsonToEntity(DataConvertUtil
                                                    .convertEntityToJson(response.getData()),
                                            CIAMUserInfoEntity.class);
                            // Saved before the callback runs, so CIAM.getUserInfo already returns
                            // this user inside onSuccess.
                            CiamUtil.saveUserInfo(info);
                            callback.onSuccess(ICIAMCodeAndMsg.CLIENT_SUCCESS, response.getMessage(),
                                    info);
                        } else {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }
                    
                    @Override
                    public void onFail(int code, String message) {
                        callback.onFail(code, message);
                    }
                });
    }

    /**
     * 刷新token
     * @param refreshToken 刷新token所需的用户Token
     * @param callback 回调
     */
    public static void refreshToken(@NonNull String refreshToken, @NonNull LoginCallback callback) {
        if (!CiamUtil.checkInitState()) {
            callback.onFail(ICIAMCodeAndMsg.CIAM_UN_INIT_CODE,
                    "SDK\u672a\u8fdb\u884c\u521d\u59cb\u5316\u6216\u521d\u59cb\u5316\u5931\u8d25");
            return;
        }
        CIAMNetHelper.postRequest("https://idaas.example/idaas/CIAM/app/refreshToken",
                DataConvertUtil.convertEntityToJson(new RefreshTokenRequestEntity(refreshToken)),
                CiamUtil.getHeaders(),
                new ResponseCallback<BaseResponseEntity<LoginResponseEntity>>() {
                    @Override
                    public void onSuccess(BaseResponseEntity<LoginResponseEntity> response) {
                        if (response.getCode() == ICIAMCodeAndMsg.SERVER_SUCCESS) {
                            // Same mapping and save as login: the refreshed payload replaces the
                            // stored user info before the caller is notified.
                            CIAMUserInfoEntity info =
                                    DataConvertUtil.convertJsonToEntity(DataConvertUtil
                                                    .convertEntityToJson(response.getData()),
                                            CIAMUserInfoEntity.class);
                            CiamUtil.saveUserInfo(info);
                            callback.onSuccess(ICIAMCodeAndMsg.CLIENT_SUCCESS, response.getMessage(),
                                    info);
                        } else {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }
    
                    @Override
                    public void onFail(int code, String message) {
                        callback.onFail(code, message);
                    }
                });
    }

    /**
     * 注销登录
     * @param token 登录成功后获得的用户Token
     * @param callback 回调
     */
    public static void logout(@NonNull String token, @NonNull CommonCallback callback) {
        if (!CiamUtil.checkInitState()) {
            callback.onFail(ICIAMCodeAndMsg.CIAM_UN_INIT_CODE,
                    "SDK\u672a\u8fdb\u884c\u521d\u59cb\u5316\u6216\u521d\u59cb\u5316\u5931\u8d25");
            return;
        }
        CIAMNetHelper.postRequest("https://idaas.example/idaas/CIAM/app/userLogout",
                DataConvertUtil.convertEntityToJson(new TokenRequestEntity(token)),
                CiamUtil.getHeaders(), new ResponseCallback<BaseResponseEntity<?>>() {
                    @Override
                    public void onSuccess(BaseResponseEntity<?> response) {
                        if (response.getCode() == ICIAMCodeAndMsg.SERVER_SUCCESS) {
                            // Passing null replaces the user info saved by login or refreshToken.
                            // This happens only when the server confirms the logout, so a failed
                            // logout keeps the stored user.
                            CiamUtil.saveUserInfo(null);
                            callback.onSuccess(ICIAMCodeAndMsg.CLIENT_SUCCESS, response.getMessage());
                        } else {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }
    
                    @Override
                    public void onFail(int code, String message) {
                        callback.onFail(code, message);
                    }
                });
    }

    /**
     * 应用数据初始化
     * @param callback 回调
     */
    protected static void init(@NonNull CommonCallback callback) {
        // Sends an empty BaseRequestEntity body. Unlike the public methods it does not call
        // checkInitState, because CiamInitializer calls it as the last step of initialization,
        // before the callback has reported a result.
        String params = DataConvertUtil.convertEntityToJson(new BaseRequestEntity());
        // The handler is bound to the main looper, so both outcomes of the init request reach the
        // caller's callback on the main thread, whatever thread CIAMNetHelper reports on. The
        // other methods call their callbacks directly from the ResponseCallback.
        Handler handler = new Handler(Looper.getMainLooper());

        CIAMNetHelper.postRequest("https://idaas.example/idaas/CIAM/app/init", params,
                CiamUtil.getHeaders(), new ResponseCallback<BaseResponseEntity<?>>() {
                    @Override
                    public void onSuccess(BaseResponseEntity<?> response) {
                        handler.post(() -> {
                            if (response.getCode() == ICIAMCodeAndMsg.SERVER_SUCCESS) {
                                callback.onSuccess(ICIAMCodeAndMsg.CLIENT_SUCCESS, response.getMessage());
                            } else {
                                callback.onFail(response.getCode(), response.getMessage());
                            }
                        });
                    }
    
                    @Override
                    public void onFail(int code, String message) {
                        // Failures are posted to the main thread as well, so the init callback
                        // sees success and failure on the same thread.
                        handler.post(() -> callback.onFail(code, message));
                    }
                });
    }
}
