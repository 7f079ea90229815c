/*
 * Callback that delivers the status, message and user info of a token login.
 */
package cn.melvanor.idaas.ciam.fastui.callback;

import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;

public interface DBTokenLoginCallback {

    /**
     * 令牌登录回调
     *
     * @param status 状态
     */
    void onCallback(int status, String msg, CIAMUserInfoEntity userInfo);

}
