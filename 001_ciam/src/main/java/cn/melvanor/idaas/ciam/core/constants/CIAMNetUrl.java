/*
 * Endpoint URL constants built by appending paths to BASE_URL, which points at the production host
 * by default.
 */
package cn.melvanor.idaas.ciam.core.constants;

public interface CIAMNetUrl {
    //正式地址
    String OFFICIAL_BASE_URL = "https://idaas.provider.example/";
    //测试地址
    String TEST_BASE_URL = "https://test.idaas.provider.example/";
    //默认连接正式地址
    String BASE_URL = OFFICIAL_BASE_URL;
    /**
     * These concatenations are compile-time constants, so they are inlined into callers; switching
     * BASE_URL to TEST_BASE_URL means recompiling every class that uses these fields.
     */
    String GET_USER_INFO = BASE_URL + "idaas/CIAM/app/getUserInfo";
    String CHECK_TOKEN = BASE_URL + "idaas/CIAM/app/checkToken";
    String INIT = BASE_URL + "idaas/CIAM/app/init";
    String SEND_SMS = BASE_URL + "idaas/CIAM/app/sendSMS";
    String LOGIN = BASE_URL + "idaas/CIAM/app/login";
    String REFRESH_TOKEN = BASE_URL + "idaas/CIAM/app/refreshToken";
    String LOGOUT = BASE_URL + "idaas/CIAM/app/userLogout";
}
