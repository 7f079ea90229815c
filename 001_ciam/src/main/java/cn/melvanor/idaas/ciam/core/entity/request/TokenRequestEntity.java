/*
 * Immutable body carrying one token, written by Gson under the key token.
 */
package cn.melvanor.idaas.ciam.core.entity.request;

/**
 * 注销登录请求参数
 */
public class TokenRequestEntity {

    private String token;

    public TokenRequestEntity(String token) {
        this.token = token;
    }
}
