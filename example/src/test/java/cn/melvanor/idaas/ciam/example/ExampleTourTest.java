/*
 * Plays the example host through init, SMS login, token login and logout, with a CiamServerStub
 * supplying the config and the address requests go to. Each step clicks a real view and then waits
 * until the status line shows the expected prefix. The login step relays the finished page's
 * result code and intent back into the host by hand through receiveResult.
 */
package cn.melvanor.idaas.ciam.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.melvanor.idaas.ciam.core.Sdk;
import cn.melvanor.idaas.ciam.fastui.activity.LoginActivity;
import cn.melvanor.idaas.ciam.fastui.customview.DBGetVerifyCodeButton;
import cn.melvanor.idaas.ciam.fastui.customview.DBPhoneNumEditText;
import cn.melvanor.idaas.ciam.fastui.customview.DBSMSLoginButton;
import cn.melvanor.idaas.ciam.fastui.customview.DBVerifyCodeEditText;
import cn.melvanor.idaas.ciam.fastui.util.ViewFinder;
import cn.melvanor.idaas.ciam.stubs.CiamServerStub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Plays a person through the example app against the server stand-in and prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class ExampleTourTest {

    private static final String PHONE = "13800138000";

    /**
     * Returns a plain View, so callers cast it to the type they asked for; null means no view
     * matched.
     */
    private static View find(Activity activity, Class<?> type) {
        return ViewFinder.findViewByClass(activity.getWindow().getDecorView(), type);
    }

    /** Waits until the status line starts with prefix, then prints it. */
    private static void screen(TextView status, String prefix) {
        // Polls with Sdk.waitFor, because each status update follows an asynchronous request.
        Sdk.waitFor(() -> status.getText().toString().startsWith(prefix));
        System.out.println("[example] screen shows: " + status.getText());
    }

    @Test
    public void tour() throws Exception {
        CiamServerStub server = new CiamServerStub();
        Intent start = new Intent().putExtra(ExampleActivity.EXTRA_APP_ID, "example-app")
                .putExtra(ExampleActivity.EXTRA_CONFIG, server.register("example-app"))
                .putExtra(ExampleActivity.EXTRA_SERVER, server.address());
        // setup runs onCreate, which starts initialisation against the stub.
        ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class, start).setup().get();
        TextView status = host.findViewById(R.id.status);
        screen(status, "init: 10000");

        host.findViewById(R.id.login).performClick();
        // Login starts the page for a result, and the test builds the page from that intent.
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, opened.intent).setup().get();
        // 200 ms of looper time lets the page's start-up work run before the phone is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((DBPhoneNumEditText) find(page, DBPhoneNumEditText.class)).setText(PHONE);
        System.out.println("[example] typed phone " + PHONE + ", tapped get-code");
        find(page, DBGetVerifyCodeButton.class).performClick();
        // The code is read from the stub once it has recorded one for this phone.
        Sdk.waitFor(() -> server.latestCode(PHONE) != null);
        String code = server.latestCode(PHONE);
        System.out.println("[example] the phone received code " + code);
        ((DBVerifyCodeEditText) find(page, DBVerifyCodeEditText.class)).setText(code);
        find(page, DBSMSLoginButton.class).performClick();
        Sdk.waitFor(page::isFinishing);
        // The host receives the finished page's result code and intent, which triggers its
        // onActivityResult.
        shadowOf(host).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        screen(status, "login: 10000");

        // Waiting on each prefix orders the steps, so logout is tapped only after token login has
        // shown its result.
        host.findViewById(R.id.token_login).performClick();
        screen(status, "token login: 10000");
        host.findViewById(R.id.logout).performClick();
        screen(status, "logout: 10000");
        assertTrue(status.getText().toString().startsWith("logout: 10000"));
        server.stop();
    }
}
