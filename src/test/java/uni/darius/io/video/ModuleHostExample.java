/*
 * host() builds a resumed Host activity, then attaches a fresh VideoWXModule with a WXSDKInstance
 * on that activity. show() hands the module the JSON, grants whatever it asked for, and pumps the
 * main looper for up to 10 s, printing each activity started for a result, until the first
 * callback arrives. VideoWXModuleTest reuses host() and runUntil.
 */
package uni.darius.io.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: does the host's part for VideoWXModule under Robolectric and calls show() with the
 * JSON of -Dshow, printing each callback and each activity the module starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHostExample {

    /**
     * The host's Activity, forwarding its results to the module as the host does.
     */
    public static class Host extends Activity {

        /**
         * Set by host() only after setup, so results arriving before that would meet a null
         * module.
         */
        VideoWXModule module;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            module.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    static Host host() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.module = new VideoWXModule();
        host.module.mWXSDKInstance = new WXSDKInstance(host);
        return host;
    }

    /**
     * A user who allows what the module asked for.
     */
    static void allowPermissions(Host host) {
        // Null when nothing was asked for, and then nothing is granted or answered.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        if (request != null) {
            // Permissions are granted on the application first so the module's own checks pass
            // when it reacts; the new int array is all zeros, which is PERMISSION_GRANTED for each
            // entry.
            shadowOf(host.getApplication()).grantPermissions(request.requestedPermissions);
            host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
    }

    /**
     * Runs the main looper until done or the time is up.
     */
    static void runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Gives up without failing at the deadline; idle() runs tasks posted to the main thread,
        // and the sleep lets background threads make progress.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void show() throws Exception {
        Host host = host();
        List<Object> callbacks = new ArrayList<>();
        host.module.show(JSON.parseObject(System.getProperty("show")), data -> {
            callbacks.add(data);
            System.out.println("callback: " + JSON.toJSONString(data));
        });
        allowPermissions(host);
        runUntil(() -> {
            // Draining the queue each pass prints every started activity once.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
                System.out.println("started for " + started.requestCode + ": " + started.intent + " " + started.intent.getExtras());
            }
            return !callbacks.isEmpty();
        }, 10000);
    }
}
