/*
 * An image view used as a global cancel control: every click reports the back code and message
 * through the CallbackRegistry singleton, with no data.
 */
package cn.melvanor.idaas.ciam.fastui.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import cn.melvanor.idaas.ciam.core.constants.ICIAMCodeAndMsg;
import cn.melvanor.idaas.ciam.fastui.listener.CallbackRegistry;

/**
 * 全局页面取消按钮
 */
public class DBLoginBackView extends AppCompatImageView implements View.OnClickListener {

    public DBLoginBackView(@NonNull Context context) {
        this(context, null);
    }

    public DBLoginBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DBLoginBackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Registers itself as the click listener; any later setOnClickListener replaces it, and
        // the back result would then no longer be sent.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        CallbackRegistry.getInstance().dispatchResult(ICIAMCodeAndMsg.BACK_CODE, ICIAMCodeAndMsg.BACK_MSG, null);
    }
}
