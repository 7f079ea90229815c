/*
 * This interceptor encrypts every outgoing request body or query, signs it, and turns the signed,
 * encrypted reply back into plain JSON. A fresh random key and IV are generated per call and used
 * with s4e. The key and IV each travel wrapped as Base64, then s2e, then KeyUtil.encode, then
 * Base64. A reply goes through signature check, key/IV unwrapping, s4d decryption and a rebuilt
 * body of code, message and data. Failures before sending become IOExceptions; failures after the
 * reply become replacement bodies carrying error codes.
 */
package cn.melvanor.idaas.ciam.network.net;

import android.util.Base64;

import cn.melvanor.idaas.ciam.network.DataConvert;
import cn.melvanor.idaas.ciam.network.entity.CIAMBaseRequestEntity;
import cn.melvanor.idaas.ciam.network.entity.CIAMBaseResponseEntity;
import cn.melvanor.idaas.ciam.network.util.DataConvertUtil;
import cn.melvanor.idaas.ciam.network.util.KeyUtil;
import cn.melvanor.idaas.ciam.network.util.NetworkSignUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class EncryptionInterceptor implements Interceptor {

    /**
     * Rewrites the request, proceeds down the chain and rewrites a successful response. Multipart
     * bodies skip both steps.
     */
    private Response handleRequest(Chain chain, Request request) throws IOException {
        Charset charset = StandardCharsets.UTF_8;
        String method = request.method().toLowerCase().trim();
        HttpUrl urlInstance = request.url();
        String url = urlInstance.scheme() + "://" + urlInstance.host() + ":" + urlInstance.port() + urlInstance.encodedPath().trim();

        // A new key and IV for each request, so no two calls share them.
        byte[] key = NetworkSignUtil.generateRandomBytes(128);
        byte[] iv = NetworkSignUtil.generateRandomBytes(128);
        String base64Key = Base64.encodeToString(key, Base64.NO_WRAP);
        // Wrapping the key: its Base64 text goes through s2e, then KeyUtil.encode, then Base64
        // again; the response side reverses these steps.
        byte[] doubleEncryptedKey = DataConvert.getInstance().s2e(base64Key.getBytes(StandardCharsets.UTF_8));
        byte[] finalEncryptedKey = KeyUtil.encode(doubleEncryptedKey);
        String encryptedKey = Base64.encodeToString(finalEncryptedKey, Base64.NO_WRAP);
        String base64Iv = Base64.encodeToString(iv, Base64.NO_WRAP);
        byte[] doubleEncryptedIv = DataConvert.getInstance().s2e(base64Iv.getBytes(StandardCharsets.UTF_8));
        byte[] finalEncryptedIv = KeyUtil.encode(doubleEncryptedIv);
        String encryptedIv = Base64.encodeToString(finalEncryptedIv, Base64.NO_WRAP);

        // A GET or DELETE without a query string is sent unchanged, yet its response is still
        // decrypted below.
        if (method.equals("get") || method.equals("delete")) {
            if (urlInstance.encodedQuery() != null) {
                try {
                    Set<String> names = urlInstance.queryParameterNames();
                    Map<String, Object> paramMaps = new HashMap<>();
                    for (String name : names) {
                        // queryParameter yields only the first value, so a repeated name keeps
                        // just its first occurrence.
                        paramMaps.put(name, urlInstance.queryParameter(name));
                    }
                    // A UUID string has 36 characters including four dashes, so 32 hex characters
                    // remain and substring keeps them all.
                    String requestId = UUID.randomUUID().toString().replace("-", "").substring(0, 32);
                    // Added after the copied parameters, so a query parameter named timestamp or
                    // requestId is overwritten.
                    paramMaps.put("timestamp", System.currentTimeMillis());
                    paramMaps.put("requestId", requestId);
                    String jsonBody = DataConvertUtil.getGson().toJson(paramMaps);
                    byte[] encryptedData = DataConvert.getInstance().s4e(jsonBody.getBytes(), key, iv);
                    String effectiveData = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
                    CIAMBaseRequestEntity entity = new CIAMBaseRequestEntity();
                    entity.setKey(encryptedKey);
                    entity.setIv(encryptedIv);
                    entity.setData(effectiveData);
                    // Signed while the entity's sign is still unset; the signature then travels as
                    // its own query parameter.
                    final String sortParam = NetworkSignUtil.buildQueryString(entity);
                    byte[] signature = DataConvert.getInstance().s2s(sortParam.getBytes(StandardCharsets.UTF_8));
                    final String base64Signature = Base64.encodeToString(signature, 0, signature.length, Base64.NO_WRAP);
                    // The original query is replaced and now exists only inside the encrypted
                    // data.
                    String newUrl = String.format("%s?iv=%s&key=%s&sign=%s&data=%s",
                            url,
                            URLEncoder.encode(encryptedIv, StandardCharsets.UTF_8.name()),
                            URLEncoder.encode(encryptedKey, StandardCharsets.UTF_8.name()),
                            URLEncoder.encode(base64Signature, StandardCharsets.UTF_8.name()),
                            URLEncoder.encode(effectiveData, StandardCharsets.UTF_8.name())
                    );
                    request = request.newBuilder().url(newUrl).build();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrown as IOException so OkHttp fails the call and ResponseCallbackWrapper
                    // reports NET_ERROR_CODE.
                    throw new IOException(e);
                }
            }
        } else {
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(charset);
                    if (contentType.type().equalsIgnoreCase("multipart")) {
                        // Returns straight away, so a multipart response is also passed back
                        // untouched.
                        return chain.proceed(request);
                    }
                }
                try {
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    // The whole body is read using the content type's charset, defaulting to
                    // UTF-8.
                    String rawBody = buffer.readString(charset).trim();
                    final String urlEncodedData = URLEncoder.encode(rawBody, StandardCharsets.UTF_8.name());
                    final String decodedData = URLDecoder.decode(urlEncodedData, StandardCharsets.UTF_8.name());
                    byte[] encryptedData = DataConvert.getInstance().s4e(decodedData.getBytes(), key, iv);
                    String effectiveData = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
                    CIAMBaseRequestEntity entity = new CIAMBaseRequestEntity();
                    entity.setKey(encryptedKey);
                    entity.setIv(encryptedIv);
                    entity.setData(effectiveData);
                    final String sortParam = NetworkSignUtil.buildQueryString(entity);
                    byte[] signature = DataConvert.getInstance().s2s(sortParam.getBytes(StandardCharsets.UTF_8));
                    final String base64Signature = Base64.encodeToString(signature, 0, signature.length, Base64.NO_WRAP);
                    // Set after signing, so the signed string is built while sign is empty.
                    entity.setSign(base64Signature);
                    // Keeps the original content type, which may be null.
                    RequestBody encryptedBody = RequestBody.create(contentType, DataConvertUtil.convertEntityToJson(entity).getBytes());
                    Request.Builder builder = request.newBuilder();
                    // Only post and put are given the new body; other methods keep the body copied
                    // by newBuilder.
                    switch (method) {
                        case "post":
                            builder.post(encryptedBody);
                            break;
                        case "put":
                            builder.put(encryptedBody);
                            break;
                    }
                    request = builder.build();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException(e);
                }
            }
        }

        Response response = chain.proceed(request);
        // Responses with a status outside 2xx pass through unchanged.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                try {
                    BufferedSource source = responseBody.source();
                    // Pulls the entire body into the buffer; clone reads a copy and leaves the
                    // source intact.
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.buffer();
                    MediaType mediaType = responseBody.contentType();
                    if (mediaType != null) {
                        charset = mediaType.charset(charset);
                    }
                    String body = buffer.clone().readString(charset);
                    CIAMBaseResponseEntity entity = DataConvertUtil.convertJsonToEntity(body, CIAMBaseResponseEntity.class);
                    String base64Data = entity.getData();
                    int code = entity.getCode();
                    JsonObject selfData = new JsonObject();
                    selfData.addProperty("code", code);
                    selfData.addProperty("message", entity.getMessage());
                    // Only code 0 carries a signature and encrypted data; other codes keep just
                    // code and message.
                    if (code == 0) {
                        final String param = NetworkSignUtil.buildQueryString(entity);
                        // Verifies with the same field-ordering helper used to sign requests.
                        boolean verify = DataConvert.getInstance().s2v(param.getBytes(StandardCharsets.UTF_8), Base64.decode(entity.getSign(), Base64.NO_WRAP));
                        if (verify) {
                            // Reverses the request-side wrapping: Base64, KeyUtil.decode, s2d,
                            // then Base64 again to get the raw key; the IV follows the same steps.
                            byte[] doubleEncryptedKeyBytes = Base64.decode(entity.getKey(), Base64.NO_WRAP);
                            byte[] derEncryptedKey = KeyUtil.decode(doubleEncryptedKeyBytes);
                            byte[] doubleKey = DataConvert.getInstance().s2d(derEncryptedKey);
                            byte[] baseDeKey = Base64.decode(new String(doubleKey), Base64.NO_WRAP);

                            byte[] doubleEncryptedIvBytes = Base64.decode(entity.getIv(), Base64.NO_WRAP);
                            byte[] derEncryptedIv = KeyUtil.decode(doubleEncryptedIvBytes);
                            byte[] doubleIv = DataConvert.getInstance().s2d(derEncryptedIv);
                            byte[] baseDeIv = Base64.decode(new String(doubleIv), Base64.NO_WRAP);

                            byte[] encryptedBytes = Base64.decode(base64Data, Base64.NO_WRAP);
                            byte[] decryptedBody = DataConvert.getInstance().s4d(encryptedBytes, baseDeKey, baseDeIv);
                            // The decrypted text must be a JSON object; an array or invalid text
                            // throws and ends in the parse-error body.
                            selfData.add("data", JsonParser.parseString(new String(decryptedBody)).getAsJsonObject());
                            ResponseBody redirectBody = ResponseBody.create(mediaType, selfData.toString());
                            return response.newBuilder()
                                    .body(redirectBody)
                                    .build();
                        } else {
                            // The HTTP status stays successful, so a failed check reaches the
                            // caller only through code 10004 in the body.
                            selfData.addProperty("code", INetCodeAndMsg.CRYPTO_ERROR_CODE);
                            selfData.addProperty("message", INetCodeAndMsg.CRYPTO_ERROR_MSG);
                            ResponseBody redirectBody = ResponseBody.create(mediaType, selfData.toString());
                            return response.newBuilder()
                                    .body(redirectBody)
                                    .build();
                        }
                    } else {
                        ResponseBody redirectBody = ResponseBody.create(mediaType, selfData.toString());
                        return response.newBuilder()
                                .body(redirectBody)
                                .build();
                    }
                } catch (Exception e) {
                    // Any failure in parsing, verifying or decrypting, including a missing field,
                    // ends here as code 10005.
                    JsonObject failure = new JsonObject();
                    failure.addProperty("code", INetCodeAndMsg.PARSE_ERROR_CODE);
                    failure.addProperty("message", INetCodeAndMsg.PARSE_ERROR_MSG);
                    return response.newBuilder()
                            .body(ResponseBody.create(responseBody.contentType(), failure.toString()))
                            .build();
                }
            }
        }
        // Reached for a non-2xx status or a response without a body.
        return response;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return handleRequest(chain, chain.request());
    }
}
