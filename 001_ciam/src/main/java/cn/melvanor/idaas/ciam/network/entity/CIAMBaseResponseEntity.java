/*
 * Read-only envelope filled by Gson, with no setters; key, iv, data and sign are expected only
 * when code is 0, so any other code leaves just code and message to report.
 */
package cn.melvanor.idaas.ciam.network.entity;

/**
 * 加密的响应体：code为0时带有SM4加密的数据、SM2加密的密钥与向量和服务端签名
 */
public class CIAMBaseResponseEntity {

    private int code;

    private String message;

    private String data;

    private String key;

    private String iv;

    private String sign;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }

    public String getSign() {
        return sign;
    }
}
