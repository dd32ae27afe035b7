/*
 * Base screen that inflates a subclass-chosen layout and then hands control to the subclass's
 * initData. A subclass supplies getLayoutId and initData. isPrepared tells callers whether the
 * screen is between creation and destruction.
 */
package uni.darius.io.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseActivity extends AppCompatActivity {


    protected Activity           mContext; // 上下文

    protected View         mRootView;
    protected Intent mIntent;
    private boolean isPrepared;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Inflating with a null parent and then calling setContentView means mRootView holds the
        // whole screen. Setting isPrepared before initData lets initData already see true, and
        // look up views through mRootView.
        mRootView = LayoutInflater.from(this).inflate(getLayoutId(),null);
        setContentView(mRootView);
        isPrepared=true;
        initData();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isPrepared reads false from here on, so code that runs late can check it before touching
        // views.
        isPrepared=false;
    }

    protected abstract void initData();

    protected abstract int getLayoutId();



    public boolean isPrepared() {
        return isPrepared;
    }
}
