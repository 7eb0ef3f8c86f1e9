/*
 * Asks the media scanner to index one file path so the file shows up when the device storage is
 * browsed from a computer. It uses the application context.
 */
package hf.lskj.com.carstockcount.utils;

import android.media.MediaScannerConnection;

import hf.lskj.com.carstockcount.MyApplication;

public class FileUtils {

    /**
     * 通知媒体库扫描文件,使其在电脑端可见
     */
    public static void fileScan(String filePath) {
        MediaScannerConnection.scanFile(MyApplication.getInstances(), new String[]{filePath}, null, null);
    }
}
