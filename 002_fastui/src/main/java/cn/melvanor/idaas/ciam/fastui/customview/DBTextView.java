/*
 * A text view that sends its own clicks to an overridable onViewClick hook and can build a filled,
 * rounded background in one of two theme colours.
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
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import cn.melvanor.idaas.ciam.component.R;
import cn.melvanor.idaas.ciam.fastui.util.DensityUtils;

public class DBTextView extends AppCompatTextView implements View.OnClickListener {


    public DBTextView(@NonNull Context context) {
        this(context, null);
    }

    public DBTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DBTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Subclasses react to clicks by overriding onViewClick; an external setOnClickListener
        // would replace this listener and silence that hook.
        setOnClickListener(this);

    }

    /**
     * All four corners use a 5 dp radius; the array holds an x and y radius for each corner, hence
     * eight values. isMain selects the main colour, otherwise the half-transparent variant.
     */
    protected Drawable createRoundDrawable(boolean isMain) {
        float roundRadius = DensityUtils.dpToPx(getContext(), 5.0f);

        float[] p = {roundRadius, roundRadius,
                roundRadius, roundRadius,
                roundRadius, roundRadius,
                roundRadius, roundRadius};

        RoundRectShape roundRect = new RoundRectShape(p, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRect);

        // Context.getColor exists only from API 23; older versions fall back to
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shapeDrawable.getPaint().setColor(getContext().getColor(isMain ? R.color.ciam_main : R.color.main_fifty_transparent));
        } else {
            shapeDrawable.getPaint().setColor(getContext().getResources().getColor(isMain ? R.color.ciam_main : R.color.main_fifty_transparent));
        }
        // setFlags replaces every paint flag with anti-aliasing alone.
        shapeDrawable.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        shapeDrawable.getPaint().setAntiAlias(true);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        return shapeDrawable;
    }

    @Override
    public void onClick(View v) {
        onViewClick();
    }

    /**
     * Empty by default, so a plain DBTextView does nothing on click.
     */
    protected void onViewClick(){

    }
}
