/*
 * Drives the car list screen opened from the me page. It checks the list order, the totals,
 * filtering by the status spinner and by search text, and that choosing a car closes the list and
 * shows that car on the count page until the count button is tapped. The import test replaces the
 * car table from a file on external storage. It then confirms that a malformed file or a missing
 * file, each after confirming the overwrite, leaves the imported cars in place.
 */
package hf.lskj.com.carstockcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import hf.lskj.com.carstockcount.activity.CarListActivity;
import hf.lskj.com.carstockcount.activity.MainActivity;
import hf.lskj.com.carstockcount.db.CarInfo;
import hf.lskj.com.carstockcount.db.CarInfoDao;
import hf.lskj.com.carstockcount.fragment.StockCountFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CarListTest extends AppTestBase {

    private static String text(CarListActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTotalsFiltersSearchesAndChoosesCar() throws Exception {
        CarInfoDao cars = app.getDaoSession().getCarInfoDao();
        // Only counted is given a stock count type, and the totals below expect one checked car
        // and two not checked.
        CarInfo counted = car("LVINA01", "T1");
        counted.setStockCountType("盘点");
        counted.setStockCountTime("2");
        CarInfo moving = car("LVINB02", "T2");
        moving.setStatus("移动");
        moving.setStockCountTime("1");
        CarInfo missing = car("LVINC03", "T3");
        missing.setStatus("未盘到");
        missing.setStockCountTime("3");
        cars.insertInTx(counted, moving, missing);
        MainActivity main = loginAndOpenMain().get();
        CarListActivity list = openFromMe(main, R.id.layout_cars, CarListActivity.class);
        final ListView lv = list.findViewById(R.id.lv_cars);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("LVINB02", ((CarInfo) lv.getAdapter().getItem(0)).getVin());
        assertEquals("库存:3", text(list, R.id.tv_total));
        assertEquals("已盘点:1", text(list, R.id.tv_checked));
        assertEquals("未盘点:2", text(list, R.id.tv_not_checked));

        ((AppCompatSpinner) list.findViewById(R.id.spi_status)).setSelection(3);
        // Position 3 is expected to keep only the 未盘到 car. The adapter updates later, so the test
        // waits for it.
        idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("LVINC03", ((CarInfo) lv.getAdapter().getItem(0)).getVin());
        // The total still counts all three cars while the list is filtered.
        assertEquals("库存:3", text(list, R.id.tv_total));
        ((AppCompatSpinner) list.findViewById(R.id.spi_status)).setSelection(0);
        // Position 0 brings all three back, so the search below narrows the list on its own.
        idleUntil(() -> lv.getAdapter().getCount() == 3);
        ((SearchView) list.findViewById(R.id.searchView)).setQuery("A01", false);
        // false only sets the text without submitting; the list still narrows to the VIN that
        // contains A01.
        idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("LVINA01", ((CarInfo) lv.getAdapter().getItem(0)).getVin());

        // Choosing a row finishes the list and, through the main screen, loads the car onto the
        // count page.
        lv.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        View count = page(main, StockCountFragment.class);
        assertEquals("LVINA01", ((TextView) count.findViewById(R.id.tv_vin)).getText().toString());
        // Tapping the count button clears the chosen car: the VIN goes blank and the scan button
        // shows again.
        main.findViewById(R.id.bt_page_count).performClick();
        assertEquals("", ((TextView) count.findViewById(R.id.tv_vin)).getText().toString());
        assertEquals(View.VISIBLE, count.findViewById(R.id.bt_scan).getVisibility());
    }

    @Test
    public void importReplacesCarsAndConfirmsOverwrite() throws Exception {
        CarInfoDao cars = app.getDaoSession().getCarInfoDao();
        // An existing car that the import must remove.
        cars.insert(car("OLD", null));
        File file = writeExternal("车辆数据", "[{\"vin\":\"V1\",\"status\":\"在库\"},{\"vin\":\"V2\",\"status\":\"在库\"},"
                + "{\"vin\":\"V3\",\"status\":\"移动\",\"rfid\":\"T3\"}]");
        MainActivity main = loginAndOpenMain().get();
        CarListActivity list = openFromMe(main, R.id.layout_cars, CarListActivity.class);
        // This first import runs without a dialog; later imports here ask to confirm the overwrite
        // first.
        shadowOf(list).clickMenuItem(R.id.input);
        assertEquals("成功导入3条数据", lastToast());
        // 3 rather than 4, because OLD is gone and the import replaced the table.
        assertEquals(3, cars.count());
        // An rfid given in the JSON is stored on the car.
        assertEquals("T3", cars.load("V3").getRfid());
        assertEquals(3, ((ListView) list.findViewById(R.id.lv_cars)).getAdapter().getCount());

        // Truncated JSON must end with the format message and leave the table unchanged.
        writeExternal("车辆数据", "{\"vin\":");
        shadowOf(list).clickMenuItem(R.id.input);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("导入失败,数据格式不正确", lastToast());
        // With the file deleted, only the start of the missing-file message is checked.
        file.delete();
        shadowOf(list).clickMenuItem(R.id.input);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(lastToast().startsWith("导入失败,请检查是否有初始化文件"));
        // Neither failed import touched the three cars imported earlier.
        assertEquals(3, cars.count());
    }
}
