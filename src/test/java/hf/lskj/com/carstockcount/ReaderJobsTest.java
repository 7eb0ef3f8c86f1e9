/*
 * Runs the reader-driven jobs against a UHFReader whose in-range tags each test sets: scanning on
 * the count page, and binding and unbinding on the bind page. Each test starts with three cars:
 * one whose tag is null, one whose tag is empty and one bound to TAG_B. The tests check the
 * toasts, the saved records and the cars' fields. The class can also register itself on EventBus
 * to catch the tag of a BindEvent.
 */
package hf.lskj.com.carstockcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import hf.lskj.com.carstockcount.activity.MainActivity;
import hf.lskj.com.carstockcount.db.CarInfo;
import hf.lskj.com.carstockcount.db.CarInfoDao;
import hf.lskj.com.carstockcount.db.Record;
import hf.lskj.com.carstockcount.db.RecordDao;
import hf.lskj.com.carstockcount.event.BindEvent;
import hf.lskj.com.carstockcount.fragment.BindFragment;
import hf.lskj.com.carstockcount.fragment.StockCountFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uhf.api.UHFReader;

public class ReaderJobsTest extends AppTestBase {
    /**
     * TAG_A is free, TAG_B is bound to LVIN003 by the setup, and UNKNOWN belongs to no car.
     */
    static final String TAG_A = "E20000000000000000000001";
    static final String TAG_B = "E20000000000000000000002";
    static final String UNKNOWN = "E200000000000000000000FF";

    private CarInfoDao cars;
    private RecordDao records;
    private String boundEvent;

    @Before
    public void setUpCars() {
        cars = app.getDaoSession().getCarInfoDao();
        records = app.getDaoSession().getRecordDao();
        cars.insert(car("LVIN001", null));
        // Null and empty rfid both count as unbound; both cars are later offered by the bind page.
        cars.insert(car("LVIN002", ""));
        cars.insert(car("LVIN003", TAG_B));
    }

    @Subscribe
    public void onBind(BindEvent event) {
        boundEvent = event.tag;
    }

    private View bindPage(MainActivity main) {
        main.findViewById(R.id.bt_page_bind).performClick();
        return page(main, BindFragment.class);
    }

    /** Types part of a VIN and picks the first VIN that the drop-down offers. */
    private void pickVin(View bind, String typed) throws Exception {
        final AutoCompleteTextView vin = bind.findViewById(R.id.tv_vin);
        vin.setText(typed);
        // The drop-down fills later, and the typed text must match exactly one VIN.
        idleUntil(() -> vin.getAdapter().getCount() == 1);
        // The list must be shown and laid out before a row can be selected and completed.
        vin.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        vin.setListSelection(0);
        // Completion fills the field from the selected row, as a tap does. Typing the full VIN
        // without completing is rejected, as bindChecksVinCarAndTag shows.
        vin.performCompletion();
    }

    @Test
    public void scanCountsBoundTagsAndToastsUnknownOnes() throws Exception {
        UHFReader.setTagsInRange(TAG_B, UNKNOWN);
        MainActivity main = loginAndOpenMain().get();
        View count = page(main, StockCountFragment.class);
        // Starts scanning; the results arrive from other threads.
        count.findViewById(R.id.bt_scan).performClick();
        final String unknown = "盘点失败:" + UNKNOWN + "尚未绑定车辆";
        idleUntil(() -> ShadowToast.showedToast(unknown));
        assertTrue(ShadowToast.showedToast(unknown));

        List<Record> saved = records.loadAll();
        // Only TAG_B's car gets a record; the unknown tag gets a toast and nothing is saved.
        assertEquals(1, saved.size());
        assertEquals("LVIN003", saved.get(0).getVin());
        assertEquals("盘点", saved.get(0).getType());
        assertEquals("在库", saved.get(0).getStatus());
        assertEquals("盘点", cars.load("LVIN003").getStockCountType());
        // The page shows the last car counted.
        assertEquals("LVIN003", ((TextView) count.findViewById(R.id.tv_vin)).getText().toString());

        // a new session after a stop counts each tag in range again
        count.findViewById(R.id.bt_scan).performClick();
        // Reset so the checks below see only this session's toasts.
        ShadowToast.reset();
        UHFReader.setTagsInRange(TAG_B, UNKNOWN, TAG_A);
        count.findViewById(R.id.bt_scan).performClick();
        final String other = "盘点失败:" + TAG_A + "尚未绑定车辆";
        idleUntil(() -> ShadowToast.showedToast(other));
        // The unknown tag and LVIN003 both show again after the reset, so the second session
        // reported them anew.
        assertTrue(ShadowToast.showedToast(unknown));
        assertTrue(ShadowToast.showedToast("vin:LVIN003盘点成功"));
    }

