/*
 * Hosts the login screen. It inflates the layout id passed in the intent's CiamClientRequestEntity
 * and registers itself with CallbackRegistry so that FlowHelper's results can close it. Every exit
 * sets RESULT_OK with a CIAMClientResponseEntity under CLIENT_RESPONSE. These exits are a bad
 * layout id, an uninitialised SDK, a success, a back press, or a dispatched result with the back
 * code. The caller therefore tells outcomes apart by the status inside that entity.
 */
package cn.melvanor.idaas.ciam.fastui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.melvanor.idaas.ciam.core.constants.ICIAMCodeAndMsg;
import cn.melvanor.idaas.ciam.core.constants.ICIAMConstant;
import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.core.util.CiamUtil;
import cn.melvanor.idaas.ciam.fastui.entity.CIAMClientResponseEntity;
import cn.melvanor.idaas.ciam.fastui.entity.CiamClientRequestEntity;
import cn.melvanor.idaas.ciam.fastui.listener.CallbackRegistry;
import cn.melvanor.idaas.ciam.fastui.listener.LoginResultListener;

public class LoginActivity extends BaseActivity implements LoginResultListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册关闭登陆页面监听
        CallbackRegistry.getInstance().register(this);

        // 获取用户所在app传入的Intent数据
        CiamClientRequestEntity requestEntity = getIntent().getParcelableExtra(ICIAMConstant.INTENT_DATA);
        // The request entity is assumed present; starting this activity without the INTENT_DATA
        // extra would fail here.
        int layoutId = requestEntity.getLayoutId();

        // An unset layout id of 0 returns PARAM_ERROR to the caller and finishes before any view
        // is inflated.
        if (layoutId == 0) {
            CIAMClientResponseEntity responseEntity = new CIAMClientResponseEntity(ICIAMCodeAndMsg.PARAM_ERROR_CODE, ICIAMCodeAndMsg.PARAM_ERROR_MSG);
            Intent intent = new Intent();
            intent.putExtra(ICIAMConstant.CLIENT_RESPONSE, responseEntity);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // Finishes with CIAM_UN_INIT when the core SDK has not been initialised, before any UI is
        // shown.
        if (!CiamUtil.checkInitState()) {
            CIAMClientResponseEntity responseEntity = new CIAMClientResponseEntity(ICIAMCodeAndMsg.CIAM_UN_INIT_CODE, ICIAMCodeAndMsg.CIAM_UN_INIT_MSG);
            Intent intent = new Intent();
            intent.putExtra(ICIAMConstant.CLIENT_RESPONSE, responseEntity);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // 设置状态栏样式
        Window window = this.getWindow();
        // The light-status-bar flag exists only from Android M and turns the status bar icons
        // dark, so they stay visible on the white bar set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        setContentView(layoutId);
    }


    /**
     * 登陆成功或流程取消时结束activity并返回结果
     *
     * @param status the status code
     * @param msg the message
     */
    @Override
    public void onResult(int status, String msg, CIAMUserInfoEntity userInfoEntity) {
        // Only success or back closes the screen. Failures dispatched by FlowHelper, such as a
        // wrong code or a send error, leave the user on the page to retry.
        if (status != ICIAMCodeAndMsg.CLIENT_SUCCESS && status != ICIAMCodeAndMsg.BACK_CODE){
            return;
        }
        // runOnUiThread lets setResult and finish run on the main thread whichever thread
        // dispatched the result.
        runOnUiThread(() -> {
            CIAMClientResponseEntity responseEntity = new CIAMClientResponseEntity(status, msg, userInfoEntity);
            Intent intent = new Intent();
            intent.putExtra(ICIAMConstant.CLIENT_RESPONSE, responseEntity);
            setResult(RESULT_OK, intent);
            this.finish();
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 卸载关闭页面监听
        CallbackRegistry.getInstance().unregister(this);
    }

    @Override
    public void onBackPressed() {
        CIAMClientResponseEntity responseEntity = new CIAMClientResponseEntity(ICIAMCodeAndMsg.BACK_CODE, ICIAMCodeAndMsg.BACK_MSG, null);
        Intent intent = new Intent();
        intent.putExtra(ICIAMConstant.CLIENT_RESPONSE, responseEntity);
        setResult(RESULT_OK, intent);
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would receive no response entity.
        super.onBackPressed();
    }
}
