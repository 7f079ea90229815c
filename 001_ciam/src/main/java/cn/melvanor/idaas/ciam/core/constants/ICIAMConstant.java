/*
 * String keys shared by intents and by the SharedPreferences file that holds the cached user.
 */
package cn.melvanor.idaas.ciam.core.constants;

public interface ICIAMConstant {

    //intent所使用的key
    String INTENT_DATA = "intent_data";
    //传至客户端的登录信息
    String CLIENT_RESPONSE = "client_response";
    //sp存储的文件位置
    String CIAM_SP_NAME = "ciam_config";
    //用户信息
    String USER = "user";
}
