/*
 * Immutable refresh body; Gson writes its single field under the key refreshToken.
 */
package cn.melvanor.idaas.ciam.core.entity.request;

/**
 * 刷新token请求参数
 */
public class RefreshTokenRequestEntity {

    private String refreshToken;

    public RefreshTokenRequestEntity(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
