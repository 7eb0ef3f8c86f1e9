/*
 * Callback contract for passing key presses on to a fragment.
 */
package hf.lskj.com.carstockcount.fragment;

import android.view.KeyEvent;

/**
 * 键盘点击事件接口
 */
public interface OnKeyDownInterface {

    void onKeyDown(int keyCode, KeyEvent event);
}
