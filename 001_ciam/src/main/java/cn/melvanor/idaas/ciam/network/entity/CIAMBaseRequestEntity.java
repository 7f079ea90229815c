/*
 * Setter-only envelope serialized by Gson; when it is passed to buildQueryString, its non-null
 * fields sort as data, iv, key, and sign is left out of the string.
 */
package cn.melvanor.idaas.ciam.network.entity;

/**
 * 加密后的请求体：SM2加密的SM4密钥与向量、SM4加密的业务数据、签名
 */
public class CIAMBaseRequestEntity {

    private String key;

    private String iv;

    private String data;

    private String sign;

    public void setKey(String key) {
        this.key = key;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
