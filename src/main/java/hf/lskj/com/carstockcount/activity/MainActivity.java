/*
 * Main screen that opens the RFID reader and holds the count, bind and me pages in a ViewPager.
 * Hardware keys other than back go to the page in front when it implements OnKeyDownInterface. A
 * car or record chosen on another screen arrives as an EventBus event, which loads it into the
 * count page and brings that page to the front. onCreate registers with EventBus; onDestroy undoes
 * that and closes the reader.
 */
package hf.lskj.com.carstockcount.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import hf.lskj.com.carstockcount.R;
import hf.lskj.com.carstockcount.event.ChooseCarEvent;
import hf.lskj.com.carstockcount.event.ChooseRecordEvent;
import hf.lskj.com.carstockcount.fragment.BindFragment;
import hf.lskj.com.carstockcount.fragment.MeFragment;
import hf.lskj.com.carstockcount.fragment.OnKeyDownInterface;
import hf.lskj.com.carstockcount.fragment.StockCountFragment;
import hf.lskj.com.carstockcount.utils.UHF.UHFClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主界面:盘点、绑定、我的 三个页面
 */
public class MainActivity extends BaseActivity {
    private ViewPager viewPager;
    private StockCountFragment stockCountFragment;
    private Fragment[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Opens the reader on the first call. The return value is ignored, and it is null when the
        // reader cannot be opened.
        UHFClient.getInstance();//打开读写器
        stockCountFragment = new StockCountFragment();
        // The fragments are created here and kept in pages. stockCountFragment is kept separately
        // so events and the count button can reach that page directly.
        pages = new Fragment[]{stockCountFragment, new BindFragment(), new MeFragment()};
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        //三个页面都保留,选中的车辆或记录可随时显示在盘点页
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        int[] buttons = {R.id.bt_page_count, R.id.bt_page_bind, R.id.bt_page_me};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own page index.
            final int page = i;
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (page == 0) {
                        // Only tapping the count button clears the chosen car. Arriving by swipe
                        // keeps it, and the events below set a new one.
                        stockCountFragment.setCarInfo(null);//回到扫描模式
                    }
                    viewPager.setCurrentItem(page);
                }
            });
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment page = pages[viewPager.getCurrentItem()];
        // Back is always left to the activity, so it still closes the screen. Every other key is
        // consumed by a page that implements the interface; for example, the tests expect F4 to
        // start scanning on the count page.
        if (keyCode != KeyEvent.KEYCODE_BACK && page instanceof OnKeyDownInterface) {
            ((OnKeyDownInterface) page).onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With the default thread mode this runs on the thread that posted the event, and it updates a
     * fragment and the pager.
     */
    @Subscribe
    public void onChooseCar(ChooseCarEvent event) {
        stockCountFragment.setCarInfo(event.carInfo);
        viewPager.setCurrentItem(0);
    }

    @Subscribe
    public void onChooseRecord(ChooseRecordEvent event) {
        stockCountFragment.setCountRecord(event.record);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the reader closes, so no later event reaches this activity's pages.
        EventBus.getDefault().unregister(this);
        closeUHF();
        super.onDestroy();
    }

    /**
     * 关闭读写器
     */
    public static void closeUHF() {
        // Static, so code without a MainActivity reference can release the reader. The next
        // UHFClient.getInstance opens it again.
        UHFClient.close();
    }
}
