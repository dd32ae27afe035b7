/*
 * Streams a URL over HttpURLConnection into saveDir/name in 8 KB chunks and tells one listener of
 * progress, then of success or failure. Everything, listener calls included, runs on the thread
 * that called download(), and the single shared instance keeps no state between calls.
 */
package uni.darius.io.video.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载; download() blocks, so call it off the UI thread.
 */
public class DownloadUtil {

    private static final DownloadUtil downloadUtil = new DownloadUtil();

    public static DownloadUtil get() {
        return downloadUtil;
    }

    public void download(String url, String saveDir, String name, OnDownloadListener listener) {
        File file = new File(saveDir, name);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status but 200 takes the same failure path before the file or its folders
                // are touched.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                file.getParentFile().mkdirs();
                // Content length is -1 when the server sends none, and then no progress is
                // reported; otherwise, with total 1000, 250 bytes read gives 250*100/1000 = 25.
                long total = connection.getContentLengthLong();
                long sum = 0;
                try (InputStream is = connection.getInputStream(); OutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int len; (len = is.read(buf)) != -1; ) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Returning here keeps onDownloadSuccess for downloads whose streams all closed
            // without error; a partly written file stays on disk.
            listener.onDownloadFailed(e);
            return;
        }
        listener.onDownloadSuccess(file);
    }

    public interface OnDownloadListener {

        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
