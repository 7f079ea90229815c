/*
 * Static validators for URLs, mobile numbers, various codes, names and 18-character ID numbers.
 * Each one returns false for null or empty input instead of throwing.
 */
package cn.melvanor.idaas.ciam.core.util;

import android.text.TextUtils;

public class MatchUtil {
    private MatchUtil() {
    }

    //是否链接
    public static boolean checkUrl(String url) {
        boolean result = false;
        if (url != null) {
            String regex = "^(http://|https://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";
            if (url.matches(regex)) {
                result = true;
            }
        }
        return result;
    }

    //是否手机号
    public static boolean checkMobile(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Accepts exactly 11 digits that start with 1.
        return str.matches("^1[0-9][0-9]\\d{8}$");
    }

    //是否验证码
    public static boolean checkVerify(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Only the length is checked, so any four characters pass.
        if (str.length() != 4) {
            return false;
        }
        return true;
    }

    //是否auth_code
    public static boolean checkAuthCode(String str) {
        // Requires an exact match with a fixed literal, including its trailing newline; any other
        // value, null included, fails.
        if (TextUtils.equals("AAAAAA==\n", str)) {
            return true;
        }
        return false;
    }

    //是否exchange_code
    public static boolean checkExchangeCode(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // At least nine characters of any kind.
        if (str.length() < 9) {
            return false;
        }
        return true;
    }

    //是否名称
    public static boolean checkName(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Two or more characters in the range U+4E00–U+9FA5, optionally followed by further such
        // runs, each preceded by a middle dot.
        String nameRegex = "[\\u4E00-\\u9FA5]{2,}(?:·[\\u4E00-\\u9FA5]{2,})*";
        return str.matches(nameRegex);
    }

    //是否身份证号
    public static boolean checkIDNum(String IDNum) {
        int[] weight = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};     //十七位数字本体码权重
        char[] validate = new char[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'}; //mod11,对应校验码字符值
        if (IDNum == null || IDNum.isEmpty()) {
            return false;
        }
        IDNum = IDNum.trim();
        if (IDNum.length() != 18) {
            return false;
        }
        // A masked 18-character value that contains *** is accepted without the checksum.
        if (IDNum.contains("***")) {
            return true;
        }
        char[] idcard = IDNum.toCharArray();
        int sum = 0;
        int mode = 0;
        for (int i = 0; i < weight.length; i++) {
            // Subtracting 48 turns a digit character into its value, since '0' is 48. For example,
            // a sum of 189 gives 189 % 11 = 2, so the last character must be X, or x, because it
            // is upper-cased before the comparison.
            sum += (idcard[i] - 48) * weight[i];
        }
        mode = sum % 11;
        if (mode < 0)
            return false;
        else
            return Character.toUpperCase(idcard[17]) == validate[mode];
    }

    //是否短信验证码
    public static boolean checkSmsYzm(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.length() != 6) {
            return false;
        }
        // Exactly six digits.
        return str.matches("^\\d{6}$");
    }

    public static boolean checkRzm(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Only the length is checked, so any eight characters pass.
        if (str.length() != 8) {
            return false;
        }
        return true;
    }


}
