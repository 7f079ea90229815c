/*
 * The logged-in user's token and phone, filled by Gson; the tests save it and read both values
 * back through CIAM.getUserInfo.
 */
package cn.melvanor.idaas.ciam.core.entity.response;

import java.io.Serializable;

/**
 * 用户信息
 */
public class CIAMUserInfoEntity implements Serializable {

    private String token;

    private String phone;

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }
}
