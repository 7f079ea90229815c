/*
 * These entry points build GET and POST requests and queue them on the shared client from
 * NetClient. That client must have been built first, through CIAMNet.init, or getClient returns
 * null. Calls are asynchronous, and ResponseCallbackWrapper turns each OkHttp result into the
 * caller's callback. The client's encryption interceptor rewrites the URL or body built here
 * before it is sent.
 */
package cn.melvanor.idaas.ciam.network.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET、POST请求
 */
public final class CIAMNetHelper {

    public static final MediaType CONTENT_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public static <T> void postRequest(String url, String data, ResponseCallback<T> callback) {
        // Passes null headers, which the four-argument overload skips entirely.
        postRequest(url, data, null, callback);
    }

    /**
     * The data string is sent as the raw JSON body; the interceptor later replaces it with an
     * encrypted envelope.
     */
    public static <T> void postRequest(String url, String data, Map<String, String> headers, ResponseCallback<T> callback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(CONTENT_TYPE_JSON, data));
        // 请求头做URLEncoder编码处理
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                // Null values are skipped, so a header is left out rather than sent empty.
                if (headers.get(key) == null) {
                    continue;
                }
                try {
                    // Values are URL-encoded, e.g. "a b" is sent as "a+b".
                    builder.addHeader(key, URLEncoder.encode(headers.get(key), StandardCharsets.UTF_8.name()));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported, so this is not expected; if it were thrown, only
                    // that header would be dropped.
                    e.printStackTrace();
                }
            }
        }
        // enqueue returns at once, and the callback runs later on an OkHttp dispatcher thread.
        NetClient.getClient().newCall(builder.build()).enqueue(new ResponseCallbackWrapper<>(callback));
    }

    /**
     * @param url   请求地址
     * @param param 业务参数
     */
    public static <T> void getRequest(String url, Map<String, Object> param, ResponseCallback<T> callback) {
        getRequest(url, param, null, callback);
    }

    /**
     * @param url     请求地址
     * @param param   业务参数
     * @param headers 请求头参数
     */
    public static <T> void getRequest(String url, Map<String, Object> param, Map<String, String> headers, ResponseCallback<T> callback) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        // With a null or empty map the URL is used exactly as given.
        if (param != null && !param.isEmpty()) {
            urlBuilder.append("?");
            // 参数名和值做URLEncoder编码处理
            try {
                for (String key : param.keySet()) {
                    // Order follows the map's key iteration, and values go through String.valueOf,
                    // so a null value becomes "null".
                    urlBuilder.append(URLEncoder.encode(key, StandardCharsets.UTF_8.name())).append("=")
                            .append(URLEncoder.encode(String.valueOf(param.get(key)), StandardCharsets.UTF_8.name())).append("&");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Drops the trailing "&", e.g. {a=1, b="x y"} gives "url?a=1&b=x+y".
            urlBuilder.delete(urlBuilder.length() - 1, urlBuilder.length());
        }

        Request.Builder builder = new Request.Builder().url(urlBuilder.toString());
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                if (headers.get(key) == null) {
                    continue;
                }
                // Unlike the POST path, GET header values are added without URL encoding.
                builder.addHeader(key, Objects.requireNonNull(headers.get(key)));
            }
        }

        NetClient.getClient().newCall(builder.build()).enqueue(new ResponseCallbackWrapper<>(callback));
    }
}
