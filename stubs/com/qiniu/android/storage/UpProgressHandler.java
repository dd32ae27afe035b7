// Stand-in for the Qiniu SDK's progress callback (its cloud can't be had).
package com.qiniu.android.storage;

public interface UpProgressHandler {

    void progress(String key, double percent);
}
