/*
 * Checks the custom views under Robolectric: CheckEditText's validation colours, length caps and
 * clear icon; DBEditText's padding and text size from attributes; DBLoadingButton's disabled state
 * and arc position while loading; and CIAMFlow.stop finishing every open BaseActivity. Views are
 * built directly from Robolectric attribute sets rather than inflated from layouts.
 */
package cn.melvanor.idaas.ciam.fastui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.melvanor.idaas.ciam.component.R;
import cn.melvanor.idaas.ciam.fastui.activity.BaseActivity;
import cn.melvanor.idaas.ciam.fastui.customview.CheckEditText;
import cn.melvanor.idaas.ciam.fastui.customview.DBEditText;
import cn.melvanor.idaas.ciam.fastui.customview.DBLoadingButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static CheckEditText field(Activity activity, int mode) {
        // Pass and error colours are pure green and red, so getCurrentTextColor can be compared
        // directly with Color.GREEN and Color.RED.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checkMode, String.valueOf(mode))
                .addAttribute(R.attr.checkPassColor, "#ff00ff00")
                .addAttribute(R.attr.checkErrorColor, "#ffff0000")
                .build();
        return new CheckEditText(activity, attrs);
    }

    @Test
    public void checkEditTextModesColourAndLimitInput() {
        Activity activity = activity();
        // Each row holds a mode, a value that passes, a value that fails, and the length cap,
        // where null means the mode has no cap.
        String[][] cases = {
                {"0", "11010519491231002X", "110105194912310021", "18"},
                {"1", "阿凡提·买买提", "Zhang", "15"},
                {"2", "13812345678", "23812345678", "11"},
                {"3", "123456", "12345", "6"},
                {"4", "ABCDEFGHI", "ABCDEFGH", null},
        };
        for (String[] c : cases) {
            CheckEditText field = field(activity, Integer.parseInt(c[0]));
            field.setText(c[1]);
            assertEquals(c[0], Color.GREEN, field.getCurrentTextColor());
            field.setText(c[2]);
            assertEquals(c[0], Color.RED, field.getCurrentTextColor());
            // Forty characters exceed every cap, so the stored length shows the cap; mode 4 keeps
            // all 40.
            String tooLong = "1".repeat(40);
            field.setText(tooLong);
            assertEquals(c[0], c[3] == null ? 40 : Integer.parseInt(c[3]), field.getText().length());
        }
    }

    @Test
    public void clearIconShowsWithFocusAndTextAndClears() {
        Activity activity = activity();
        CheckEditText field = field(activity, 2);
        activity.setContentView(field);
        field.setText("138");
        // The clear icon sits in the right compound drawable slot and shows only while the field
        // has both focus and text.
        assertNull(field.getCompoundDrawables()[2]);
        field.requestFocus();
        assertNotNull(field.getCompoundDrawables()[2]);
        field.setText("");
        assertNull(field.getCompoundDrawables()[2]);
        field.setText("138");
        assertNotNull(field.getCompoundDrawables()[2]);

        // The field is laid out 600 px wide, and the finger lifts 2 px left of the right padding,
        // which lands on the clear icon and empties the field.
        field.layout(0, 0, 600, 120);
        float x = 600 - field.getPaddingRight() - 2;
        long now = SystemClock.uptimeMillis();
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 60, 0));
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);
    }

    @Test
    public void dbEditTextTakesPaddingAndTextSizeFromLayout() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ciam_padding, "12px")
                .addAttribute(R.attr.ciam_textSize, "30px")
                .build();
        DBEditText text = new DBEditText(activity(), attrs);
        // ciam_padding sets only the left and right padding, so top stays 0; ciam_textSize sets
        // the paint size in px.
        assertEquals(12, text.getPaddingLeft());
        assertEquals(12, text.getPaddingRight());
        assertEquals(0, text.getPaddingTop());
        assertEquals(30f, text.getPaint().getTextSize(), 0.01f);
    }

    @Test
    public void loadingButtonDisablesWhileLoadingAndDrawsItsArcAtItsLocation() {
        Activity activity = activity();
        DBLoadingButton button = new DBLoadingButton(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.loadingLocation, "left").build());
        activity.setContentView(button);
        button.setText("登录");
        // The main looper is idled before the enabled state is checked, so any work the button
        // posted has run.
        button.startLoading();
        ShadowLooper.idleMainLooper();
        assertFalse(button.isEnabled());

        float[] arcCentreX = new float[1];
        // This Canvas adds up horizontal translations and records the arc's centre plus that
        // shift, so the test sees where the arc ends up on screen.
        Canvas canvas = new Canvas() {
            float shift;

            @Override
            public void translate(float dx, float dy) {
                shift += dx;
                super.translate(dx, dy);
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                arcCentreX[0] = oval.centerX() + shift;
            }
        };
        // One save on top of the base level gives a count of 2. The assertion after draw shows
        // that the button balanced its own saves and restores.
        canvas.save();
        button.draw(canvas);
        // LEFT shifts the arc (radius height / 5) by the average character width plus its diameter.
        float shift = button.getPaint().measureText("登录") / 2 + button.getHeight() * 2 / 5F;
        // For example, text 40 px wide on a 100 px tall button gives a shift of 20 + 40 = 60, so
        // the centre is expected at half the width plus 60.
        assertEquals((button.getWidth() >> 1) + shift, arcCentreX[0], 0.01f);
        assertEquals(2, canvas.getSaveCount());
        button.stopLoading();
        ShadowLooper.idleMainLooper();
        assertTrue(button.isEnabled());
    }

    @Test
    public void stopFinishesEveryPage() {
        // Each page gets its theme before setup runs its creation.
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class);
        first.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class);
        second.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        first.setup();
        second.setup();
        // Both pages finish, so stop reaches every live BaseActivity and not only the latest one.
        CIAMFlow.stop();
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
    }
}
