/*
 * A button that can replace its text with a spinning ring drawn in a sweep gradient. startLoading
 * disables the button and starts a main-thread handler loop that adds 12 degrees to startAngle
 * every 2 ms and invalidates. onDraw rotates the gradient by that angle and draws a full circle at
 * the view's centre, optionally shifted sideways according to the loadingLocation attribute.
 * stopLoading, and detaching from the window, end the loop. All of this state is changed only on
 * the UI thread.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.melvanor.idaas.ciam.component.R;
import cn.melvanor.idaas.ciam.fastui.util.DensityUtils;

/**
 * 加载按钮
 */
public class DBLoadingButton extends DBButton {

    /**
     * Values of the loadingLocation attribute, compared against location in calculateTranslate and
     * onDraw.
     */
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    /**
     * 扫描的弧度
     */
    private final float sweepAngle = 360F;
    /**
     * 旋转刷新间隔
     */
    private final long delayTime = 2L;
    /**
     * Degrees added per step; with the 2 ms delay, a full turn nominally takes 30 steps, about 60
     * ms, though the real pace depends on the main thread.
     */
    private final float offsetAngle = 12F;
    private float arcWidth,
    /**
     * 扫描中心半径
     */
    arcRadius, startAngle = -180F,
    /**
     * 画布移动距离
     */
    canvasTranslate = 0F;
    /**
     * 扫描画笔开始颜色
     */
    private int arcStartColor,
    /**
     * 扫描画笔结束颜色
     */
    arcEndColor;
    /**
     * Bound to the main looper so the spin loop runs on the UI thread;
     * removeCallbacksAndMessages(null) clears every message this handler holds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] gradientColors = {Color.TRANSPARENT, Color.WHITE};
    private Paint mPaint;
    /**
     * Created on the first draw using the size at that time and reused afterwards, even if the
     * view is later resized.
     */
    private SweepGradient sweepGradient;
    /**
     * Reused every frame so that rotating the gradient needs no new allocation.
     */
    Matrix matrix = new Matrix();
    /**
     * 显示指示器 中心 左 右
     */
    private int location;
    /**
     * True only while the ring is shown; while it is true, onDraw skips the normal text drawing.
     */
    private boolean loadingEnable = false;

    public DBLoadingButton(@NonNull Context context) {
        this(context, null);
    }

    public DBLoadingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DBLoadingButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DBLoadingButton);

        // Stroke width defaults to 3 dp, converted to pixels.
        arcWidth = a.getDimension(R.styleable.DBLoadingButton_arcWidth, DensityUtils.dpToPx(getContext(), 3.0f));
        arcRadius = a.getDimension(R.styleable.DBLoadingButton_arcRadius, 0.0f);
        arcStartColor = a.getColor(R.styleable.DBLoadingButton_arcStartColor, ContextCompat.getColor(context, R.color.transparent_color));
        arcEndColor = a.getColor(R.styleable.DBLoadingButton_arcEndColor, ContextCompat.getColor(context, R.color.white));

        // Any value other than LEFT or RIGHT ends up with no horizontal offset, the same as
        // CENTER.
        location = a.getInt(R.styleable.DBLoadingButton_loadingLocation, CENTER);

        a.recycle();

        initLoadingAttr();
    }

    private void initLoadingAttr(){

        gradientColors = new int[]{arcStartColor,arcEndColor};

        // Round caps on a stroke-only paint; the shader is attached on each draw.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(arcWidth);

    }

    /**
     * Offset is the average glyph width plus the diameter: text 80 px wide with 2 characters and
     * radius 20 gives 40 + 40, so LEFT shifts by +80 px and RIGHT by -80 px. Blank text gives 0.
     * Every path returns true.
     */
    private boolean calculateTranslate() {
        String text = this.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            Paint paint = this.getPaint();
            float length = paint.measureText(text) / text.length();
            if (location == LEFT){
                canvasTranslate = length + arcRadius * 2F;
                return true;
            } else if (location == RIGHT){
                canvasTranslate = -length - arcRadius * 2F;
                return true;
            } else {
                canvasTranslate = 0F;
                return true;
            }
        } else {
            canvasTranslate = 0F;
            return true;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The shift halves the integer size before conversion, so a width of 101 gives a centre of
        // 50.
        float cx = width >> 1;
        float cy = height >> 1;

        if (arcRadius == 0.0f) {
            // Derived only once; later height changes keep the first radius.
            arcRadius = height / 5F;
        }

        // Recomputed every frame so that a changed text or location is reflected.
        calculateTranslate();

        if (sweepGradient == null) {
            //渐变扫描渲染
            sweepGradient = new SweepGradient(width >> 1, height >> 1, gradientColors, null);
        }

        // 设置梯度色起始角度,使梯度色看起来像在旋转
        matrix.setRotate(startAngle, width >> 1, height >> 1);
        // The rotated matrix and the shader are reapplied each frame, which is what makes the ring
        // appear to turn.
        sweepGradient.setLocalMatrix(matrix);
        mPaint.setShader(sweepGradient);

        if (loadingEnable) {
            // For a 300×100 view with radius 20 this is the rectangle 130,30 to 170,70.
            RectF oval = new RectF(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
            if (location == CENTER) {
                // The sweep covers 360 degrees, so the arc is a full ring; the only motion comes
                // from the gradient rotation.
                canvas.drawArc(oval, 0, sweepAngle, false, mPaint);
            } else {
                int saveCount = canvas.save();
                // Save and restore keep the translation from affecting anything drawn after the
                // ring.
                canvas.translate(canvasTranslate, 0);
                canvas.drawArc(oval, 0, sweepAngle, false, mPaint);
                canvas.restoreToCount(saveCount);
            }
        } else {
            canvas.save();
            canvas.restore();
            // Text and the parent's drawing appear only when not loading.
            super.onDraw(canvas);
        }

    }

    /**
     * 开始加载
     */
    public void startLoading() {
        // The flag is set only inside the posted runnable, so this check cannot stop two calls
        // made before that runnable runs.
        if (loadingEnable) {
            return;
        }

        post(() -> {
            // Disabled so that taps are ignored while the ring spins.
            setEnabled(false);

            loadingEnable = true;

            // A second start posted before the first ran would otherwise run a second spin loop.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // E.g. -180 + 12 = -168; the remainder keeps the angle strictly between -360
                    // and 360.
                    startAngle = (startAngle + offsetAngle) % 360;

                    invalidate();

                    // Reposts itself, so the loop continues until removeCallbacksAndMessages
                    // clears it.
                    handler.postDelayed(this, delayTime);

                }
            }, 0);
        });

    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        // Posted on the same queue as startLoading, so a start followed by a stop ends in the
        // stopped state.
        post(() -> {
            setEnabled(true);

            loadingEnable = false;

            handler.removeCallbacksAndMessages(null);
            // Reset so that every new start begins with the gradient at the same orientation.
            startAngle = -180F;
            invalidate();
        });
    }

    @Override
    protected void onViewClick() {
        super.onViewClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spin loop so that nothing keeps invalidating a view that is no longer
        // attached, and clears the flag so that startLoading can start it again.
        handler.removeCallbacksAndMessages(null);
        loadingEnable = false;
    }

}
