/*
 * Checks the main screen's three pages and the reader power each page sets, both applied off the
 * UI thread. It also checks that hardware keys reach the count page and that destroying the screen
 * closes the reader. A second test covers the me page's user details and cars title, and the exit
 * that returns to login and clears every current flag.
 */
package hf.lskj.com.carstockcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import hf.lskj.com.carstockcount.activity.LoginActivity;
import hf.lskj.com.carstockcount.activity.MainActivity;
import hf.lskj.com.carstockcount.fragment.MeFragment;
import hf.lskj.com.carstockcount.fragment.StockCountFragment;
import hf.lskj.com.carstockcount.utils.UHF.UHFClient;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import uhf.api.UHFReader;

public class MainScreenTest extends AppTestBase {

    @Test
    public void mainHoldsThreePagesThatSetPowerAndTakeTheKey() throws Exception {
        // No tags in range, so scanning reads nothing.
        UHFReader.setTagsInRange();
        // Closes any reader left open, so MainActivity opens it again.
        UHFClient.close();
        ActivityController<MainActivity> controller = loginAndOpenMain();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The count page's power of 30 is applied later, so the test waits for it.
        idleUntil(() -> UHFClient.mUHF.getPower() == 30);
        assertEquals(30, UHFClient.mUHF.getPower());

        ToggleButton scan = page(main, StockCountFragment.class).findViewById(R.id.bt_scan);
        // F4 passes through MainActivity to the count page, which turns scanning on.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F4));
        assertTrue(scan.isChecked());

        // the power is set off the UI thread: the page shows while the reader client is busy
        synchronized (UHFClient.class) {
            // While this block holds the UHFClient class lock, the switch to the bind page must
            // still finish, and the power stays at 30.
            main.findViewById(R.id.bt_page_bind).performClick();
            assertEquals(1, pager.getCurrentItem());
            assertEquals(30, UHFClient.mUHF.getPower());
        }
        // Once the lock is released, the bind page's power of 6 lands, and leaving the count page
        // has stopped scanning.
        idleUntil(() -> UHFClient.mUHF.getPower() == 6);
        assertEquals(6, UHFClient.mUHF.getPower());
        assertFalse(scan.isChecked());

        // Destroying the activity closes the reader and clears mUHF.
        controller.destroy();
        assertNull(UHFClient.mUHF);
    }

    @Test
    public void mePageShowsUserAndExitReturnsToLogin() throws Exception {
        MainActivity main = loginAndOpenMain().get();
        main.findViewById(R.id.bt_page_me).performClick();
        View me = page(main, MeFragment.class);
        // The details come from zhang's entry in USERS.
        assertEquals("张三", ((TextView) me.findViewById(R.id.tv_realName)).getText().toString());
        assertEquals("盘点员", ((TextView) me.findViewById(R.id.tv_role)).getText().toString());
        assertEquals("zhang", ((TextView) me.findViewById(R.id.tv_loginName)).getText().toString());
        // The title is prefixed with zhang's store name.
        assertEquals("一号库库存车辆", ((TextView) me.findViewById(R.id.tv_cars_title)).getText().toString());

        // zhang leaves without 退出, li logs in and exits
        main = login("li", "456").get();
        main.findViewById(R.id.bt_page_me).performClick();
        me = page(main, MeFragment.class);
        assertEquals("库存车辆", ((TextView) me.findViewById(R.id.tv_cars_title)).getText().toString());
        // Exit starts login, finishes the main screen and clears every current flag, including
        // zhang's flag left from the earlier login.
        me.findViewById(R.id.bt_exit).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(app.getDaoSession().getUserDao().load("zhang").getCurrent());
        assertFalse(app.getDaoSession().getUserDao().load("li").getCurrent());
    }
}
