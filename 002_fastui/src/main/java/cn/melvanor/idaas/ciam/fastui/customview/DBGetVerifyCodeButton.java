/*
 * A button that asks for an SMS verification code and then blocks repeat requests with a visible
 * countdown. The constructor takes the start and end texts from the initText and endText
 * attributes, falling back to string resources. It then sets a 60000 ms duration with 1000 ms
 * ticks. A click passes the button to FlowHelper.sendVerifyCode, and results come back through
 * callbackState on the UI thread. startCountDown runs an inner CountDownTimer that disables the
 * button, shows the seconds left, and re-enables it at the end. After attaching, the button
 * listens to the phone-number field's validation so it is enabled only while the number is valid.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.melvanor.idaas.ciam.component.R;
import cn.melvanor.idaas.ciam.fastui.flow.FlowHelper;
import cn.melvanor.idaas.ciam.fastui.util.ViewFinder;
import cn.melvanor.idaas.ciam.fastui.callback.DBGetVerifyCodeCallback;

/**
 * 获取验证码
 */
public class DBGetVerifyCodeButton extends DBLoadingButton {

    /**
     * 是否正在倒计时
     */
    private boolean isCountDown;
    /**
     * 首次显示的文字
     */
    private String mFirstTxShow;
    /**
     * 结束时显示的文字
     */
    private String mFinishTxShow;

    /**
     * 倒计时结束的时间
     */
    private int mTimeFinish;
    /**
     * 倒计时间隔时间
     */
    private int mTimeInterval;
    /**
     * 倒计时控制器
     */
    private MyCountDown mCountDownTimer;

    /**
     * Single listener set by addDBGetVerifyCodeCallback; a later call replaces it, and
     * callbackState does nothing while it is null.
     */
    private DBGetVerifyCodeCallback dbGetVerifyCodeCallback;


    public DBGetVerifyCodeButton(Context context) {
        this(context, null);
    }

    public DBGetVerifyCodeButton(Context context, @Nullable AttributeSet attrs) {
        // Uses the platform button style as the default style attribute, so theme button
        // attributes still apply when no style is given.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DBGetVerifyCodeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray must be recycled after reading, which happens just below before initView
        // runs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DBGetVerifyCodeButton);

        mFirstTxShow = a.getString(R.styleable.DBGetVerifyCodeButton_initText);
        mFinishTxShow = a.getString(R.styleable.DBGetVerifyCodeButton_endText);

        a.recycle();

        initView();
    }

    private void initView() {
        if (TextUtils.isEmpty(mFirstTxShow)) {
            mFirstTxShow = getContext().getString(R.string.get_phone_code);
        }
        if (TextUtils.isEmpty(mFinishTxShow)) {
            mFinishTxShow = getContext().getString(R.string.re_get_phone_code);
        }

        setFinishTxShow(mFinishTxShow);
        setFirstTxShow(mFirstTxShow);
        // Duration and tick are in milliseconds; onTick divides the remaining time by the tick, so
        // these values show whole seconds counting down from 60.
        setFinishTime(60000);
        setTimeInterval(1000);
        setText(mFirstTxShow);
    }

    /**
     * 启动倒计时
     */
    public void startCountDown() {
        // The timer is built once, on the first start, with the duration and interval current at
        // that moment; later setFinishTime or setTimeInterval calls do not reach an existing
        // timer.
        if (mCountDownTimer == null) {
            mCountDownTimer = new MyCountDown(mTimeFinish, mTimeInterval);
        }
        mCountDownTimer.start();
        // Stays true until onFinish runs or cancelCountDown is called.
        isCountDown = true;
    }

