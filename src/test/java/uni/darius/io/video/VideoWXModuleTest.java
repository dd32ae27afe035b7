/*
 * Exercises the module's commands through a Host: paishe with its permission step, hecheng against
 * a local HTTP server and the ffmpeg and ffprobe binaries, upload against the stubbed Qiniu SDK's
 * temporary-folder bucket, and select and bofang through PictureSelector's screens. JUnit makes a
 * new instance per test, so each test has its own host and callback list.
 */
package uni.darius.io.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uni.darius.io.video.ModuleHostExample.host;
import static uni.darius.io.video.ModuleHostExample.runUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import uni.darius.io.video.Info.RespBean;
import uni.darius.io.video.config.SystemDir;
import uni.darius.io.video.ui.RecordVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoWXModuleTest {

    private final ModuleHostExample.Host host = host();
    private final List<Object> callbacks = new ArrayList<>();

    private void show(String json) {
        host.module.show(JSON.parseObject(json), callbacks::add);
    }

    @Test
    public void paisheRecordsOnlyWhenAllPermissionsAreGranted() {
        show("{\"command\":\"paishe\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        shadowOf(host).getNextStartedActivityForResult(); // the system's permission dialog
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Four permissions were asked for and only the first is answered 0, granted; the others
        // are -1, denied, so no recording screen may start.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1, -1, -1});
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        // allowPermissions answers the last request with everything granted, which starts
        // RecordVideoActivity with request code 1000.
        ModuleHostExample.allowPermissions(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(RecordVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1000, started.requestCode);
        String name = started.intent.getStringExtra(RecordVideoActivity.RECORD_VIDEO_PATH);
        // The generated file name is digits followed by .mp4.
        assertTrue(name, name.matches("\\d+\\.mp4"));
        // The result goes through Host.onActivityResult to the module, whose callback gives the
        // full path under DIR_VIDEO_FILE and videoTime "30".
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(SystemDir.DIR_VIDEO_FILE + "/" + name, ((JSONObject) callbacks.get(0)).getString("videoURL"));
        assertEquals("30", ((JSONObject) callbacks.get(0)).getString("videoTime"));
    }

    @Test
    public void hechengMixesTheDownloadedMusicIntoTheVideo() throws Exception {
        File dir = Files.createTempDirectory("media").toFile();
        // A one-second sine tone as the music and a one-second 64x48 test video with its own
        // sound; ffmpeg must be on the PATH.
        ffmpeg("-f lavfi -i sine=duration=1 " + dir + "/song.m4a");
        ffmpeg("-f lavfi -i testsrc=duration=1:size=64x48 -f lavfi -i sine=duration=1 -pix_fmt yuv420p " + dir + "/video.mp4");
        // Port 0 lets the system choose a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media/song.m4a", exchange -> {
            // Length 0 makes the server send a chunked body with no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            Files.copy(new File(dir, "song.m4a").toPath(), exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        // The JSON is left open after the folder so each case appends its own video file name.
        String hecheng = "{\"command\":\"hecheng\",\"musicUrl\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "/media/song.m4a\",\"videoUrl\":\"" + dir;
        show(hecheng + "/video.mp4\"}");
        runUntil(() -> !callbacks.isEmpty(), 20000);
        String out = SystemDir.DIR_VIDEO_FILE + "/out.mp4";
        assertEquals(out, ((JSONObject) callbacks.get(0)).getString("videoURL"));
        assertEquals("合成成功", ShadowToast.getTextOfLatestToast());
        // The downloaded music is kept in DIR_VIDEO_FILE under the name it had in the URL.
        assertTrue(new File(SystemDir.DIR_VIDEO_FILE, "song.m4a").isFile());
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", out).start();
        // ffprobe prints one codec type per stream, so "video\naudio\n" shows a sound track beside
        // the video in the output.
        assertEquals("video\naudio\n", new String(probe.getInputStream().readAllBytes()));

        callbacks.clear();
        // A missing video makes the mix fail: a failure toast and no callback.
        show(hecheng + "/none.mp4\"}");
        runUntil(() -> "合成失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("合成失败", ShadowToast.getTextOfLatestToast());
        // Renaming the music turns the URL into /media/none.m4a, which no context serves, so
        // HttpServer answers 404; that failed download gives the third toast and still no
        // callback.
        show(hecheng.replace("song", "none") + "/video.mp4\"}");
        runUntil(() -> ShadowToast.shownToastCount() == 3, 20000);
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(callbacks.isEmpty());
        server.stop(0);
    }

    private static void ffmpeg(String args) throws Exception {
        // Arguments are split on single spaces, so the temporary folder path must contain none.
        assertEquals(0, new ProcessBuilder(("ffmpeg -v error -y " + args).split(" ")).inheritIO().start().waitFor());
    }

    @Test
    public void uploadStoresTheFileAndReportsItsKeyAndHash() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        byte[] bytes = "a short clip".getBytes();
        Files.write(file.toPath(), bytes);
        // Token and key are arbitrary; the stubbed upload stores the file under the key.
        String upload = "{\"command\":\"upload\",\"token\":\"t\",\"key\":\"k.mp4\",\"filePath\":\"" + file;
        show(upload + "\"}");
        runUntil(() -> !callbacks.isEmpty(), 5000);
        RespBean resp = (RespBean) ((JSONObject) callbacks.get(0)).get("resp");
        assertEquals("k.mp4", resp.getKey());
        // %040x zero-pads the SHA-1 to 40 hex digits, so a digest starting with a 0 byte still
        // matches.
        assertEquals(String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes))), resp.getHash());
        assertArrayEquals(bytes, Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"), "qiniu-bucket/k.mp4").toPath()));

        callbacks.clear();
        show(upload + ".none\"}");
        // Pumps the looper for a full second only to give a late callback the chance to appear.
        runUntil(() -> false, 1000);
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void selectPicksOneVideoAndBofangPlaysOne() throws Exception {
        show("{\"command\":\"select\"}");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        // 188 is the request code the selector screen is started with.
        assertEquals(188, started.requestCode);
        assertFalse(Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).setup().get().isFinishing());
        // A cancelled pick, with null data, gives no callback.
        host.onActivityResult(188, Activity.RESULT_CANCELED, null);
        assertTrue(callbacks.isEmpty());
        LocalMedia media = new LocalMedia();
        media.setPath("/sdcard/DCIM/v.mp4");
        // putIntentResult packs the chosen media into the result intent the module reads the path
        // from.
        host.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        assertEquals("/sdcard/DCIM/v.mp4", ((JSONObject) callbacks.get(0)).getString("videoURL"));

        Thread.sleep(900); // PictureSelector drops a second call within 800 ms
        show("{\"command\":\"bofang\",\"filePath\":\"/sdcard/DCIM/v.mp4\"}");
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(PictureVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player takes the file through the videoPath extra.
        assertEquals("/sdcard/DCIM/v.mp4", play.getStringExtra("videoPath"));
        assertFalse(Robolectric.buildActivity(PictureVideoPlayActivity.class, play).setup().get().isFinishing());
    }
}
