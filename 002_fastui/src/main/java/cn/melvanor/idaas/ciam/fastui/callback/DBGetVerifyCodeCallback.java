/*
 * Callback that reports the state and message of a phone verification-code send.
 */
package cn.melvanor.idaas.ciam.fastui.callback;

/**
 * 获取手机验证码发送状态回调
 */
public interface DBGetVerifyCodeCallback {

    void onStateCallback(int state, String msg);

}
