/*
 * Static entry points that an app calls to drive the SDK's login UI. The login overloads start
 * LoginActivity for a result, passing the layout to inflate inside a CiamClientRequestEntity. The
 * caller then reads the outcome in onActivityResult. The callback overloads first park the
 * callbacks in FlowHelper's static fields, and FlowHelper attaches them to the SMS-login and
 * verify-code buttons when those flows run. refreshToken and logout bind a callback and an
 * optional token to an SDK button, and stop finishes the activities tracked by ActivityStack.
 */
package cn.melvanor.idaas.ciam.fastui;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.melvanor.idaas.ciam.component.R;
import cn.melvanor.idaas.ciam.core.constants.ICIAMCodeAndMsg;
import cn.melvanor.idaas.ciam.core.constants.ICIAMConstant;
import cn.melvanor.idaas.ciam.fastui.activity.LoginActivity;
import cn.melvanor.idaas.ciam.fastui.callback.DBGetVerifyCodeCallback;
import cn.melvanor.idaas.ciam.fastui.callback.DBLogoutCallback;
import cn.melvanor.idaas.ciam.fastui.callback.DBSMSLoginCallback;
import cn.melvanor.idaas.ciam.fastui.callback.DBTokenLoginCallback;
import cn.melvanor.idaas.ciam.fastui.customview.DBLogoutButton;
import cn.melvanor.idaas.ciam.fastui.customview.DBTokenLoginButton;
import cn.melvanor.idaas.ciam.fastui.entity.CiamClientRequestEntity;
import cn.melvanor.idaas.ciam.fastui.flow.FlowHelper;
import cn.melvanor.idaas.ciam.fastui.util.ActivityStack;

public class CIAMFlow {

    /* ------------------------------------------------------------------ *
     *      调用SDK内置登陆页登陆                                            |
     * ------------------------------------------------------------------   */

    /**
     * <p>调用SDK内置登陆页登陆<br/>
     *
     *
     * @param activity the activity
     */
    public static void login(@NonNull Activity activity){
        // Uses the SDK's own login layout, so this is the same as calling login(activity,
        // R.layout.activity_ciam_login).
        login(activity, R.layout.activity_ciam_login);
    }

    /**
     * <p>调用SDK内置登陆页登陆，传入两个callback<br/>
     *
     *
     * @param activity the activity
     * @param verifyCodeCallback the getVerifyCodeCallback
     * @param smsLoginCallback the smsLoginCallback
     */
    public static void login(@NonNull Activity activity, DBGetVerifyCodeCallback verifyCodeCallback, DBSMSLoginCallback smsLoginCallback){
        // Same as the four-argument overload with the SDK's own login layout; the callbacks are
        // stored before the screen opens.
        login(activity, R.layout.activity_ciam_login, verifyCodeCallback, smsLoginCallback);
    }

    /**
     * <p>调用SDK内置指定登陆页登陆<br/>
     *
     *
     * @param activity the activity
     * @param layoutId layoutId
     */
    public static void login(@NonNull Activity activity, int layoutId){
        // A layoutId of 0 is not rejected here: LoginActivity checks for it and finishes at once
        // with PARAM_ERROR_CODE.
        CiamClientRequestEntity requestEntity = new CiamClientRequestEntity(layoutId);
        Intent intent = new Intent(activity, LoginActivity.class).putExtra(ICIAMConstant.INTENT_DATA, requestEntity);
        // The result comes back to this activity's onActivityResult under LOGIN_REQUEST_CODE. The
        // result code is RESULT_OK even on errors, so callers must read the status in the
        // CLIENT_RESPONSE extra.
        activity.startActivityForResult(intent, ICIAMCodeAndMsg.LOGIN_REQUEST_CODE);
    }

    /**
     * <p>调用SDK内置指定登陆页登陆，传入两个callback<br/>
     *
     *
     * @param activity the activity
     * @param layoutId layoutId
     * @param verifyCodeCallback the getVerifyCodeCallback
     * @param smsLoginCallback the smsLoginCallback
     */
    public static void login(@NonNull Activity activity, int layoutId, DBGetVerifyCodeCallback verifyCodeCallback, DBSMSLoginCallback smsLoginCallback){
        CiamClientRequestEntity requestEntity = new CiamClientRequestEntity(layoutId);
        // The callbacks are static and shared, so they must be set before the activity starts;
        // FlowHelper clears them after a login attempt completes.
        FlowHelper.setLoginCallbacks(verifyCodeCallback, smsLoginCallback);
        Intent intent = new Intent(activity, LoginActivity.class).putExtra(ICIAMConstant.INTENT_DATA, requestEntity);
        activity.startActivityForResult(intent, ICIAMCodeAndMsg.LOGIN_REQUEST_CODE);
    }

    /* ------------------------------------------------------------------ *
     *     TokenLogin相关操作                                               |
     * ------------------------------------------------------------------   */

    /**
     * 使用SDK的本地存储的Token登陆
     *
     *
     * @param button this butoon
     * @param callback the refreshTokenCallback
     */
    public static void refreshToken(@NonNull DBTokenLoginButton button, @NonNull DBTokenLoginCallback callback){
        // A null token makes FlowHelper.refreshToken fall back to the token in the stored user
        // info when the button is used.
        refreshToken(button, callback, null);
    }

    /**
     * 使用传入的Token登陆
     *
     *
     * @param button this button
     * @param callback the refreshTokenCallback
     * @param token the token
     */
    public static void refreshToken(@NonNull DBTokenLoginButton button, @NonNull DBTokenLoginCallback callback, @Nullable String token){
        // Only binds the callback and token to the button; the refresh request itself is made
        // later by FlowHelper.refreshToken(button).
        FlowHelper.bindTokenLogin(button, callback, token);
    }

    /* ------------------------------------------------------------------ *
     *     Logout相关操作                                                   |
     * ------------------------------------------------------------------   */

    /**
     * 退出登陆
     *
     * @param button the button
     * @param callback the dbLogoutCallback
     */
    public static void logout(@NonNull DBLogoutButton button, @NonNull DBLogoutCallback callback){
        // A null token makes FlowHelper.logout use the stored user's token instead.
        logout(button, callback, null);
    }

    /**
     * 使用传入的Token退出登陆
     *
     * @param button the button
     * @param callback the dbLogoutCallback
     * @param token the token
     */
    public static void logout(@NonNull DBLogoutButton button, @NonNull DBLogoutCallback callback, @Nullable String token){
        FlowHelper.bindLogout(button, callback, token);
    }


    /**
     * 停止流程
     */
    public static void stop(){
        // Closes every activity registered on ActivityStack through BaseActivity, including an
        // open LoginActivity.
        ActivityStack.finishAll();
    }

}
