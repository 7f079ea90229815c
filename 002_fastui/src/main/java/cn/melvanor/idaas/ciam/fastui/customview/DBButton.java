/*
 * Button that registers itself as its own click listener and routes each click to onViewClick, a
 * hook that subclasses override. It also has a helper that builds a filled rounded-rectangle
 * background. Calling setOnClickListener from outside replaces this routing, and onViewClick then
 * stops running.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import cn.melvanor.idaas.ciam.component.R;
import cn.melvanor.idaas.ciam.fastui.util.DensityUtils;

public class DBButton extends AppCompatButton implements View.OnClickListener {

    public DBButton(@NonNull Context context) {
        this(context, null);
    }

    public DBButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DBButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(this);
    }

    /**
     * Builds a ShapeDrawable whose eight radii, an x,y pair for each of four corners, are all 5dp
     * in pixels. It is filled with ciam_main when isMain is true and with main_fifty_transparent
     * otherwise. The version check uses Context.getColor on API 23 and later, and
     * Resources.getColor before that.
     */
    private Drawable createRoundDrawable(boolean isMain) {
        int dp = DensityUtils.dpToPx(getContext(), 5.0F);
        float outside[] = {dp, dp, dp, dp, dp, dp, dp, dp};
        RoundRectShape rr = new RoundRectShape(outside, null, null);
        ShapeDrawable drawable = new ShapeDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawable.getPaint().setColor(getContext().getColor(isMain ? R.color.ciam_main : R.color.main_fifty_transparent));//填充色
        } else {
            drawable.getPaint().setColor(getContext().getResources().getColor(isMain ? R.color.ciam_main : R.color.main_fifty_transparent));//填充色
        }
        drawable.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        drawable.getPaint().setStyle(Paint.Style.FILL);  //实心矩形
        // 将形状赋给ShapeDrawable
        drawable.setShape(rr);
        return drawable;
    }

    /**
     * Empty hook called from onClick; subclasses put their click handling here.
     */
    protected void onViewClick() {

    }

    @Override
    public void onClick(View v) {
        onViewClick();
    }
}
