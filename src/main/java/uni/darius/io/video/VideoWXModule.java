/*
 * Weex module whose single JS entry point, show, dispatches on the "command" field of its JSON
 * argument. The commands record a video, mix downloaded audio into a video, upload a file to
 * Qiniu, play a file, or pick a video from the gallery. show stores the JS callback in mJsCallback
 * and, for recording, the target file in cameraSavePath. Later events read this shared state:
 * onRequestPermissionsResult, onActivityResult and the mHandler messages posted from the mixing
 * thread. show must therefore run before any of these can report back.
 */
package uni.darius.io.video;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.List;

import uni.darius.io.video.Info.RespBean;
import uni.darius.io.video.config.SystemDir;
import uni.darius.io.video.http.DownloadUtil;
import uni.darius.io.video.ui.RecordVideoActivity;

public class VideoWXModule extends WXSDKEngine.DestroyableModule {


    /**
     * These two codes are sent to mHandler from the download and EpEditor callbacks. They move the
     * mixing outcome off the worker thread.
     */
    private static final int VIDEO_HECHENG_SUCCESS = 0;
    private static final int VIDEO_HECHENG_FAILED = 1;

    /**
     * show overwrites this field on every call, so results still pending from an earlier call go
     * to the newest callback.
     */
    private JSCallback mJsCallback;
    /**
     * The "paishe" branch sets this field. openVideoRecord passes its file name, and
     * onActivityResult reports its path.
     */
    private File cameraSavePath;//拍摄路径

