/*
 * Input field that switches its soft keyboard between digits and plain text by setting the input
 * type.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 可指定键盘类型的输入框
 */
public class KeyboardEditText extends CheckEditText {

    /**
     * 数字键盘（手机号、验证码）
     */
    public static final int KEY_TYPE_NUMBER = 0;

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any value other than KEY_TYPE_NUMBER gives plain text, and the call replaces whatever input
     * type the layout set.
     */
    public void setKeyType(int keyType) {
        setInputType(keyType == KEY_TYPE_NUMBER ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }
}
