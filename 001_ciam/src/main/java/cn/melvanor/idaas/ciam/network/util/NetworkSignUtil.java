/*
 * Shares one SecureRandom for key bytes and turns an entity into a sorted name=value string for
 * signing.
 */
package cn.melvanor.idaas.ciam.network.util;

import com.google.gson.JsonElement;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名相关：随机密钥与待签名串
 */
public class NetworkSignUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param bits 位数，128位即16字节
     */
    public static byte[] generateRandomBytes(int bits) {
        // Integer division drops any remainder: 128 gives 16 bytes, and 130 also gives 16.
        byte[] bytes = new byte[bits / 8];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * 实体中非空字段（sign除外）按JSON字段名排序，以name=value用&amp;连接
     */
    public static String buildQueryString(Object entity) {
        // The tree comes from the shared Gson, so null fields are already absent and the keys are
        // serialized field names; TreeMap orders them by String order, which puts uppercase before
        // lowercase.
        Map<String, JsonElement> sorted = new TreeMap<>(DataConvertUtil.getGson().toJsonTree(entity).getAsJsonObject().asMap());
        sorted.remove("sign");
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : sorted.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // getAsString works only on primitive values; a nested object or array field throws,
            // so the entity must be flat.
            builder.append(entry.getKey()).append('=').append(entry.getValue().getAsString());
        }
        return builder.toString();
    }
}
