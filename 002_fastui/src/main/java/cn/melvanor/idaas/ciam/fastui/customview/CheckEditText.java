/*
 * Edit box that checks its text as it is typed, using a mode set by the checkMode attribute or by
 * setMode. It recolours the text with the pass or error colour and reports the result to an
 * optional OnCheckListener. The mode also picks a length filter, both at construction and in
 * setMode. A text watcher runs the check after each edit and, when isArrowClear is on, shows a
 * clear icon on the right while there is text. The focus listener hides that icon when focus is
 * lost, and a tap released on the icon empties the field, which runs the watcher again.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.melvanor.idaas.ciam.component.R;
import cn.melvanor.idaas.ciam.core.util.MatchUtil;

/**
 * <cn.melvanor.idaas.ciam.fastui.customview.CheckEditText
 * android:id="@+id/edt_pwd"
 * style="@style/etStyle_no_line"
 * android:layout_width="0dp"
 * android:layout_height="wrap_content"
 * android:layout_marginEnd="15dp"
 * android:background="@null"
 * android:hint="@string/hint_pwd"
 * android:inputType="textPassword"
 * android:maxLength="16"
 * app:checkMode="4"
 * app:drawableEnable="false" />
 * checkMode 模式状态 {NAME_MODE:姓名模式,PHONE_MODE:手机模式,IDENTITY_CARD_MODE:身份证模式,BADGE_CODE_MODE:兑换码模式,PHONE_CODE_MODE:手机验证码模式}
 * checkPassColor  合法情况下的字体颜色
 * checkErrorColor  非法情况下的字体颜色
 * drawableEnable 右侧清除注意图标是否开启
 */
