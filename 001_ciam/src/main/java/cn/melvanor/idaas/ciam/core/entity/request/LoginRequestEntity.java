/*
 * Immutable SMS login body; Gson serializes its phone and code fields under these names.
 */
package cn.melvanor.idaas.ciam.core.entity.request;

/**
 * 短信登录请求参数
 */
public class LoginRequestEntity {

    private String phone;

    private String code;

    public LoginRequestEntity(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
