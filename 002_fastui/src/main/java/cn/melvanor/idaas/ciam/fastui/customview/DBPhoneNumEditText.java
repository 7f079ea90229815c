/*
 * A keyboard edit text preset to phone mode with the numeric key type.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 手机号输入框
 */
public class DBPhoneNumEditText extends DBCommKeyboardEditText {

    public DBPhoneNumEditText(@NonNull Context context) {
        super(context);
    }

    public DBPhoneNumEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DBPhoneNumEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        // Set after the parent's initView so these values take the place of whatever defaults the
        // parent applies.
        setMode(PHONE_MODE);
        setKeyType(KEY_TYPE_NUMBER);
    }

}
