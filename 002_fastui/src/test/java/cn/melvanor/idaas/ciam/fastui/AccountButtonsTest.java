/*
 * Drives DBTokenLoginButton and DBLogoutButton hosted in a Robolectric activity against a
 * CiamServerStub. CIAMFlow binds each button to a callback. The helpers click the button and poll
 * until the callback writes a non-zero status. The tests compare those statuses, and the user
 * stored by CIAM, before and after each tap.
 */
package cn.melvanor.idaas.ciam.fastui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.melvanor.idaas.ciam.core.CIAM;
import cn.melvanor.idaas.ciam.core.Sdk;
import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.fastui.customview.DBLogoutButton;
import cn.melvanor.idaas.ciam.fastui.customview.DBTokenLoginButton;
import cn.melvanor.idaas.ciam.stubs.CiamServerStub;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountButtonsTest {

    private static final String PHONE = "13912345678";

    private CiamServerStub server;
    private String config;
    private DBTokenLoginButton tokenButton;
    private DBLogoutButton logoutButton;
    /**
     * Zero means no result yet. Each tap resets it, so a status left by an earlier tap can't end
     * the next wait.
     */
    private final AtomicInteger tokenState = new AtomicInteger();
    private final AtomicReference<CIAMUserInfoEntity> tokenUser = new AtomicReference<>();
    private final AtomicInteger logoutState = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = new CiamServerStub();
        config = server.register("app");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(host);
        tokenButton = new DBTokenLoginButton(host);
        logoutButton = new DBLogoutButton(host);
        layout.addView(tokenButton);
        layout.addView(logoutButton);
        host.setContentView(layout);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String login() {
        // Logs the fixed phone in through the stub and returns the token it receives.
        return Sdk.login(server, config, PHONE).getToken();
    }

    private int tapTokenLogin(String token) {
        tokenState.set(0);
        // The button is rebound before every click, so the latest callback and token apply. The
        // first test relies on a null token making the button refresh the stored one.
        CIAMFlow.refreshToken(tokenButton, (status, msg, user) -> {
            tokenUser.set(user);
            tokenState.set(status);
        }, token);
        tokenButton.performClick();
        Sdk.waitFor(() -> tokenState.get() != 0);
        return tokenState.get();
    }

    private int tapLogout() {
        logoutState.set(0);
        logoutButton.performClick();
        Sdk.waitFor(() -> logoutState.get() != 0);
        return logoutState.get();
    }

    @Test
    public void tokenLoginRefreshesTheStoredOrGivenToken() {
        String token = login();
        // A refresh yields a new token, and CIAM's stored user is updated to carry it.
        assertEquals(10000, tapTokenLogin(null));
        assertNotEquals(token, tokenUser.get().getToken());
        assertEquals(tokenUser.get().getToken(), CIAM.getUserInfo().getToken());

        // The pre-refresh token is no longer recognised by the server, while the current stored
        // token still refreshes.
        assertEquals(CiamServerStub.UNKNOWN_TOKEN, tapTokenLogin(token));
        assertEquals(10000, tapTokenLogin(CIAM.getUserInfo().getToken()));
    }

    @Test
    public void logoutForgetsTheStoredUser() {
        login();
        CIAMFlow.logout(logoutButton, (status, msg) -> logoutState.set(status));
        assertEquals(10000, tapLogout());
        assertNull(CIAM.getUserInfo());
        // After the stored user is cleared, a second logout is answered with UNKNOWN_TOKEN.
        assertEquals(CiamServerStub.UNKNOWN_TOKEN, tapLogout());
    }

    @Test
    public void buttonsReportUninitialisedSdk() {
        // Initialising with a config the stub never issued returns 10001. Both buttons then report
        // 10006, even when logout is given an explicit token.
        assertEquals(10001, Sdk.init("app", "bm8ga2V5cw=="));
        assertEquals(10006, tapTokenLogin(null));
        CIAMFlow.logout(logoutButton, (status, msg) -> logoutState.set(status), "some-token");
        assertEquals(10006, tapLogout());
    }
}
