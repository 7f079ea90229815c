/*
 * Edit box that takes its background, drawable padding, horizontal padding and text size from the
 * CiamComm attributes and applies them at construction. Setters change each value later and
 * reapply it to the view.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import cn.melvanor.idaas.ciam.component.R;
import cn.melvanor.idaas.ciam.fastui.util.DensityUtils;

public class DBEditText extends AppCompatEditText {

    private Drawable mBackground;
    private float mDrawablePadding, mPadding, mTextSize;

    public DBEditText(@NonNull Context context) {
        this(context, null);
    }

    public DBEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DBEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * getDimension returns pixels, and the defaults go through dpToPx: 15dp drawable padding, 8dp
     * horizontal padding and a 15dp text size. Without ciam_background the drawable is null, and
     * setBackground(null) removes the theme background. Vertical padding is always set to 0.
     */
    protected void initAttrs(AttributeSet attrs) {
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CiamComm);
        mBackground = mTypedArray.getDrawable(R.styleable.CiamComm_ciam_background);
        mDrawablePadding = mTypedArray.getDimension(R.styleable.CiamComm_ciam_drawablePadding, DensityUtils.dpToPx(getContext(), 15.0F));
        mPadding = mTypedArray.getDimension(R.styleable.CiamComm_ciam_padding, DensityUtils.dpToPx(getContext(), 8.0F));
        mTextSize = mTypedArray.getDimension(R.styleable.CiamComm_ciam_textSize, DensityUtils.dpToPx(getContext(), 15.0F));
        mTypedArray.recycle();
        setBackground(mBackground);
        setCompoundDrawablePadding((int) mDrawablePadding);
        getPaint().setTextSize(mTextSize);
        this.setPadding((int) mPadding, 0, (int) mPadding, 0);
    }

    public void setDBBackground(Drawable mBackground) {
        this.mBackground = mBackground;
        setBackground(mBackground);
    }

    public void setDrawablePadding(float mDrawablePadding) {
        this.mDrawablePadding = mDrawablePadding;
        setCompoundDrawablePadding((int) mDrawablePadding);
    }

    /**
     * A float overload that sets only left and right padding to the value and resets top and
     * bottom to 0.
     */
    public void setPadding(float mPadding) {
        this.mPadding = mPadding;
        this.setPadding((int) mPadding, 0, (int) mPadding, 0);
    }

    /**
     * Overrides TextView.setTextSize(float). The value goes to the paint directly as pixels, not
     * as sp the way TextView treats it.
     */
    public void setTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
        getPaint().setTextSize(this.mTextSize);
    }
}
