/*
 * Adapts OkHttp's Callback to ResponseCallback. Transport failures become NET_ERROR_CODE, and
 * statuses outside 2xx pass on their code and reason. 2xx bodies are parsed with Gson into the
 * callback's type argument, falling back to ResponseEntity's code and message when that parse
 * fails. Both callbacks run on OkHttp's thread.
 */
package cn.melvanor.idaas.ciam.network.net;

import cn.melvanor.idaas.ciam.network.util.DataConvertUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallbackWrapper<T> implements Callback {

    private final ResponseCallback<T> callback;

    public ResponseCallbackWrapper(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The IOException's detail is dropped; this includes the IOExceptions the encryption
        // interceptor throws.
        callback.onFail(INetCodeAndMsg.NET_ERROR_CODE, INetCodeAndMsg.NET_ERROR_MSG);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int code = response.code();
        // string() reads the body and closes it, so it can be read only once.
        String body = response.body().string();

        if (response.isSuccessful()) {
            // The first generic interface of the callback's class must be a parameterized type.
            // For example, new ResponseCallback<User>(){} yields User, while a lambda gives a
            // plain Class and a ClassCastException here.
            Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            T bodyData;
            try {
                //解析类型
                bodyData = DataConvertUtil.getGson().fromJson(body, type);
            } catch (Exception e) {
                //尝试再次解析为ResponseEntity类型
                try {
                    // This fallback reads code and message from a body that does not fit T, such
                    // as an error envelope.
                    ResponseEntity responseData = DataConvertUtil.getGson().fromJson(body, ResponseEntity.class);
                    callback.onFail(responseData.getCode(), responseData.getMessage());
                } catch (Exception ex) {
                    // Used when even the fallback parse fails.
                    callback.onFail(INetCodeAndMsg.PARSE_ERROR_CODE, INetCodeAndMsg.PARSE_ERROR_MSG);
                }
                return;
            }
            //回调
            callback.onSuccess(bodyData);
        } else {//code不正常
            //回调failer
            callback.onFail(code, response.message());
        }
    }
}
