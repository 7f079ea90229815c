/*
 * onCreate starts SDK initialisation with one interceptor built from the server extra, then binds
 * the login, token-login and logout buttons. Init, token-login and logout results are written to
 * the status line through their callbacks as they arrive. The login page's outcome comes back
 * through onActivityResult instead. Each result overwrites the previous text, so only the latest
 * is visible.
 */
package cn.melvanor.idaas.ciam.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.melvanor.idaas.ciam.core.CIAM;
import cn.melvanor.idaas.ciam.core.callback.CommonCallback;
import cn.melvanor.idaas.ciam.core.constants.ICIAMCodeAndMsg;
import cn.melvanor.idaas.ciam.core.constants.ICIAMConstant;
import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.fastui.CIAMFlow;
import cn.melvanor.idaas.ciam.fastui.entity.CIAMClientResponseEntity;
import cn.melvanor.idaas.ciam.stubs.CiamServerStub;

import java.util.ArrayList;

import okhttp3.Interceptor;

/**
 * A host app's page: initialises the SDK, opens its login page and binds its token-login and
 * logout buttons, showing each result. Its settings come as extras: the app ID, the config, and
 * the address of the server stand-in that every request is sent to.
 */
public class ExampleActivity extends Activity {

    /**
     * Intent extra keys; onCreate reads all three from the starting intent without checking them.
     */
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_CONFIG = "config";
    public static final String EXTRA_SERVER = "server";

    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        status = findViewById(R.id.status);

        ArrayList<Interceptor> interceptors = new ArrayList<>();
        // The list handed to CIAM.init holds only this one interceptor.
        interceptors.add(CiamServerStub.redirectTo(getIntent().getStringExtra(EXTRA_SERVER)));
        CIAM.init(this, getIntent().getStringExtra(EXTRA_APP_ID), getIntent().getStringExtra(EXTRA_CONFIG),
                interceptors, new CommonCallback() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        show("init: " + code);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        show("init failed: " + code + " " + msg);
                    }
                });

        // Login opens the page for a result, so its outcome is handled in onActivityResult rather
        // than by a callback here.
        findViewById(R.id.login).setOnClickListener(view -> CIAMFlow.login(this));
        CIAMFlow.refreshToken(findViewById(R.id.token_login),
                (code, msg, user) -> show("token login: " + describe(code, msg, user)));
        CIAMFlow.logout(findViewById(R.id.logout), (code, msg) -> show("logout: " + code + " " + msg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login page's request code with RESULT_OK and non-null data is handled; any
        // other result is ignored.
        if (requestCode == ICIAMCodeAndMsg.LOGIN_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The response's user may be null, which describe handles.
            CIAMClientResponseEntity response = data.getParcelableExtra(ICIAMConstant.CLIENT_RESPONSE);
            show("login: " + describe(response.getStatus(), response.getMsg(), response.getUserInfo()));
        }
    }

    private static String describe(int code, String msg, CIAMUserInfoEntity user) {
        // Without a user, only the code and message are shown; with one, the code, phone and token
        // appear on one line.
        return user == null ? code + " " + msg : code + " phone " + user.getPhone() + ", token " + user.getToken();
    }

    private void show(String text) {
        status.setText(text);
    }
}
