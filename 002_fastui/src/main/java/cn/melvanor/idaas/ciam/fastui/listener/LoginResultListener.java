/*
 * Callback that reports a login result as a code, a message and user info.
 */
package cn.melvanor.idaas.ciam.fastui.listener;

import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;

public interface LoginResultListener {
    void onResult(int code, String msg, CIAMUserInfoEntity entity);
}
