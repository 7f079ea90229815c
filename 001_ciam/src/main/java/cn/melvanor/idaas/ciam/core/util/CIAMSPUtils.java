/*
 * Static helpers that read and write typed values in the private SharedPreferences file named by
 * CIAM_SP_NAME, so every key used here shares one namespace. Each writer calls commit(), which
 * writes synchronously and returns a success flag that these methods ignore.
 */
package cn.melvanor.idaas.ciam.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melvanor.idaas.ciam.core.constants.ICIAMConstant;

public class CIAMSPUtils{

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(ICIAMConstant.CIAM_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(ICIAMConstant.CIAM_SP_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * Storing an empty string under a key is how CiamUtil.saveUserInfo clears the cached user.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(ICIAMConstant.CIAM_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(ICIAMConstant.CIAM_SP_NAME, Context.MODE_PRIVATE);
        // A missing key reads as an empty string rather than null, which is the case
        // CiamUtil.getUserInfo tests with isEmpty.
        return preferences.getString(key, "");
    }

    public static void putInt(Context context, String key, int data) {
        SharedPreferences preferences = context.getSharedPreferences(ICIAMConstant.CIAM_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, data);
        edit.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(ICIAMConstant.CIAM_SP_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    /**
     * A missing key reads as -1, so a stored -1 cannot be told apart from an absent value;
     * getLong(context, key) behaves the same way.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static void putLong(Context context, String key, long data) {
        SharedPreferences preferences = context.getSharedPreferences(ICIAMConstant.CIAM_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, data);
        edit.commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(ICIAMConstant.CIAM_SP_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, -1);
    }
}
