/*
 * Error codes and Chinese messages used when a call fails to connect, a reply fails its signature
 * check, or parsing fails.
 */
package cn.melvanor.idaas.ciam.network.net;

public interface INetCodeAndMsg {
    /**
     * 网络错误码
     */
    int NET_ERROR_CODE = 10003;
    String NET_ERROR_MSG = "网络异常或中断";

    int CRYPTO_ERROR_CODE = 10004;
    String CRYPTO_ERROR_MSG = "数据异常或被篡改";

    int PARSE_ERROR_CODE = 10005;
    String PARSE_ERROR_MSG = "数据解析异常";
}
