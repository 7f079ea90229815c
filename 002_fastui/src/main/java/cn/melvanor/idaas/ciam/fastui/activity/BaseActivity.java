/*
 * Base activity that registers each instance on ActivityStack when created and removes it when
 * destroyed, so CIAMFlow.stop can finish the SDK's screens together.
 */
package cn.melvanor.idaas.ciam.fastui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.melvanor.idaas.ciam.fastui.util.ActivityStack;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActivityStack.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeFromStack(this);
    }
}
