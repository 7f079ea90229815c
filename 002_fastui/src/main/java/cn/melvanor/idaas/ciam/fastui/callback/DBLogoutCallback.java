/*
 * Callback that reports the state and message of a logout.
 */
package cn.melvanor.idaas.ciam.fastui.callback;

/**
 * 退出登录回调
 */
public interface DBLogoutCallback {

    void onCallback(int state, String msg);

}
