package cn.dorrivio.vod.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** Shows getLayoutResID(), then finds the views (initView) and wires them (initListener). */
public abstract class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        initView();
        initListener();
    }

    public abstract int getLayoutResID();

    public void initView() {
    }

    public void initListener() {
    }
}
