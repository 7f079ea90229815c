/*
 * Exercises the built-in login page the way a person would. CIAMFlow.login starts LoginActivity
 * for a result from a plain host activity, openedPage builds the page from that intent, views are
 * found by class, and outcomes are read from the result intent's "client_response" extra. The
 * tests cover SMS login with its input checks and 60-second resend countdown, a rejected code, the
 * two ways to cancel, and pages that finish without showing their form.
 */
package cn.melvanor.idaas.ciam.fastui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.melvanor.idaas.ciam.component.R;
import cn.melvanor.idaas.ciam.core.CIAM;
import cn.melvanor.idaas.ciam.core.Sdk;
import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.fastui.activity.LoginActivity;
import cn.melvanor.idaas.ciam.fastui.customview.DBGetVerifyCodeButton;
import cn.melvanor.idaas.ciam.fastui.customview.DBLoginBackView;
import cn.melvanor.idaas.ciam.fastui.customview.DBPhoneNumEditText;
import cn.melvanor.idaas.ciam.fastui.customview.DBSMSLoginButton;
import cn.melvanor.idaas.ciam.fastui.customview.DBVerifyCodeEditText;
import cn.melvanor.idaas.ciam.fastui.entity.CIAMClientResponseEntity;
import cn.melvanor.idaas.ciam.fastui.util.ViewFinder;
import cn.melvanor.idaas.ciam.stubs.CiamServerStub;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    private static final String PHONE = "13812345678";

    private CiamServerStub server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new CiamServerStub();
        // Each test starts from a freshly initialised SDK that sends its requests to its own stub.
        assertEquals(10000, Sdk.init("app", server.register("app"), server.redirectInterceptor()));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the page from the intent the host sent, as the system would. */
    private LoginActivity openedPage() {
        // The host must have started the page for a result with request code 123.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(123, started.requestCode);
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // Idles 200 ms of main-looper time so that work the page posts during start-up has run
        // before the test touches its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return page;
    }

    private static <T extends View> T find(Activity page, Class<T> type) {
        // Returns null when no view of that class exists, which the refusal test relies on.
        return type.cast(ViewFinder.findViewByClass(page.getWindow().getDecorView(), type));
    }

    private static CIAMClientResponseEntity result(Activity page) {
        // Fails unless the page has finished with RESULT_OK.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent data = shadowOf(page).getResultIntent();
        return data.getParcelableExtra("client_response");
    }

    @Test
    public void personLogsInWithAnSmsCode() {
        AtomicInteger sent = new AtomicInteger();
        AtomicReference<CIAMUserInfoEntity> user = new AtomicReference<>();
        AtomicInteger loggedIn = new AtomicInteger();
        CIAMFlow.login(host, (state, msg) -> sent.set(state), (state, msg, info) -> {
            user.set(info);
            loggedIn.set(state);
        });
        LoginActivity page = openedPage();
        DBPhoneNumEditText phone = find(page, DBPhoneNumEditText.class);
        DBVerifyCodeEditText code = find(page, DBVerifyCodeEditText.class);
        DBGetVerifyCodeButton getCode = find(page, DBGetVerifyCodeButton.class);
        DBSMSLoginButton login = find(page, DBSMSLoginButton.class);

        // Seven digits leave get-code disabled, and the full number enables it. Login stays
        // disabled while the code field is empty.
        phone.setText("1381234");
        assertFalse(getCode.isEnabled());
        phone.setText(PHONE);
        assertTrue(getCode.isEnabled());
        assertFalse(login.isEnabled());

        getCode.performClick();
        // The send result arrives asynchronously through the first callback.
        Sdk.waitFor(() -> sent.get() != 0);
        assertEquals(10000, sent.get());
        String sms = server.latestCode(PHONE);
        // After idling, the button shows 60 seconds left and is disabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重试", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        // At 30 seconds the countdown is still running. Another 31 seconds passes the 60-second
        // mark, which re-enables the button with the re-get text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(getCode.isEnabled());
        assertEquals(page.getString(R.string.re_get_phone_code), getCode.getText().toString());

        // Five of the six code characters leave login disabled, and the whole code enables it.
        code.setText(sms.substring(0, 5));
        assertFalse(login.isEnabled());
        code.setText(sms);
        assertTrue(login.isEnabled());
        login.performClick();
        // Waits for both the login callback and the page finishing before checking either.
        Sdk.waitFor(() -> loggedIn.get() != 0 && page.isFinishing());
        assertEquals(10000, loggedIn.get());
        assertEquals(PHONE, user.get().getPhone());
        CIAMClientResponseEntity response = result(page);
        assertEquals(10000, response.getStatus());
        // The same token reaches the callback, the page result and CIAM's stored user.
        assertEquals(user.get().getToken(), response.getUserInfo().getToken());
        assertEquals(user.get().getToken(), CIAM.getUserInfo().getToken());
    }

    @Test
    public void wrongCodeKeepsThePageOpen() {
        AtomicInteger loggedIn = new AtomicInteger();
        CIAMFlow.login(host, (state, msg) -> { }, (state, msg, info) -> loggedIn.set(state));
        LoginActivity page = openedPage();
        find(page, DBPhoneNumEditText.class).setText(PHONE);
        find(page, DBVerifyCodeEditText.class).setText("000000");
        find(page, DBSMSLoginButton.class).performClick();
        Sdk.waitFor(() -> loggedIn.get() != 0);
        // The wrong code comes back as WRONG_CODE through the callback, and the page stays open
        // for another try.
        assertEquals(CiamServerStub.WRONG_CODE, loggedIn.get());
        assertFalse(page.isFinishing());
    }

    @Test
    public void backViewAndBackKeyCancel() {
        // The one-argument login passes no callbacks, so only the page result is checked.
        CIAMFlow.login(host);
        LoginActivity page = openedPage();
        find(page, DBLoginBackView.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The back view and the system back key both finish with RESULT_OK and status 10007.
        assertEquals(10007, result(page).getStatus());

        CIAMFlow.login(host);
        LoginActivity again = openedPage();
        again.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10007, result(again).getStatus());
    }

    @Test
    public void refusesLayoutZeroAndUninitialisedSdk() {
        // With layout 0 the page finishes with 10001 and inflates no form. With an SDK initialised
        // from an unknown config, it finishes with 10006.
        CIAMFlow.login(host, 0);
        LoginActivity page = openedPage();
        assertEquals(10001, result(page).getStatus());
        assertNull(find(page, DBPhoneNumEditText.class));

        assertEquals(10001, Sdk.init("app", "bm8ga2V5cw=="));
        CIAMFlow.login(host);
        page = openedPage();
        assertEquals(10006, result(page).getStatus());
        assertNull(find(page, DBPhoneNumEditText.class));
    }
}
