/*
 * Writes info-level messages to logcat under one fixed app tag.
 */
package hf.lskj.com.carstockcount.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "CarStockCount";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
