/*
 * Runs the actions behind the SDK's custom views: SMS login, sending a verification code, token
 * refresh and logout. Each flow finds related views near the button through ViewFinder and
 * disables sibling buttons while a request is in flight. It calls the CIAMClient request, then
 * reports through the button's callbacks. Login and send failures are also passed to
 * CallbackRegistry, where LoginActivity listens. The verify-code and SMS-login callbacks live in
 * static fields set by CIAMFlow.login, so they are shared by whichever buttons run next.
 */
package cn.melvanor.idaas.ciam.fastui.flow;

import android.text.TextUtils;
import android.view.View;

import cn.melvanor.idaas.ciam.core.CIAMClient;
import cn.melvanor.idaas.ciam.core.callback.CommonCallback;
import cn.melvanor.idaas.ciam.core.callback.LoginCallback;
import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.core.exception.CIAMInitException;
import cn.melvanor.idaas.ciam.core.util.CiamUtil;
import cn.melvanor.idaas.ciam.core.util.LogUtil;
import cn.melvanor.idaas.ciam.fastui.callback.DBGetVerifyCodeCallback;
import cn.melvanor.idaas.ciam.fastui.callback.DBLogoutCallback;
import cn.melvanor.idaas.ciam.fastui.callback.DBSMSLoginCallback;
import cn.melvanor.idaas.ciam.fastui.callback.DBTokenLoginCallback;
import cn.melvanor.idaas.ciam.fastui.customview.DBGetVerifyCodeButton;
import cn.melvanor.idaas.ciam.fastui.customview.DBLogoutButton;
import cn.melvanor.idaas.ciam.fastui.customview.DBPhoneNumEditText;
import cn.melvanor.idaas.ciam.fastui.customview.DBSMSLoginButton;
import cn.melvanor.idaas.ciam.fastui.customview.DBTokenLoginButton;
import cn.melvanor.idaas.ciam.fastui.customview.DBVerifyCodeEditText;
import cn.melvanor.idaas.ciam.fastui.listener.CallbackRegistry;
import cn.melvanor.idaas.ciam.fastui.util.ViewFinder;

import java.util.concurrent.atomic.AtomicBoolean;

public class FlowHelper extends FlowBase {

    /**
     * Set by setLoginCallbacks and null otherwise. They are added to a button only at the moment
     * its flow starts, and cleared after a login attempt returns.
     */
    private static DBGetVerifyCodeCallback verifyCodeCallback;
    private static DBSMSLoginCallback smsLoginCallback;

    /**
     * 设置获取验证码回调和短信登陆回调
     *
     * @param getVerifyCodeCallback 获取验证码回调
     * @param smsLoginCallback 短信登陆回调
     */
    public static void setLoginCallbacks(DBGetVerifyCodeCallback getVerifyCodeCallback, DBSMSLoginCallback smsLoginCallback) {
        verifyCodeCallback = getVerifyCodeCallback;
        FlowHelper.smsLoginCallback = smsLoginCallback;
    }

    /**
     * 清除获取验证码回调和短信登陆回调
     */
    private static void clearLoginCallbacks(){
        // Runs after each login completion, success or failure, so callbacks from one login screen
        // do not carry into the next CIAMFlow.login call.
        verifyCodeCallback = null;
        smsLoginCallback = null;
    }

    /* ------------------------------------------------------------------ *
     *  短信登陆
     * ------------------------------------------------------------------   */

