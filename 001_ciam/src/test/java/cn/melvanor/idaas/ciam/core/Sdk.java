/*
 * Callback recorders and blocking helpers for Robolectric tests. Each recorder sets volatile
 * fields from a callback, and await polls them while draining the main looper so that callbacks
 * posted to the main thread can run. init returns the code its callback received, and login
 * asserts 10000 at each of its three steps.
 */
package cn.melvanor.idaas.ciam.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import cn.melvanor.idaas.ciam.core.callback.CommonCallback;
import cn.melvanor.idaas.ciam.core.callback.LoginCallback;
import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.stubs.CiamServerStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;

import org.robolectric.RuntimeEnvironment;

/** Test helper: records callbacks and waits for them while the main looper runs. */
public final class Sdk {

    public static final class Result extends CommonCallback {
        public volatile Integer code;
        public volatile String msg;

        @Override
        public void onSuccess(int code, String msg) {
            // msg is written before the volatile code, so once await sees code set, msg is visible
            // too.
            this.msg = msg;
            this.code = code;
        }

        @Override
        public void onFail(int code, String msg) {
            // Failures are recorded the same way as successes, so only the code tells them apart.
            onSuccess(code, msg);
        }

        public int await() {
            waitFor(() -> code != null);
            return code;
        }
    }

    public static final class Login extends LoginCallback {
        public volatile Integer code;
        public volatile CIAMUserInfoEntity user;

        @Override
        public void onSuccess(int code, String msg, CIAMUserInfoEntity user) {
            // user is set before code for the same visibility reason; onFail leaves user null.
            this.user = user;
            this.code = code;
        }

        @Override
        public void onFail(int code, String msg) {
            this.code = code;
        }

        public int await() {
            waitFor(() -> code != null);
            return code;
        }
    }

    public static void waitFor(BooleanSupplier done) {
        // A 15-second deadline; each pass runs the pending main-looper tasks, then sleeps 5 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop so that a timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** CIAM.init with the test application's context; returns the code its callback gets. */
    public static int init(String appId, String config, Interceptor... interceptors) {
        Result result = new Result();
        // The varargs become a fresh ArrayList; with no interceptors, an empty list is passed.
        CIAM.init(RuntimeEnvironment.getApplication(), appId, config,
                new ArrayList<>(Arrays.asList(interceptors)), result);
        return result.await();
    }

    /** Initialises against the stand-in, then logs phone in with the code it sent; returns the user. */
    public static CIAMUserInfoEntity login(CiamServerStub server, String config, String phone) {
        assertEquals(10000, init("app", config, server.redirectInterceptor()));
        Result sms = new Result();
        CIAMClient.sendSms(phone, sms);
        assertEquals(10000, sms.await());
        Login login = new Login();
        // Uses the code the server recorded for this phone after the SMS step.
        CIAMClient.login(phone, server.latestCode(phone), login);
        assertEquals(10000, login.await());
        return login.user;
    }
}
