/*
 * Token and phone from login or refresh, reachable only through reflection such as Gson.
 */
package cn.melvanor.idaas.ciam.core.entity.response;

/**
 * 登录、刷新token的响应数据
 */
public class LoginResponseEntity {

    private String token;

    private String phone;
}
