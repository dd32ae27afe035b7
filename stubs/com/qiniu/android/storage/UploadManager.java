// Stand-in for the Qiniu SDK's uploader (its cloud can't be had): put() stores the file's bytes
// under the key in a local folder standing for the bucket (<java.io.tmpdir>/qiniu-bucket) and
// completes on the main thread with {"key", "hash"}, the hash being the hex SHA-1 of those bytes.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadManager {

    private final ExecutorService executor;

    /**
     * This stub ignores the Configuration, from which the real SDK reads its upload settings.
     */
    public UploadManager(Configuration config, int concurrency) {
        executor = Executors.newFixedThreadPool(concurrency);
    }

    public void put(File file, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        executor.execute(() -> {
            ResponseInfo info = new ResponseInfo(200, null);
            JSONObject response = null;
            if (token == null || token.isEmpty()) {
                info = new ResponseInfo(401, "invalid token");
            } else if (!file.isFile()) {
                info = new ResponseInfo(400, "no such file: " + file);
            } else {
                try {
                    // Null options or a null progress handler end as a 500 response here, where
                    // the real SDK uses defaults.
                    response = new JSONObject().put("key", key).put("hash", store(file, key, options.progressHandler));
                } catch (Exception e) {
                    info = new ResponseInfo(500, e.toString());
                }
            }
            ResponseInfo result = info;
            JSONObject body = response;
            new Handler(Looper.getMainLooper()).post(() -> completionHandler.complete(key, result, body));
        });
    }

    private static String store(File file, String key, UpProgressHandler progress) throws Exception {
        File stored = new File(System.getProperty("java.io.tmpdir"), "qiniu-bucket/" + key);
        stored.getParentFile().mkdirs();
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        long sent = 0, total = file.length();
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(stored)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                sha1.update(buf, 0, n);
                sent += n;
                progress.progress(key, (double) sent / total);
            }
        }
        return String.format("%040x", new BigInteger(1, sha1.digest()));
    }
}
