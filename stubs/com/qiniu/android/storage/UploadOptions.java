// Stand-in for the Qiniu SDK's upload options (its cloud can't be had): the local bucket uses the progress handler.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

    final UpProgressHandler progressHandler;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        // This stub ignores the params, MIME type, CRC flag and cancellation signal.
        this.progressHandler = progressHandler;
    }
}
