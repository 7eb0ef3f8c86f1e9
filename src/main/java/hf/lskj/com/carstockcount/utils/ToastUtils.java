/*
 * Shows a short toast using the application context, so it can be called without an activity at
 * hand.
 */
package hf.lskj.com.carstockcount.utils;

import android.widget.Toast;

import hf.lskj.com.carstockcount.MyApplication;

public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(MyApplication.getInstances(), msg, Toast.LENGTH_SHORT).show();
    }
}