    @Test
    public void bindGivesPickedCarTheTag() throws Exception {
        MainActivity main = loginAndOpenMain().get();
        // Catches the BindEvent posted by a successful bind.
        EventBus.getDefault().register(this);
        // Inserted after login, yet the drop-down below still offers it.
        cars.insert(car("LVIN004", null));
        View bind = bindPage(main);
        pickVin(bind, "004");
        assertEquals("LVIN004", ((TextView) bind.findViewById(R.id.tv_vin)).getText().toString());
        UHFReader.setTagsInRange(TAG_A);
        bind.findViewById(R.id.bt_bind).performClick();

        assertEquals("绑定成功", lastToast());
        // The scanned tag is stored on the car, a 绑定 record is saved, and the event carries the
        // same tag.
        assertEquals(TAG_A, cars.load("LVIN004").getRfid());
        Record record = records.loadAll().get(0);
        assertEquals("绑定", record.getType());
        assertEquals("LVIN004", record.getVin());
        assertEquals(TAG_A, boundEvent);
        AutoCompleteTextView vin = bind.findViewById(R.id.tv_vin);
        vin.setText("LVIN");
        // The bound cars LVIN003 and LVIN004 drop out; only the untagged cars are offered.
        idleUntil(() -> vin.getAdapter().getCount() == 2);
        assertEquals("LVIN001", vin.getAdapter().getItem(0));
        assertEquals("LVIN002", vin.getAdapter().getItem(1));
    }

    @Test
    public void bindChecksVinCarAndTag() throws Exception {
        MainActivity main = loginAndOpenMain().get();
        View bind = bindPage(main);
        View button = bind.findViewById(R.id.bt_bind);
        // Each failed check shows a toast and saves nothing, so the record count at the end is 1.
        button.performClick();
        assertEquals("请先选择车辆VIN码", lastToast());
        ((TextView) bind.findViewById(R.id.tv_vin)).setText("LVIN001");
        // Text typed without picking a suggestion is rejected, even though this VIN exists.
        button.performClick();
        assertEquals("车辆VIN码不正确,请重新选择", lastToast());

        pickVin(bind, "001");
        // No tag in range.
        UHFReader.setTagsInRange();
        button.performClick();
        assertEquals("没有扫描到标签", lastToast());
        UHFReader.setTagsInRange(TAG_B);
        button.performClick();
        // The message names the car that already holds the tag.
        assertEquals("绑定失败,此标签已绑定其他车辆:LVIN003", lastToast());
        UHFReader.setTagsInRange(TAG_A);
        button.performClick();
        assertEquals("绑定成功", lastToast());
        // Binding the same car again fails and names its current tag.
        button.performClick();
        assertEquals("绑定失败:车辆已绑定,标签ID:" + TAG_A, lastToast());
        // Only the one successful bind saved a record.
        assertEquals(1, records.count());
    }

    @Test
    public void unbindClearsTagAfterConfirming() throws Exception {
        MainActivity main = loginAndOpenMain().get();
        View bind = bindPage(main);
        UHFReader.setTagsInRange(UNKNOWN);
        // An unknown tag fails before any dialog appears.
        bind.findViewById(R.id.bt_unbind).performClick();
        assertEquals("此标签尚未绑定", lastToast());

        UHFReader.setTagsInRange(TAG_B);
        bind.findViewById(R.id.bt_unbind).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing changes until the dialog is confirmed.
        assertEquals(TAG_B, cars.load("LVIN003").getRfid());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("解绑成功", lastToast());
        CarInfo car = cars.load("LVIN003");
        // Unbinding leaves an empty string rather than null, and sets the car's count type to 解绑.
        assertEquals("", car.getRfid());
        assertEquals("解绑", car.getStockCountType());
        Record record = records.loadAll().get(0);
        assertEquals("解绑", record.getType());
        // The record keeps the tag that was removed.
        assertEquals(TAG_B, record.getRfid());
        assertFalse(confirm.isShowing());

        // the unbound car can be bound again at once
        bind.findViewById(R.id.bt_bind).performClick();
        assertEquals("绑定成功", lastToast());
        // TAG_B, still in range, is back on LVIN003.
        assertEquals(TAG_B, cars.load("LVIN003").getRfid());
    }
}
