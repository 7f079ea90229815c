/*
 * Keyboard edit box whose height becomes a fixed 58dp when the parent only gives an upper bound,
 * such as wrap_content. Subclasses add their own setup in initView.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.melvanor.idaas.ciam.core.CIAM;
import cn.melvanor.idaas.ciam.fastui.util.DensityUtils;

public class DBCommKeyboardEditText extends KeyboardEditText {

    /**
     * Computed from CIAM's context after the super constructor returns and before initView runs.
     */
    protected int DEFAULT_HEIGHT = DensityUtils.dpToPx(CIAM.getContext(), 58.0F);

    public DBCommKeyboardEditText(Context context) {
        this(context, null);
    }

    public DBCommKeyboardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DBCommKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // For AT_MOST, the height is forced to exactly 58dp, even if the bound is smaller; EXACTLY
        // and UNSPECIFIED specs pass through unchanged.
        if (heightMode == View.MeasureSpec.AT_MOST) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(DEFAULT_HEIGHT, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