    /**
     * 短信登陆
     *
     * @param button this button
     */
    public static void smsLogin(DBSMSLoginButton button) {

        View phoneNumEditText = ViewFinder.findViewByClass(button, DBPhoneNumEditText.class); //手机号输入框
        View verifyCodeEditText = ViewFinder.findViewByClass(button, DBVerifyCodeEditText.class); //验证码输入框
        View verifyButton = ViewFinder.findViewByClass(button, DBGetVerifyCodeButton.class); // 获取验证码按钮

        // Without both input fields there is nothing to submit, so the click does nothing; the
        // get-code button is optional.
        if (verifyCodeEditText == null || phoneNumEditText == null) {
            return;
        }

        final String phoneNum = ((DBPhoneNumEditText) phoneNumEditText).getText().toString();
        final String verifyCode = ((DBVerifyCodeEditText) verifyCodeEditText).getText().toString();

        // The stored callback is added on each click, just before the request, so the button
        // reports this attempt through it.
        if(smsLoginCallback != null){
            button.addDBSMSLoginCallback(smsLoginCallback);
        }

        if (verifyButton != null) {
            // Blocks requesting a new code while the login request is running.
            verifyButton.post(() -> verifyButton.setEnabled(false));
        }
        button.startLoading();
        CIAMClient.login(phoneNum, verifyCode, new LoginCallback() {

            @Override
            public void onSuccess(int status, String msg, CIAMUserInfoEntity userInfo) {

                button.callbackState(status, msg, userInfo);
                button.stopLoading();
                if (verifyButton != null) {
                    // Re-enabled only if no countdown is running, so a code resend stays blocked
                    // until its countdown ends.
                    verifyButton.post(() -> verifyButton.setEnabled(!((DBGetVerifyCodeButton) verifyButton).isCountDown()));
                }
                // LoginActivity finishes on a success status; on failure it ignores the dispatch
                // and stays open.
                CallbackRegistry.getInstance().dispatchResult(status, msg, userInfo);
                FlowHelper.clearLoginCallbacks();
            }

            @Override
            public void onFail(int status, String msg) {

                button.callbackState(status, msg, null);
                button.stopLoading();
                if (verifyButton != null) {
                    verifyButton.post(() -> verifyButton.setEnabled(!((DBGetVerifyCodeButton) verifyButton).isCountDown()));
                }
                CallbackRegistry.getInstance().dispatchResult(status, msg, null);

                FlowHelper.clearLoginCallbacks();
            }
        });

    }

    /* ------------------------------------------------------------------ *
     *  发送验证码
     * ------------------------------------------------------------------   */

    /**
     * 获取验证码
     *
     * @param button this button
     */
    public static void sendVerifyCode(DBGetVerifyCodeButton button) {

        if(verifyCodeCallback != null){
            button.addDBGetVerifyCodeCallback(verifyCodeCallback);
        }

        View phoneNumEditText = ViewFinder.findViewByClass(button, DBPhoneNumEditText.class); // 输入手机号TextView
        View smsLoginButton = ViewFinder.findViewByClass(button, DBSMSLoginButton.class); // 短信登录按钮
        // A mutable holder is needed because the lambdas below can only capture effectively final
        // variables. It records the login button's enabled state on the UI thread so the same
        // state can be restored after the send completes.
        AtomicBoolean isBtnEnable = new AtomicBoolean(false); //标记短信登陆按钮点击前的状态

        if(smsLoginButton != null) {
            smsLoginButton.post(() -> {
                isBtnEnable.set(smsLoginButton.isEnabled());
                smsLoginButton.setEnabled(false);
            });
        }

        if (phoneNumEditText != null) {
            final String phoneNum = ((DBPhoneNumEditText) phoneNumEditText).getText().toString().trim();
            View codeEditext = ViewFinder.findViewByClass(button, DBVerifyCodeEditText.class);
            // Requires a code field near the button; without one, no SMS is sent and the button is
            // not put into loading.
            if (codeEditext == null){
                return ;
            }
            button.startLoading();
            CIAMClient.sendSms(phoneNum, new CommonCallback() {

                @Override
                public void onSuccess(int status, String msg) {
                    button.callbackState(status, msg);
                    button.stopLoading();
                    if (smsLoginButton != null) {
                        smsLoginButton.post(() -> smsLoginButton.setEnabled(isBtnEnable.get()));
                    }
                    // The resend countdown starts only after a successful send; on failure the
                    // button stays available for an immediate retry.
                    button.post(button::startCountDown);
                }

                @Override
                public void onFail(int status, String msg) {
                    button.callbackState(status, msg);
                    button.stopLoading();
                    if (smsLoginButton != null) {
                        smsLoginButton.post(() -> smsLoginButton.setEnabled(isBtnEnable.get()));
                    }
                    // LoginActivity ignores this unless the status is success or back, so a send
                    // failure does not close the login screen.
                    CallbackRegistry.getInstance().dispatchResult(status, msg, null);
                }
            });

        }
    }

