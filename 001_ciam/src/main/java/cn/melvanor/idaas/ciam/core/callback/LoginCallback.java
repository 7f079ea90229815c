/*
 * Abstract login callback: success delivers a code, a message and the user info entity, while
 * failure carries only a code and a message.
 */
package cn.melvanor.idaas.ciam.core.callback;

import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;

/**
 * 登录回调
 */
public abstract class LoginCallback {

    public abstract void onSuccess(int code, String msg, CIAMUserInfoEntity userInfoEntity);

    public abstract void onFail(int code, String msg);
}
