/*
 * A loading button that runs the SMS login flow: a click clears focus from the keyboard fields,
 * then passes the button to FlowHelper.smsLogin. It starts out disabled when attached; the
 * verification-code button's phone check enables it. The login result reaches a single
 * DBSMSLoginCallback on the UI thread.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.fastui.flow.FlowHelper;
import cn.melvanor.idaas.ciam.fastui.util.ViewFinder;
import cn.melvanor.idaas.ciam.fastui.callback.DBSMSLoginCallback;

/**
 * 验证码登录按钮
 */
public class DBSMSLoginButton extends DBLoadingButton {

    private DBSMSLoginCallback dbSmsLoginCallback;

    public DBSMSLoginButton(@NonNull Context context) {
        super(context);
    }

    public DBSMSLoginButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DBSMSLoginButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewClick() {
        super.onViewClick();
        // Any keyboard field that ViewFinder finds and that holds focus loses it before the login
        // flow starts.
        for (KeyboardEditText editText : ViewFinder.findKeyboardEditTexts(this)){
            if (editText.hasFocus()){
                editText.clearFocus();
            }
        }
        FlowHelper.smsLogin(DBSMSLoginButton.this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Disabled on every attach, which also undoes any earlier enabled state when the view is
        // re-attached.
        setEnabled(false);
    }

    public void addDBSMSLoginCallback(DBSMSLoginCallback dbSmsLoginCallback){
        this.dbSmsLoginCallback = dbSmsLoginCallback;
    }

    /**
     * 回调登录状态
     */
    public void callbackState(int code, String info, CIAMUserInfoEntity userInfoEntity){
        // Posted so the callback runs on the UI thread; the callback field is read when the post
        // runs.
        post(() -> {
            if (dbSmsLoginCallback != null){
                dbSmsLoginCallback.onStateCallback(code, info, userInfoEntity);
            }
        });
    }


}