    /* ------------------------------------------------------------------ *
     *  TokenLogin 相关  |
     * ------------------------------------------------------------------   */

    /**
     * 绑定回调和token
     *
     * @param tokenLoginButton
     * @param callback
     */
    public static void bindTokenLogin(DBTokenLoginButton tokenLoginButton, DBTokenLoginCallback callback, String token){
        // The token may be null. refreshToken then falls back to the stored user's token when the
        // button triggers it.
        tokenLoginButton.addDBTokenLoginCallback(callback);
        tokenLoginButton.setToken(token);
    }

    /**
     * 刷新token
     */
    public static void refreshToken(DBTokenLoginButton button){
        String token = button.getToken();
        // An empty bound token falls back to the token in the stored user info, and to an empty
        // string if there is no stored user.
        if (TextUtils.isEmpty(token)) {
            try {
                CIAMUserInfoEntity userInfo = CiamUtil.getUserInfo();
                token = userInfo != null ? userInfo.getToken() : "";
            } catch (CIAMInitException e) {
                // An uninitialised SDK is reported to the button with the exception's code and
                // message, and no request is made.
                button.post(() -> button.callbackToken(e.getCode(), e.getMessage(), null));
                return;
            }
        }
        // Logs only whether a token is present, printing *** instead of its value.
        LogUtil.d("oldToken    " + (TextUtils.isEmpty(token) ? "" : "***"));

        button.startLoading();
        CIAMClient.refreshToken(token, new LoginCallback() {
            @Override
            public void onSuccess(int status, String msg, CIAMUserInfoEntity userInfo) {
                LogUtil.d("newToken       ***");
                button.stopLoading();
                // Callbacks are posted to the button so they run on the UI thread, whatever thread
                // CIAMClient calls back on.
                button.post(() -> button.callbackToken(status, msg, userInfo));
            }

            @Override
            public void onFail(int status, String msg) {
                button.stopLoading();
                button.post(() -> button.callbackToken(status, msg, null));
            }
        });
    }

    /* ------------------------------------------------------------------ *
     *  Logout 相关   |
     * ------------------------------------------------------------------   */

    /**
     * 绑定注销回调和token
     *
     * @param logoutButton
     * @param callback
     */
    public static void bindLogout(DBLogoutButton logoutButton, DBLogoutCallback callback, String token){
        logoutButton.addDbLogoutCallback(callback);
        logoutButton.setToken(token);
    }

    /**
     * SDK内置注销功能
     */
    public static void logout(DBLogoutButton button){

        String logoutToken = button.getToken();
        // Same fallback as refreshToken: an empty bound token uses the stored user's token, or an
        // empty string when none is stored.
        if (TextUtils.isEmpty(logoutToken)) {
            try {
                CIAMUserInfoEntity userInfo = CiamUtil.getUserInfo();
                logoutToken = userInfo != null ? userInfo.getToken() : "";
            } catch (CIAMInitException e) {
                // Logout reports through the two-argument callbackToken, since no user info is
                // returned.
                button.post(() -> button.callbackToken(e.getCode(), e.getMessage()));
                return ;
            }
        }
        LogUtil.d("logoutToken    " + (TextUtils.isEmpty(logoutToken) ? "" : "***"));

        button.startLoading();
        CIAMClient.logout(logoutToken, new CommonCallback() {
            @Override
            public void onSuccess(int status, String msg) {

                button.stopLoading();
                // Success and failure are both delivered on the UI thread; the button's callback
                // decides from the status what follows.
                button.post(() -> button.callbackToken(status, msg));
            }

            @Override
            public void onFail(int status, String msg) {
                button.stopLoading();
                button.post(() -> button.callbackToken(status, msg));
            }
        });

    }

}
