/*
 * Configures the shared keyboard edit text as a numeric phone-code field and ties the SMS login
 * button's enabled state to validation results. On each phone-code check it finds the phone-number
 * field and the login button through ViewFinder. It then enables the button only when the code and
 * the phone number are both valid.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.melvanor.idaas.ciam.fastui.util.ViewFinder;

/**
 * 验证码输入框
 */
public class DBVerifyCodeEditText extends DBCommKeyboardEditText {
    public DBVerifyCodeEditText(@NonNull Context context) {
        super(context);
    }

    public DBVerifyCodeEditText(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DBVerifyCodeEditText(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cached phone field: while it is null, every code check retries the lookup, and after a match
     * it is reused.
     */
    private View dbPhoneEditText;

    @Override
    protected void initView() {
        super.initView();

        this.setMode(PHONE_CODE_MODE);
        this.setKeyType(KEY_TYPE_NUMBER);

        this.setOnCheckListener(new OnCheckListener() {
            @Override
            public void checkIdCardResult(boolean isRight) {

            }

            @Override
            public void checkPhoneResult(boolean isRight) {

            }

            // 验证码和手机号都有效时才启用登录按钮
            @Override
            public void checkPhoneCodeResult(boolean isRight) {
                if(dbPhoneEditText == null)
                    dbPhoneEditText = ViewFinder.findViewByClass(DBVerifyCodeEditText.this,DBPhoneNumEditText.class);

                // The button is looked up again on every check and is never cached.
                View dbSMSLoginButton = ViewFinder.findViewByClass(DBVerifyCodeEditText.this,DBSMSLoginButton.class);

                boolean allRight = false;
                // Example: a valid code with no phone field found, or with an invalid number,
                // leaves allRight false and disables the button.
                if(isRight && dbPhoneEditText != null) {
                    if(isRight && ((DBPhoneNumEditText)dbPhoneEditText).isPhone()) {
                        allRight = true;
                    }
                }

                // With no button found, the check changes nothing visible.
                if(dbSMSLoginButton != null)
                    dbSMSLoginButton.setEnabled(allRight);
            }

            @Override
            public void checkNameResult(boolean isRight) {

            }

            @Override
            public void checkExchangeCodeResult(boolean isRight) {

            }
        });
    }
}
