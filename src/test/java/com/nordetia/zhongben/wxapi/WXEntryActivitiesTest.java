/*
 * Launches both wxapi screens under the component names an outside app would use and checks that
 * each is exported and finishes during setup; the pay screen must also leave RESULT_CANCELED.
 */
package com.nordetia.zhongben.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.nordetia.zhongben.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivitiesTest {

    // Launched as WeChat does, by the fixed name.
    private static Activity launch(Class<? extends Activity> screen) throws Exception {
        // The name is the application id plus ".wxapi." and the simple class name, so
        // getActivityInfo throws NameNotFoundException unless the screen is declared at exactly
        // that name.
        ComponentName name = new ComponentName(BuildConfig.APPLICATION_ID, BuildConfig.APPLICATION_ID + ".wxapi." + screen.getSimpleName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0).exported);
        Activity activity = Robolectric.buildActivity(screen, new Intent().setComponent(name)).setup().get();
        // setup() runs create, start and resume, so finishing here means the screen closed itself
        // on launch.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void signInCallbackCloses() throws Exception {
        launch(WXEntryActivity.class);
    }

    @Test
    public void payCallbackAnswersUnpaidAndCloses() throws Exception {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(launch(WXPayEntryActivity.class)).getResultCode());
    }
}
