/*
 * Base screen that sets the action-bar title, optionally with an up arrow that closes the screen
 * when tapped. It also shows and hides one non-cancelable progress dialog, which it creates on
 * first use and then reuses.
 */
package hf.lskj.com.carstockcount.activity;

import android.app.ProgressDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * 所有界面的基类:标题栏与返回箭头、进度框
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog pd;

    /**
     * 设置标题,并显示返回箭头
     */
    public void setTitle(String title) {
        setTitle(title, true);
    }

    /**
     * @param showBack 是否显示返回箭头,点击返回箭头关闭本界面
     */
    public void setTitle(String title, boolean showBack) {
        super.setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        // Null when the theme has no support action bar; the title is still set by the call above.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    public void showPd(String message) {
        // Created only once, so repeated showPd calls change the message of the same dialog
        // instead of stacking new ones.
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setCancelable(false);
        }
        pd.setMessage(message);
        pd.show();
    }

    public void cancelPd() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // setTitle's up arrow is delivered as android.R.id.home; finishing here makes it act like
        // back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
