/*
 * One shared Gson instance serves all conversions, and getGson exposes it so that signing builds
 * its JSON tree with the same field names.
 */
package cn.melvanor.idaas.ciam.network.util;

import com.google.gson.Gson;

/**
 * 实体与JSON互转
 */
public class DataConvertUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String convertEntityToJson(Object entity) {
        return GSON.toJson(entity);
    }

    public static <T> T convertJsonToEntity(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
