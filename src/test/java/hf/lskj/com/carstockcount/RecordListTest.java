/*
 * Robolectric tests of the record list screen, run against the database session that AppTestBase
 * provides. Each test seeds rows through the DAO session, logs in, opens the list from the "me"
 * page with openFromMe, and then drives the widgets. The first test checks day filtering,
 * newest-first order, type filtering and picking a record back into StockCountFragment. The second
 * test checks that export marks uncounted cars and writes a JSON file, which it reads back with
 * Gson.
 */
package hf.lskj.com.carstockcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import hf.lskj.com.carstockcount.activity.MainActivity;
import hf.lskj.com.carstockcount.activity.RecordListActivity;
import hf.lskj.com.carstockcount.db.CarInfo;
import hf.lskj.com.carstockcount.db.MyDao;
import hf.lskj.com.carstockcount.db.Record;
import hf.lskj.com.carstockcount.fragment.StockCountFragment;

import java.io.File;
import java.io.FileReader;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

public class RecordListTest extends AppTestBase {

    /**
     * Builds an in-stock SUV record whose rfid is the vin prefixed with "T-". The creation time is
     * stored as a decimal millisecond string, so now=1700000000000 becomes "1700000000000".
     */
    private static Record record(String vin, String type, long time) {
        Record record = new Record();
        record.setVin(vin);
        record.setRfid("T-" + vin);
        record.setType(type);
        record.setStatus("在库");
        record.setCarType("SUV");
        record.setCreateTime(time + "");
        return record;
    }

    /**
     * Positions follow the adapter's own order, which is newest first in these tests.
     */
    private static Record item(ListView lv, int position) {
        return (Record) lv.getAdapter().getItem(position);
    }

    @Test
    public void listShowsOneDayNewestFirstFiltersAndChoosesRecord() throws Exception {
        long now = System.currentTimeMillis();
        // V2 is 1000 ms newer than V1, so it should sort first. V3 is exactly one day older, so
        // the default view of today excludes it.
        app.getDaoSession().getRecordDao().insertInTx(record("V1", "盘点", now), record("V2", "绑定", now + 1000),
                record("V3", "解绑", now - 24 * 3600 * 1000L));
        MainActivity main = loginAndOpenMain().get();
        RecordListActivity list = openFromMe(main, R.id.layout_count_records, RecordListActivity.class);
        final ListView lv = list.findViewById(R.id.lv_records);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("V2", item(lv, 0).getVin());

        final AppCompatSpinner types = list.findViewById(R.id.spi_status);
        types.setSelection(1);
        // Waits on the adapter count instead of asserting at once, because the list is not
        // expected to refresh synchronously after a spinner change.
        idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("V1", item(lv, 0).getVin());
        // Returns to position 0 so that the later date check is not also filtered by type.
        types.setSelection(0);
        idleUntil(() -> lv.getAdapter().getCount() == 2);

        list.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar months are zero-based, as DatePickerDialog expects, so the value passes
        // straight through.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("V3", item(lv, 0).getVin());

        // Position 0 is V3, the only record of yesterday. Choosing it should close the list and
        // fill the count page.
        lv.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        View count = page(main, StockCountFragment.class);
        assertEquals("V3", ((TextView) count.findViewById(R.id.tv_vin)).getText().toString());
        assertEquals("SUV", ((TextView) count.findViewById(R.id.tv_type)).getText().toString());
        // The time title follows the chosen record's type, 解绑. Pressing the count page button then
        // resets it to 盘点.
        assertEquals("解绑时间:", ((TextView) count.findViewById(R.id.tv_time_title)).getText().toString());
        main.findViewById(R.id.bt_page_count).performClick();
        assertEquals("盘点时间:", ((TextView) count.findViewById(R.id.tv_time_title)).getText().toString());
    }

    @Test
    public void exportMarksUncountedCarsAndWritesFile() throws Exception {
        CarInfo counted = car("V1", "T1");
        app.getDaoSession().getCarInfoDao().insertInTx(counted, car("V2", "T2"));
        MainActivity main = loginAndOpenMain().get();
        Record count = record("V1", "盘点", System.currentTimeMillis());
        // Only V1 gets a count record; V2 is left uncounted for the export to find.
        assertTrue(MyDao.saveToDb(main, counted, count));
        RecordListActivity list = openFromMe(main, R.id.layout_count_records, RecordListActivity.class);
        RoboMenuItem export = new RoboMenuItem();
        export.setTitle("导出");
        // The menu item is identified by its title alone, so the test builds it with only that
        // title set.
        assertTrue(list.onOptionsItemSelected(export));
        assertEquals("导出成功", lastToast());

        File file = new File(Environment.getExternalStorageDirectory(), "盘点记录");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        ExportBean exported;
        try (FileReader reader = new FileReader(file)) {
            exported = new Gson().fromJson(reader, ExportBean.class);
        }
        assertEquals(2, exported.records.size());
        assertEquals(2, exported.cars.size());
        // Index 1 is the record the export generates for the uncounted V2, after V1's own count
        // record.
        Record missing = exported.records.get(1);
        assertEquals("V2", missing.getVin());
        assertEquals("未盘到", missing.getStatus());
        assertEquals("盘点", missing.getType());
        assertEquals("zhang", missing.getOperatorId());
        // Export also updates the car table: V2 becomes 未盘到 while the counted V1 keeps 在库.
        assertEquals("未盘到", app.getDaoSession().getCarInfoDao().load("V2").getStatus());
        assertEquals("在库", app.getDaoSession().getCarInfoDao().load("V1").getStatus());
        // The list now shows both records, so the generated record is saved as well.
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_records)).getAdapter().getCount());
    }
}