    @JSMethod(uiThread = true)
    public void show(JSONObject json, JSCallback jsCallback) {
        // When the context is not an Activity the whole call is ignored and JS gets no reply.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            mJsCallback = jsCallback;
            String command = json.getString("command");
            // The literal is compared against the command, so a missing or unknown command matches
            // no branch and does nothing.
            if ("paishe".equals(command)) {
                //跳转相机
                cameraSavePath = new File(SystemDir.DIR_VIDEO_FILE + "/" + System.currentTimeMillis() + ".mp4");
                //请求权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                    ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), permissions, 123);
                    return;
                } else {
                    openVideoRecord();
                }
            } else if ("hecheng".equals(command)) {
                //合成音乐和视频
                final String musicUrl = json.getString("musicUrl");
                final String videoUrl = json.getString("videoUrl");

                // Downloading and mixing run on a new thread. The outcome returns to JS only
                // through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        videoMix(musicUrl, videoUrl, jsCallback);
                    }
                }).start();


            } else if ("upload".equals(command)) {
                String token = json.getString("token");
                String key = json.getString("key");
                String filePath = json.getString("filePath");

//上传配置
                Configuration config = new Configuration.Builder()
                        .connectTimeout(10)   // 链接超时
                        .responseTimeout(60)  // 服务器响应超时
                        .build();

                //七牛sdk的实例对象
                UploadManager uploadManager = new UploadManager(config, 3);

                // Passes CRC checking on, with no extra params and no mime type. Upload progress
                // is only logged and never forwarded to JS.
                UploadOptions uploadOptions = new UploadOptions(null, null, true,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {

                                Log.i("qiniutest", "percent:" + percent);

                            }
                        }, null);

                //上传
                uploadManager.put(new File(filePath), key, token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                                Log.i("qiniutest", key + ", " + info + ", " + response);
                                Log.e("aaaa", "合成成功");
                                try {
                                    if (mJsCallback != null) {
                                        if (response != null) {

                                            RespBean respBean = new RespBean();
                                            respBean.setKey(response.getString("key"));
                                            respBean.setHash(response.getString("hash"));

                                            JSONObject j = new JSONObject();
                                            j.put("resp", respBean);
                                            j.put("info", info);

                                            jsCallback.invoke(j);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, uploadOptions);

            } else if ("bofang".equals(command)) {
                // Hands the path to PictureSelector's external video player; nothing is returned
                // to JS.
                String filePath = json.getString("filePath");
                PictureSelector.create((Activity) mWXSDKInstance.getContext()).externalPictureVideo(filePath);
            } else if ("select".equals(command)) {
                // The chosen video comes back in onActivityResult under
                // PictureConfig.CHOOSE_REQUEST.
                selectVideo((Activity) mWXSDKInstance.getContext());
            }

        }
    }

    /**
     * Opens a gallery-only picker for one video (isCamera false, one item minimum and maximum),
     * with videoMinSecond 10 and videoMaxSecond 15. The result is delivered through forResult with
     * CHOOSE_REQUEST.
     */
    private void selectVideo(Activity activity) {

        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewVideo(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(false)
                .compress(false)
                .cropCompressQuality(90)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .isCamera(false)
                .videoQuality(1)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .isDragFrame(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so JS gets no reply in that case.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RecordVideoActivity.TAKE_VIDEO_CODE) {
                // Reports the path chosen in show, with videoTime always set to "30".
                Log.e("aaaa", "拍摄成功，地址= " + cameraSavePath.getPath());
                if (mJsCallback != null) {
                    JSONObject j = new JSONObject();
                    j.put("videoURL", cameraSavePath.getPath());
                    j.put("videoTime", "30");
                    mJsCallback.invoke(j);
                }


            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Only the first item is read, which matches the single-selection setup in
                // selectVideo.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                Log.e("aaaa", "选择视频，地址= " + selectList.get(0).getPath());
                if (mJsCallback != null) {
                    JSONObject j = new JSONObject();
                    j.put("videoURL", selectList.get(0).getPath());
                    mJsCallback.invoke(j);
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The code 123 matches the request made in show.
        if (requestCode == 123) {
            if (isAllPermissionOpen(permissions)) {
                //权限全部打开,执行视频录制操作
                openVideoRecord();
            }
        }

    }

    /**
     * Reads the current grant state of each named permission through ContextCompat instead of the
     * grantResults array. An empty array yields true.
     */
    private boolean isAllPermissionOpen(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                    permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void destroy() {

    }

    /**
     * A Handler made with no Looper binds to the Looper of the thread that builds the module.
     * Toasts and callback invocations therefore run there, not on the mixing thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case VIDEO_HECHENG_SUCCESS:
                    Toast.makeText(mWXSDKInstance.getContext(), "合成成功", Toast.LENGTH_SHORT).show();
                    Log.e("aaaa", "合成成功");
                    if (mJsCallback != null) {
                        JSONObject json = new JSONObject();
                        // Reports the same fixed out.mp4 path that videoMix writes, so each mix
                        // replaces the previous output.
                        json.put("videoURL", SystemDir.DIR_VIDEO_FILE + "/out.mp4");
                        mJsCallback.invoke(json);
                    }
                    break;

                case VIDEO_HECHENG_FAILED:
                    // On failure JS is never invoked. The toast shows only when a callback has
                    // been stored.
                    if (mJsCallback != null) {
                        Toast.makeText(mWXSDKInstance.getContext(), "合成失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     * Downloads the audio into DIR_VIDEO_FILE under the last path segment of its URL, so
     * ".../a/song.mp3" gives "song.mp3". A URL with no "/" gives index -1 + 1 = 0, so the whole
     * string is used. Only after the download succeeds is the video mixed with that file.
     */
    private void videoMix(String musicUrl, final String videoUrl, JSCallback jsCallback) {

        String name = musicUrl.substring(musicUrl.lastIndexOf("/") + 1);
        //根据传入的url下载音频，然后调用方法合成音频
        DownloadUtil.get().download(musicUrl, SystemDir.DIR_VIDEO_FILE, name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File result) {
                Log.e("aaaa", "下载音频成功 = " + result.getPath());
                // Passes 1.0 and 0.7 as the two volume factors. Success or failure is posted to
                // mHandler, and progress is only logged.
                EpEditor.music(videoUrl, result.getPath(), SystemDir.DIR_VIDEO_FILE + "/out.mp4", 1.0F, 0.7F, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        mHandler.sendEmptyMessage(VIDEO_HECHENG_SUCCESS);
                    }

                    @Override
                    public void onFailure() {
                        mHandler.sendEmptyMessage(VIDEO_HECHENG_FAILED);
                        Log.e("aaaa", "合成失败");
                    }

                    @Override
                    public void onProgress(float progress) {
                        Log.e("aaaa", "progress = " + progress);
                    }

                });

            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // A failed download is reported the same way as a failed mix.
                mHandler.sendEmptyMessage(VIDEO_HECHENG_FAILED);
            }
        });

    }



    /**
     * Needs cameraSavePath from the "paishe" branch. Only its name, for example "12345.mp4", goes
     * into the extra, not its directory. The result returns to onActivityResult under
     * TAKE_VIDEO_CODE, and any exception on launch is printed and swallowed.
     */
    private void openVideoRecord() {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            try {
                Intent intent = new Intent(mWXSDKInstance.getContext(), RecordVideoActivity.class);
                intent.putExtra(RecordVideoActivity.RECORD_VIDEO_PATH, cameraSavePath.getName());
                ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, RecordVideoActivity.TAKE_VIDEO_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
