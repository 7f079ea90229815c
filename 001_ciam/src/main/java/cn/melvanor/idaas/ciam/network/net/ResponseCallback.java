package cn.melvanor.idaas.ciam.network.net;

/**
 * 网络请求回调
 */
public interface ResponseCallback<T> {

    /**
     * 请求成功回调
     */
    void onSuccess(T data);

    /**
     * 请求失败回调
     */
    void onFail(int code, String msg);
}
