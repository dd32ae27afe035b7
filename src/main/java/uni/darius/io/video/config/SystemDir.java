/*
 * Builds the video folder path once, when this class is first loaded.
 */
package uni.darius.io.video.config;

import android.os.Environment;

/**
 * 插件使用的目录
 */
public class SystemDir {

    public static final String DIR_VIDEO_FILE = Environment.getExternalStorageDirectory().getPath() + "/video";
}
