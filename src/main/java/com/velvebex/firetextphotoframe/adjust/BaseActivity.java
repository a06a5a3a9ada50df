/*
 * Fixes the start-up order for subclasses. onCreate sets the layout from injectLayout, stores the
 * activity as context, then calls initView before initVariable, so views exist before state is set
 * up.
 */
package com.velvebex.firetextphotoframe.adjust;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(injectLayout());
        context=this;
        initView();
        initVariable();
    }

    protected abstract void initVariable();

    protected abstract void initView();

    protected abstract int injectLayout();
}
