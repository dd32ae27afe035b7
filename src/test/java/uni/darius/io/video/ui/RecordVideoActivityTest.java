/*
 * Drives RecordVideoActivity on Robolectric's fake cameras, surface and clock: open() sets up two
 * cameras and fires the surface callbacks that start the preview, and press() dispatches a touch
 * and advances the main looper so the button's delayed long-press and progress tasks run.
 */
package uni.darius.io.video.ui;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import uni.darius.io.video.R;
import uni.darius.io.video.config.SystemDir;

@RunWith(RobolectricTestRunner.class)
public class RecordVideoActivityTest {

    private static final String VIDEO = SystemDir.DIR_VIDEO_FILE + "/v.mp4";

    /**
     * Opens the screen on a device with a back and a front camera, its preview surface ready.
     */
    private RecordVideoActivity open() {
        // facing takes the id, so camera 0 faces back and camera 1 faces front.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The extras ask for file v.mp4, a 9000 ms limit and a 9-byte size limit.
        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class,
                new Intent().putExtra(RecordVideoActivity.RECORD_VIDEO_PATH, "v.mp4").putExtra(RecordVideoActivity.RECORD_MAX_TIME, 9000)
                        .putExtra(RecordVideoActivity.RECORD_MAX_SIZE, 9L)).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.record_preview)).getFakeSurfaceHolder();
        // Robolectric never creates the surface itself, so the callbacks, including the one in
        // MediaUtils that opens the camera, are fired by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    private static void press(RecordVideoActivity activity, int action, int seconds) {
        activity.findViewById(R.id.recorder_videobtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        // Idling moves the fake clock forward that many seconds, running every task that comes
        // due.
        ShadowLooper.idleMainLooper(seconds, SECONDS);
    }

    @Test
    public void longPressRecordsAndReleaseReturnsTheVideo() {
        RecordVideoActivity activity = open();
        // One second passes the long-press timeout, so recording has started.
        press(activity, MotionEvent.ACTION_DOWN, 1);
        // Reads the private fields mediaUtils and mediaRecorder by name, so renaming either breaks
        // this test.
        ShadowMediaRecorder recorder = shadowOf(ReflectionHelpers.<android.media.MediaRecorder>getField(
                ReflectionHelpers.getField(activity, "mediaUtils"), "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(VIDEO, recorder.getOutputPath());
        assertEquals(9, recorder.getMaxFileSize());
        press(activity, MotionEvent.ACTION_UP, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(VIDEO, shadowOf(activity).getResultIntent().getStringExtra(RecordVideoActivity.TAKE_VIDEO_PATH));
    }

    @Test
    public void holdingPastTheLimitStopsAndReturnsTheVideo() {
        RecordVideoActivity activity = open();
        // 8 s into a 9000 ms limit is still recording; two more seconds cross it, so the forced
        // end returns the video without any release.
        press(activity, MotionEvent.ACTION_DOWN, 8);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals(VIDEO, shadowOf(activity).getResultIntent().getStringExtra(RecordVideoActivity.TAKE_VIDEO_PATH));
    }

    @Test
    public void facingSwitchesCameraAndCancelLeavesWithoutAVideo() {
        RecordVideoActivity activity = open();
        // The back camera, id 0, opens first; the facing button reopens with the front one, id 1.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        activity.findViewById(R.id.recorder_facing).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        activity.findViewById(R.id.recorder_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
