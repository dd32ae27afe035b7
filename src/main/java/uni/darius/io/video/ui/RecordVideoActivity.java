/*
 * Full-screen activity that records a video through MediaUtils while the record button is held,
 * then hands the saved file's path back to the caller. initData reads the file name, size limit
 * and time limit from the launching intent and configures MediaUtils with them, the preview
 * surface and the video directory. It then wires the button's gesture callbacks. Both the
 * long-press end and the force-over callbacks stop and save the recording and finish with
 * RESULT_OK. Cancel and back finish without setting a result.
 */
package uni.darius.io.video.ui;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import uni.darius.io.video.BaseActivity;
import uni.darius.io.video.R;
import uni.darius.io.video.config.SystemDir;
import uni.darius.io.video.utils.MediaUtils;
import uni.darius.io.video.widget.WXRecordButton;

/**
 * 视频录制
 */


public class RecordVideoActivity extends BaseActivity implements View.OnClickListener {
    SurfaceView recordPreview;
    ImageView recorderCancel;
    ImageButton recorderFacing;
    LinearLayout recordingLayout;
    WXRecordButton recorderVideobtn;
    TextView recordTv;

    public static final int TAKE_PHOTO_CODE = 1001;
    public static final int TAKE_VIDEO_CODE = 1000;

    public static final String RECORD_VIDEO_PATH = "video_path";
    public static final String RECORD_MAX_SIZE = "max_size";
    public static final String RECORD_MAX_TIME = "max_time";
    public static final String TAKE_VIDEO_PATH = "TAKE_VIDEO_PATH";
    /**
     * File name only, joined to SystemDir.DIR_VIDEO_FILE both for MediaUtils and for the returned
     * path. It stays null when the intent carries no RECORD_VIDEO_PATH extra.
     */
    private String videoName;//视频路径.
    private long maxSize;
    private int maxTime;
    private int minTime = 5 * 1000;//5秒


    private MediaUtils mediaUtils;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_record_video;
    }

    @Override
    protected void initData() {
        recordPreview = findViewById(R.id.record_preview);
        recorderCancel = findViewById(R.id.recorder_cancel);
        recorderFacing = findViewById(R.id.recorder_facing);
        recorderVideobtn = findViewById(R.id.recorder_videobtn);
        recordingLayout = findViewById(R.id.recording_layout);
        recordTv = findViewById(R.id.record_tv);

        recorderCancel.setOnClickListener(this);
        recorderFacing.setOnClickListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getIntent() != null) {

            videoName = getIntent().getStringExtra(RECORD_VIDEO_PATH);//视频路径.
            // The default size is 30 * 1024 * 1024 = 31,457,280 bytes. The default time is 20 *
            // 1000 = 20,000 ms, that is 20 seconds.
            maxSize = getIntent().getLongExtra(RECORD_MAX_SIZE, 30 * 1024 * 1024);
            maxTime = getIntent().getIntExtra(RECORD_MAX_TIME, 20 * 1000);

        }

        mediaUtils = new MediaUtils(this);
        mediaUtils.setRecorderType(MediaUtils.MEDIA_VIDEO);//录制视频
        mediaUtils.setTargetDir(new File(SystemDir.DIR_VIDEO_FILE));//出来视频的目录
        mediaUtils.setTargetName(videoName);
        mediaUtils.setSurfaceView(recordPreview);
        mediaUtils.setMaxSize(maxSize);
        // The time limit goes only to the button's max; MediaUtils receives just the size limit.
        recorderVideobtn.setMax(maxTime);
        recorderVideobtn.setGestureListener(new WXRecordButton.GestureListener() {
            @Override
            public void onLongPressStart() {
                // Hides the hint text once recording begins.
                recordTv.setVisibility(View.GONE);
                startRecord();
            }

            @Override
            public void onLongPressEnd() {
                stopRecord();

            }

            @Override
            public void onLongPressForceOver() {
                stopRecord();

            }

            @Override
            public void onClick() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void startRecord() {

        mediaUtils.record();
    }


    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {

        // Finishes without calling setResult, so the caller sees the default RESULT_CANCELED and
        // no path extra.
        finish();
    }

    private void stopRecord() {

        mediaUtils.stopRecordSave();//停止录制.

        // This must match the directory and name given to MediaUtils in initData. For example, the
        // name "a.mp4" yields DIR_VIDEO_FILE + "/a.mp4".
        String videoPath = SystemDir.DIR_VIDEO_FILE + "/" + videoName;
        returnVideoPath(videoPath);

    }

    public void returnVideoPath(String videoPath) {
        Intent intent = new Intent();
        intent.putExtra(TAKE_VIDEO_PATH, videoPath);
        // When this activity is embedded in a parent activity, the result is set on the parent so
        // it reaches the original caller.
        if (getParent() == null) {
            setResult(RESULT_OK, intent);
        } else {
            getParent().setResult(RESULT_OK, intent);
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.recorder_cancel) {

            back();
        } else if (v.getId() == R.id.recorder_facing) {
            // The camera switch is left entirely to MediaUtils.
            mediaUtils.switchCamera();
        }
    }

}