public class CheckEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    private static final int IDENTITY_CARD_MODE = 0;
    public static final int NAME_MODE = 1;
    public static final int PHONE_MODE = 2;
    public static final int PHONE_CODE_MODE = 3;
    public static final int BADGE_CODE_MODE = 4;

    public static final int CHECK_EMPTY = 0;
    public static final int CHECKT_NOT_CORRECT = 11;

    private int position = 0;
    private int mode;
    private int mPassColor, mErrorColor;
    private boolean drawableEnable;
    private boolean isArrowClear = true;

    /**
     * Last results of the ID-card, phone and code checks, read back through isIdCard, isPhone and
     * isCode; each stays false until the first edit in its mode, and the results of the name and
     * badge modes are not kept.
     */
    private boolean isPhone, isCode, isIdCard;

    private Drawable mClearDrawable;
    private OnCheckListener mOnCheckListener;
    /**
     * Copy of the focus state kept by onFocusChange; setClearIconVisible will not show the icon
     * while it is false.
     */
    private boolean hasFocus;
    private Paint mPaint;

    public CheckEditText(Context context) {
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CheckEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckEditText);
        // Without the checkMode attribute the mode is -1, which matches no case, so no filter is
        // set and no check runs.
        mode = mTypedArray.getInt(R.styleable.CheckEditText_checkMode, -1);
        mPassColor = mTypedArray.getColor(R.styleable.CheckEditText_checkPassColor, getResources().getColor(R.color.text_default_dark));
        mErrorColor = mTypedArray.getColor(R.styleable.CheckEditText_checkErrorColor, getResources().getColor(R.color.text_error_color));
        drawableEnable = mTypedArray.getBoolean(R.styleable.CheckEditText_drawableEnable, true);
        // mTextWatcher is a field initialiser, which runs after super() returns, so it is already
        // non-null when it is registered here.
        this.addTextChangedListener(mTextWatcher);
        this.setOnFocusChangeListener(this);
        mTypedArray.recycle();
        // Runs after the attributes are read, because setTextMaxLength and the drawable setup
        // depend on mode and drawableEnable.
        init(context);
    }

    private void init(Context context) {
        setTextMaxLength();
        if (!drawableEnable) {
            return;
        }
        // Index 2 is the right drawable; one set in the layout is reused, otherwise the default
        // clear icon is loaded. Explicit bounds are needed because setCompoundDrawables draws with
        // the drawable's own bounds. The icon starts hidden even if text is already present.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, R.drawable.clear);
        }
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }


    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The check also runs for the empty text set by a clear tap; in PHONE_CODE_MODE, for
            // example, an empty field gives false and the error colour.
            checkInfo(s);
            if (isArrowClear) {
                setClearIconVisible(s.toString().length() > 0);
            }
        }
    };

    /**
     * Each case computes one boolean, applies the matching colour and calls only the listener
     * method for that mode; any other mode value does nothing.
     */
    private void checkInfo(Editable s) {
        switch (mode) {
            case IDENTITY_CARD_MODE:
                isIdCard = MatchUtil.checkIDNum(s.toString());
                setFontColor(isIdCard);
                if (mOnCheckListener != null) {
                    mOnCheckListener.checkIdCardResult(isIdCard);
                }
                break;
            case NAME_MODE:
                boolean isName = MatchUtil.checkName(s.toString());
                setFontColor(isName);
                if (mOnCheckListener != null) {
                    mOnCheckListener.checkNameResult(isName);
                }
                break;
            case PHONE_MODE:
                isPhone = MatchUtil.checkMobile(s.toString());
                setFontColor(isPhone);
                if (mOnCheckListener != null) {
                    mOnCheckListener.checkPhoneResult(isPhone);
                }
                break;
            case PHONE_CODE_MODE:
                // Valid only at exactly six characters: "12345" gives false and the error colour,
                // while "123456" gives true.
                isCode = s.toString().length() == 6;
                setFontColor(isCode);
                if (mOnCheckListener != null) {
                    mOnCheckListener.checkPhoneCodeResult(isCode);
                }
                break;
            case BADGE_CODE_MODE:
                boolean checkExchangeCode = MatchUtil.checkExchangeCode(s.toString());
                setFontColor(checkExchangeCode);
                if (mOnCheckListener != null) {
                    mOnCheckListener.checkExchangeCodeResult(checkExchangeCode);
                }
                break;
        }
    }

    /**
     * 设置字体颜色
     *
     * @param flag true 合法，false 非法
     */
    private void setFontColor(boolean flag) {
        if (flag) {
            setTextColor(mPassColor);
        } else {
            setTextColor(mErrorColor);
        }
    }

    /**
     * Sets limits of 18, 15, 11 and 6 for the ID, name, phone and code modes. setFilters replaces
     * every filter, including one from android:maxLength, so an XML maxLength of 16 is kept only
     * in a mode with no case here, such as 4.
     */
    private void setTextMaxLength() {
        switch (mode) {
            case IDENTITY_CARD_MODE:
                this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                break;
            case NAME_MODE:
                this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                break;
            case PHONE_MODE:
                this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
            case PHONE_CODE_MODE:
                this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;
        }
    }

    /**
     * 设置清除按钮的显示与隐藏，并调用setCompoundDrawables为EditText绘制上去
     */
    public void setClearIconVisible(boolean visible) {
        // With the drawable disabled, mClearDrawable was never loaded, so the method returns
        // before using it.
        if (!drawableEnable) return;
        // Showing needs focus, but hiding is always allowed.
        if (visible && !hasFocus) return;
        Drawable right = visible ? mClearDrawable : null;
        // Compound drawables are ordered left, top, right, bottom; only the right one is swapped
        // and the other three are kept.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置箭头是否带清除文本的功能
     */
    public void setArrowClear(boolean isArrowClear) {
        // The flag controls both the automatic icon toggling in the watcher and the tap-to-clear
        // in onTouchEvent.
        this.isArrowClear = isArrowClear;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, with width 300, paddingRight 10 and totalPaddingRight 60 (padding, icon and
        // drawable padding), a hit needs x between 240 and 290. With height 100 and an icon 40
        // high, iconTop is 30, so y must lie between 30 and 70.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isArrowClear && getCompoundDrawables()[2] != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int iconHeight = getCompoundDrawables()[2].getBounds().height();
                int iconTop = (getHeight() - iconHeight) / 2;
                boolean isInnerWidth = x > (getWidth() - getTotalPaddingRight()) &&
                        (x < ((getWidth() - getPaddingRight())));
                boolean isInnerHeight = (y > iconTop) && (y < (iconTop + iconHeight));
                if (isInnerWidth && isInnerHeight) {
                    this.setText("");
                }
            }
        }
        // The event still goes to the superclass, so the cursor and keyboard behave as usual,
        // including after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 设置输入监听
     */
    public void setOnCheckListener(OnCheckListener mOnCheckListener) {
        this.mOnCheckListener = mOnCheckListener;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // On gaining focus the icon returns only if text already exists.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMode(int mode) {
        // The filter is reapplied, but the current text is not checked again; the colour and
        // listener update on the next edit.
        this.mode = mode;
        setTextMaxLength();
    }

    public void setDrawableEnable(boolean drawableEnable) {
        // Only changes the flag read by setClearIconVisible; the clear drawable itself is loaded
        // in init, and only when the flag was true at construction.
        this.drawableEnable = drawableEnable;
    }

    public void setTextMaxLength(int maxLength) {
        // Replaces all filters with this one length; a later setMode to one of the four limited
        // modes overrides it.
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public boolean isPhone() {
        return isPhone;
    }

    public boolean isCode() {
        return isCode;
    }

    public boolean isIdCard() {
        return isIdCard;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the listener reference and stops the watcher once the view leaves the window, so
        // no checks run while it is detached.
        this.mOnCheckListener = null;
        this.removeTextChangedListener(mTextWatcher);
    }

    /**
     * Receives one result per edit, through the method that matches the current mode.
     */
    public interface OnCheckListener {
        void checkExchangeCodeResult(boolean result);

        void checkIdCardResult(boolean result);

        void checkNameResult(boolean result);

        void checkPhoneResult(boolean result);

        void checkPhoneCodeResult(boolean result);
    }

}
