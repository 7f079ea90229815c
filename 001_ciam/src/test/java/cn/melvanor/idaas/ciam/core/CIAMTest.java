/*
 * Robolectric tests that drive the SDK end to end against a CiamServerStub. Each test gets a fresh
 * server and config, initialises through Sdk.init with the server's redirect interceptor, then
 * calls CIAMClient and checks the callback code and the stored user. Each successful call here
 * returns 10000, while the server's constants name its own rejections.
 */
package cn.melvanor.idaas.ciam.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.core.util.CiamUtil;
import cn.melvanor.idaas.ciam.network.util.DataConvertUtil;
import cn.melvanor.idaas.ciam.stubs.CiamServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CIAMTest {

    private static final String PHONE = "13812345678";

    private CiamServerStub server;
    private String config;

    @Before
    public void setUp() throws Exception {
        server = new CiamServerStub();
        // register returns the config string used as init's second argument throughout this class.
        config = server.register("app");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CIAMUserInfoEntity login() {
        return Sdk.login(server, config, PHONE);
    }

    @Test
    public void initRefusesBadArgumentsAndLeavesSdkUninitialised() {
        // An empty app id, a config that is not Base64, and Base64 text without keys each return
        // 10001.
        assertEquals(10001, Sdk.init("", config));
        assertEquals(10001, Sdk.init("app", "not base64!"));
        assertEquals(10001, Sdk.init("app", Base64.encodeToString("no keys here".getBytes(), Base64.NO_WRAP)));
        Sdk.Result sms = new Sdk.Result();
        // After a refused init, sendSms answers 10006 at once; the code is read without await, so
        // the callback runs during the call, and no code is recorded for the phone.
        CIAMClient.sendSms(PHONE, sms);
        assertEquals(10006, (int) sms.code);
        assertNull(CIAM.getUserInfo());
        assertNull(server.latestCode(PHONE));
    }

    @Test
    public void initAnswersWithTheServersOutcome() {
        assertEquals(10000, Sdk.init("app", config, server.redirectInterceptor()));
        // Against a running server, an app id the server does not know comes back as the server's
        // UNKNOWN_APP code rather than an SDK code.
        assertEquals(CiamServerStub.UNKNOWN_APP, Sdk.init("other", config, server.redirectInterceptor()));
        server.stop();
        // With the server stopped, init returns 10003.
        assertEquals(10003, Sdk.init("app", config, server.redirectInterceptor()));
    }

    @Test
    public void storedUserIsProtected() {
        assertEquals(10000, Sdk.init("app", config, server.redirectInterceptor()));
        CiamUtil.saveUserInfo(DataConvertUtil.convertJsonToEntity(
                "{\"token\":\"secret-token\",\"phone\":\"" + PHONE + "\"}", CIAMUserInfoEntity.class));
        assertEquals("secret-token", CIAM.getUserInfo().getToken());
        assertEquals(PHONE, CIAM.getUserInfo().getPhone());
        // The raw preference value under "user" in ciam_config is Base64, and its decoded bytes
        // must not contain the token text.
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ciam_config", Context.MODE_PRIVATE).getString("user", "");
        assertFalse(new String(Base64.decode(stored, Base64.NO_WRAP)).contains("secret-token"));
        // Saving null clears the stored user.
        CiamUtil.saveUserInfo(null);
        assertNull(CIAM.getUserInfo());
    }

    @Test
    public void sendSmsDeliversACode() {
        assertEquals(10000, Sdk.init("app", config, server.redirectInterceptor()));
        Sdk.Result sms = new Sdk.Result();
        CIAMClient.sendSms(PHONE, sms);
        assertEquals(10000, sms.await());
        assertTrue(server.latestCode(PHONE).matches("\\d{6}"));
        Sdk.Result bad = new Sdk.Result();
        // For a two-digit phone, the code that comes back is the server's BAD_PHONE.
        CIAMClient.sendSms("12", bad);
        assertEquals(CiamServerStub.BAD_PHONE, bad.await());
    }

    @Test
    public void loginStoresTheUser() {
        CIAMUserInfoEntity user = login();
        assertNotNull(user.getToken());
        assertEquals(PHONE, user.getPhone());
        assertEquals(user.getToken(), CIAM.getUserInfo().getToken());

        // The stored user is cleared first, so the null check below shows that a failed login
        // stores nothing.
        CiamUtil.saveUserInfo(null);
        // Picks a code that always differs from the one sent: "000001" if the sent code is
        // "000000", otherwise "000000".
        String wrong = server.latestCode(PHONE).equals("000000") ? "000001" : "000000";
        Sdk.Login login = new Sdk.Login();
        CIAMClient.login(PHONE, wrong, login);
        assertEquals(CiamServerStub.WRONG_CODE, login.await());
        assertNull(CIAM.getUserInfo());
    }

    @Test
    public void refreshTokenReplacesTheStoredUser() {
        String token = login().getToken();
        Sdk.Login refresh = new Sdk.Login();
        CIAMClient.refreshToken(token, refresh);
        assertEquals(10000, refresh.await());
        // A refresh issues a different token and replaces the stored one with it.
        assertNotEquals(token, refresh.user.getToken());
        assertEquals(refresh.user.getToken(), CIAM.getUserInfo().getToken());

        Sdk.Login stale = new Sdk.Login();
        CIAMClient.refreshToken(token, stale);
        // The old token is no longer accepted, and the failed refresh leaves the stored user
        // unchanged.
        assertEquals(CiamServerStub.UNKNOWN_TOKEN, stale.await());
        assertEquals(refresh.user.getToken(), CIAM.getUserInfo().getToken());
    }

    @Test
    public void logoutClearsTheStoredUser() {
        String token = login().getToken();
        Sdk.Result logout = new Sdk.Result();
        CIAMClient.logout(token, logout);
        assertEquals(10000, logout.await());
        assertNull(CIAM.getUserInfo());

        Sdk.Result again = new Sdk.Result();
        CIAMClient.logout(token, again);
        // A second logout with the same token fails, and the stored user stays null.
        assertEquals(CiamServerStub.UNKNOWN_TOKEN, again.await());
        assertNull(CIAM.getUserInfo());
    }
}