    /**
     * 停止倒计时
     */
    public void cancelCountDown() {
        // If the countdown was never started, nothing happens and isCountDown keeps its value.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            isCountDown = false;
        }
    }

    /**
     * 重置文本
     */
    public void resetText() {
        // Cancels first so that no pending tick can overwrite the restored text or disable the
        // button again afterwards.
        cancelCountDown();
        setText(mFirstTxShow);
        setEnabled(true);
    }

    /**
     * 倒计时结束时间
     */
    public void setFinishTime(int timeFinish) {
        this.mTimeFinish = timeFinish;
    }

    /**
     * 设置倒计时的间隔
     */
    public void setTimeInterval(int timeInterval) {
        // Also the divisor in onTick, so a value of zero would make the first tick throw
        // ArithmeticException.
        this.mTimeInterval = timeInterval;
    }

    /**
     * 设置button默认显示的文字
     */
    public void setFirstTxShow(@StringRes int text) {
        // The string is resolved once, here, from the current resources.
        this.mFirstTxShow = getResources().getString(text);
    }

    /**
     * 设置倒计时结束之后的文字显示
     */
    public void setFinishTxShow(@StringRes int text) {
        this.mFinishTxShow = getResources().getString(text);
    }

    /**
     * 设置button默认显示的文字
     */
    public void setFirstTxShow(String text) {
        this.mFirstTxShow = text;
    }

    /**
     * 设置倒计时结束之后的文字显示
     */
    public void setFinishTxShow(String text) {
        this.mFinishTxShow = text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookups run once, 100 ms after attaching; a view that ViewFinder cannot find at that
        // moment is never wired.
        postDelayed(() -> {
            View phoneEdit = ViewFinder.findViewByClass(DBGetVerifyCodeButton.this, DBPhoneNumEditText.class);
            View button = ViewFinder.findViewByClass(DBGetVerifyCodeButton.this, DBSMSLoginButton.class);
            View codeEdit = ViewFinder.findViewByClass(DBGetVerifyCodeButton.this, DBVerifyCodeEditText.class);
            if (phoneEdit != null) {
                DBPhoneNumEditText editText = (DBPhoneNumEditText) phoneEdit;
                editText.setOnCheckListener(new CheckEditText.OnCheckListener() {
                    @Override
                    public void checkIdCardResult(boolean isRight) {

                    }

                    @Override
                    public void checkPhoneResult(boolean isRight) {
                        // Only the phone check acts: this button follows the phone number's
                        // validity.
                        setEnabled(isRight);
                        if (codeEdit != null && button != null) {
                            // The login button is enabled only when the code field reports
                            // isCode() and the phone number is valid; if either view was not
                            // found, its state is left unchanged.
                            button.setEnabled(((DBVerifyCodeEditText) codeEdit).isCode() && isRight);
                        }
                    }

                    @Override
                    public void checkPhoneCodeResult(boolean isRight) {

                    }

                    @Override
                    public void checkNameResult(boolean isRight) {

                    }

                    @Override
                    public void checkExchangeCodeResult(boolean isRight) {

                    }
                });
            }
        }, 100);
    }

    public boolean isCountDown() {
        return isCountDown;
    }

    @Override
    protected void onViewClick() {
        super.onViewClick();
        // Runs the parent's click handling first, then passes the button itself to the flow rather
        // than any extracted phone number.
        FlowHelper.sendVerifyCode(this);
    }

    public void addDBGetVerifyCodeCallback(DBGetVerifyCodeCallback dbGetVerifyCodeCallback) {
        this.dbGetVerifyCodeCallback = dbGetVerifyCodeCallback;
    }

    public void callbackState(int code, String info) {
        // Posted to the view's queue so the callback runs on the UI thread whatever thread reports
        // the result; the callback field is read when the post runs, not when it is queued.
        post(() -> {
            if (dbGetVerifyCodeCallback != null) {
                dbGetVerifyCodeCallback.onStateCallback(code, info);
            }
        });
    }


    /**
     * 倒计时控制器
     */
    private class MyCountDown extends CountDownTimer {

        MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Runs only when the timer is first created, so the button is disabled even before
            // start() is called.
            setEnabled(false);
        }

        @Override
        public void onTick(long l) {
            // Long division drops the fraction, e.g. l = 59998 with a 1000 ms interval gives 59,
            // shown with the "seconds until retry" suffix.
            String str = l / mTimeInterval + "秒后重试";
            setText(str);
            setEnabled(false);
        }

        @Override
        public void onFinish() {
            setEnabled(true);
            setText(mFinishTxShow);
            // Clears the flag last, after the button is usable again and shows the finish text.
            isCountDown = false;
        }
    }

}
