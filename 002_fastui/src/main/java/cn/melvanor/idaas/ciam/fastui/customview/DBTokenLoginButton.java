/*
 * A loading button that starts the token-refresh login flow when clicked and reports the outcome,
 * including user info, to a single registered DBTokenLoginCallback. It carries a token, set
 * through setToken, for that flow.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.melvanor.idaas.ciam.core.entity.response.CIAMUserInfoEntity;
import cn.melvanor.idaas.ciam.fastui.flow.FlowHelper;
import cn.melvanor.idaas.ciam.fastui.callback.DBTokenLoginCallback;

/**
 * token登录按钮
 */
public class DBTokenLoginButton extends DBLoadingButton {

    /**
     * Null until setToken is called.
     */
    private String token;

    private DBTokenLoginCallback dbTokenLoginCallback;

    public DBTokenLoginButton(@NonNull Context context) {
        super(context);
    }

    public DBTokenLoginButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DBTokenLoginButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewClick() {
        super.onViewClick();
        // Passes the button itself, giving the flow access to its token and to callbackToken.
        FlowHelper.refreshToken(this);
    }

    public void addDBTokenLoginCallback(DBTokenLoginCallback dbTokenLoginCallback){
        this.dbTokenLoginCallback = dbTokenLoginCallback;
    }

    /**
     * 回调token登录结果
     */
    public void callbackToken(int code, String info, CIAMUserInfoEntity userInfoEntity){
        // Called directly rather than posted, so the listener runs on the caller's thread; nothing
        // happens when no listener is registered.
        if (dbTokenLoginCallback != null){
            dbTokenLoginCallback.onCallback(code, info, userInfoEntity);
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
