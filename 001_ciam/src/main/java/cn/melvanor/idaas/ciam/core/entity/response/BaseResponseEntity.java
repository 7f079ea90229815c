/*
 * Read-only envelope that Gson fills through its fields; there are no setters, and T is whatever
 * payload type the caller parses data as.
 */
package cn.melvanor.idaas.ciam.core.entity.response;

/**
 * 解密后的服务端响应：code为0时data为业务数据
 */
public class BaseResponseEntity<T> {

    private int code;

    private String message;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
