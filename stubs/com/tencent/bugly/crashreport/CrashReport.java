package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting SDK. The real one is a remote service that connects to its
 * maker's server as soon as it starts, which this machine cannot and may not reach. This stand-in
 * only lets MyApplication start: it records nothing and sends nothing. Crashes are still logged to
 * external storage by MyApplication's own handler.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reporting stand-in, nothing is sent");
    }
}
