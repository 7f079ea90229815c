/*
 * A loading button that starts the logout flow when clicked and hands the result to a single
 * registered DBLogoutCallback. It carries a token, set through setToken, for use by that flow.
 * callbackToken calls the listener directly on whatever thread calls it.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.melvanor.idaas.ciam.fastui.flow.FlowHelper;
import cn.melvanor.idaas.ciam.fastui.callback.DBLogoutCallback;

/**
 * 退出登录按钮
 */
public class DBLogoutButton extends DBLoadingButton {

    /**
     * Null until setToken is called.
     */
    private String token;

    private DBLogoutCallback dbLogoutCallback;

    public DBLogoutButton(@NonNull Context context) {
        super(context);
    }

    public DBLogoutButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DBLogoutButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewClick() {
        super.onViewClick();
        // Passes the button itself, so the flow has access to its token and to callbackToken.
        FlowHelper.logout(this);
    }

    public void addDbLogoutCallback(DBLogoutCallback dbLogoutCallback){
        this.dbLogoutCallback = dbLogoutCallback;
    }

    /**
     * 回调退出登录结果
     */
    public void callbackToken(int code, String info){
        // Not posted to the UI thread, unlike the SMS and verification-code buttons; the listener
        // runs on the caller's thread, and nothing happens when none is registered.
        if (dbLogoutCallback != null){
            dbLogoutCallback.onCallback(code, info);
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
