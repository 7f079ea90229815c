/*
 * Read-only code and message pair that Gson fills; there are no setters.
 */
package cn.melvanor.idaas.ciam.network.net;

/**
 * 响应的code与message
 */
public class ResponseEntity {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
