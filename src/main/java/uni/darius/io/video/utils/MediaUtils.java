/*
 * Drives the old Camera API and MediaRecorder for one SurfaceView: registering as the holder's
 * callback makes surface creation open the camera and start the preview, and surface destruction
 * stop any recording and free the camera. All setters must run, and for video the surface must
 * already exist, before record(), which hands the unlocked camera to a new recorder writing
 * targetDir/targetName. A non-null mediaRecorder marks a recording in progress; switchCamera
 * refuses to act then, and releaseRecorder gives the camera back by locking it again.
 */
package uni.darius.io.video.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

/**
 * 录制: camera preview on the SurfaceView and MediaRecorder writing targetDir/targetName.
 * Recorder type 1 records video with sound, any other type sound alone.
 */
public class MediaUtils implements SurfaceHolder.Callback {

    public static final int MEDIA_VIDEO = 1;

    private int recorderType;
    private File targetDir;
    private String targetName;
    /**
     * Passed to setMaxFileSize in bytes; zero or less leaves the size unlimited.
     */
    private long maxSize;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Refilled by each successful startPreview, so record's orientation hint matches the camera
     * last opened.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private MediaRecorder mediaRecorder;

    /**
     * The activity is held in portrait, so the camera's own orientation needs no display rotation.
     */
    public MediaUtils(Activity activity) {
    }

    public void setRecorderType(int recorderType) {
        this.recorderType = recorderType;
    }

    public void setTargetDir(File targetDir) {
        this.targetDir = targetDir;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    public void record() {
        targetDir.mkdirs();
        mediaRecorder = new MediaRecorder();
        if (recorderType == MEDIA_VIDEO) {
            // The camera must be unlocked before setCamera, and releaseRecorder locks it again;
            // MediaRecorder also needs its sources before the output format, and encoders, size
            // and file after it.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        }
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        if (recorderType == MEDIA_VIDEO) {
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(640, 480);
            // 2 * 1024 * 1024 = 2,097,152 bits per second.
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            // An orientation of 90, for example, makes players turn the stored frames 90 degrees.
            mediaRecorder.setOrientationHint(cameraInfo.orientation);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        }
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(new File(targetDir, targetName).getPath());
        mediaRecorder.setMaxFileSize(maxSize);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    /**
     * Stops and keeps the file; a recording too short to hold any data is deleted.
     */
    public void stopRecordSave() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop() throws RuntimeException when no data arrived; the recorder is
            // released either way.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            new File(targetDir, targetName).delete();
        }
        releaseRecorder();
    }

    public void switchCamera() {
        if (mediaRecorder != null || Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseCamera();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        startPreview();
    }

    private void startPreview() {
        try {
            camera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, cameraInfo);
            // Front images are mirrored, so the rotation counts the other way: orientation 270
            // gives (360-270)%360 = 90, while a back camera at 90 keeps 90.
            camera.setDisplayOrientation(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - cameraInfo.orientation) % 360 : cameraInfo.orientation);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the camera is released and left null, so the preview stays off until the
            // next startPreview.
            releaseCamera();
        }
    }

    private void releaseRecorder() {
        mediaRecorder.release();
        mediaRecorder = null;
        if (camera != null) {
            camera.lock();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The recording is stopped before the camera is released, since the recorder still holds
        // the camera.
        stopRecordSave();
        releaseCamera();
    }
}
