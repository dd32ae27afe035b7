// Stand-in for the host SDK's WeChat sign-in callback screen (a sign-in service, not rebuilt): it
// takes WeChat's callback intent and closes.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public abstract class AbsWXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
