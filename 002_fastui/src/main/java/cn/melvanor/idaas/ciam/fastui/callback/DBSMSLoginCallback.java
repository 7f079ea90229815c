/*
 * Callback that reports the state, message and user info of an SMS login.
 */
package cn.melvanor.idaas.ciam.fastui.callback;

import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;

/**
 * 短信登录回调
 */
public interface DBSMSLoginCallback {

    void onStateCallback(int state, String msg, CIAMUserInfoEntity userInfo);
}
