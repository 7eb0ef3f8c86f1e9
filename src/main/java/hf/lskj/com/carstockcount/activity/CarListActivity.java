/*
 * Lists the locally stored cars from the greenDAO CarInfo table. The list can be narrowed by a
 * status spinner and by text typed into a search box. Tapping a car posts it on EventBus inside a
 * ChooseCarEvent and closes the screen. The import menu item reads a JSON array of cars from a
 * fixed file on external storage and replaces the whole table with it. A preference flag decides
 * whether the user must confirm the overwrite first. getData is the one path that reloads the
 * shared cars list, updates the summary counters and refreshes the adapter. onCreate must bind the
 * views and create the adapter before the first getData call.
 */
package hf.lskj.com.carstockcount.activity;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import hf.lskj.com.carstockcount.MyApplication;
import hf.lskj.com.carstockcount.R;
import hf.lskj.com.carstockcount.adapter.CarListAdapter;
import hf.lskj.com.carstockcount.db.CarInfo;
import hf.lskj.com.carstockcount.db.CarInfoDao;
import hf.lskj.com.carstockcount.event.ChooseCarEvent;
import hf.lskj.com.carstockcount.utils.PreferencesUtils;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 车辆列表
 */

public class CarListActivity extends BaseActivity {
    @Bind(R.id.searchView)
    SearchView searchView;
    @Bind(R.id.spi_status)
    AppCompatSpinner spiStatus;
    @Bind(R.id.lv_cars)
    ListView lvCars;
    @Bind(R.id.view_root)
    View rootView;
    @Bind(R.id.tv_total)
    TextView tvTotal;
    @Bind(R.id.tv_checked)
    TextView tvChecked;
    @Bind(R.id.tv_not_checked)
    TextView tvNotChecked;
    /**
     * Index 0 stands for no filter; each other entry is compared literally with the CarInfo status
     * column.
     */
    private String[] statuses = {"全部", "在库", "移动", "未盘到"};
    private CarInfoDao carInfoDao;
    CarListAdapter adapter;
    /**
     * getData clears and refills this list in place rather than reassigning it, then notifies the
     * adapter that was handed this list in onCreate.
     */
    List<CarInfo> cars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_list);
        // Must come before any use of the @Bind fields, including initSearchView and the spinner
        // setup below.
        ButterKnife.bind(this);
        setTitle("库存列表");
        //获取数据库操作对象
        carInfoDao = MyApplication.getInstances().getDaoSession().getCarInfoDao();
        initSearchView();
        spiStatus.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, statuses));
        spiStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to an empty string, which getData treats as no filter; position
                // 2, for example, filters on statuses[2].
                String status = position == 0 ? "" : statuses[position];
                getData(status);
                //指向主界面，防止键盘自动弹出
                rootView.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapter = new CarListAdapter(this, cars);
        // Enables the list's text filter that setFilterText in the search listener drives.
        lvCars.setTextFilterEnabled(true);
        lvCars.setAdapter(adapter);
        lvCars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChooseCarEvent event=new ChooseCarEvent();
                event.carInfo=adapter.getItem(position);
                // The selected car travels on the default EventBus; finish then closes this list.
                EventBus.getDefault().post(event);
                finish();
            }
        });
        // The first load is unfiltered, so it also fills the three summary counters.
        getData("");
    }

    /**
     * 设置搜索框
     */
    private void initSearchView() {
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled; filtering already happens on each
                // keystroke in onQueryTextChange.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    // Clear the text filter.
                    lvCars.clearTextFilter();
                } else {
                    // Sets the initial value for the text filter.
                    lvCars.setFilterText(newText);
                }
                // Returning false leaves the SearchView's default handling of the text change in
                // place.
                return false;
            }
        });
        // 更改搜索框字体颜色
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.BLACK);
        textView.setHintTextColor(Color.parseColor("#CCCCCC"));
    }

    /**
     * 查询数据库，获取库存列表
     *
     * @param status 状态 ，在库、移动、未盘到，为空则查询所有
     */
    private void getData(String status) {
        // A fresh builder on every call, so a status filter from an earlier call never carries
        // over.
        QueryBuilder<CarInfo> queryBuilder = carInfoDao.queryBuilder();
        if (!TextUtils.isEmpty(status))
            queryBuilder = queryBuilder.where(CarInfoDao.Properties.Status.eq(status));
        // Results come back oldest stock-count time first, whatever the filter.
        List<CarInfo> list = queryBuilder.orderAsc(CarInfoDao.Properties.StockCountTime).list();
        cars.clear();
        cars.addAll(list);
        // Counters are refreshed only for the unfiltered list, so choosing a status leaves the
        // last full totals on screen; for 10 cars of which 4 have stock-count type 盘点, they read
        // 10, 4 and 10 − 4 = 6.
        if (TextUtils.isEmpty(status)) {
            int checked=0;
            for(CarInfo info:list){
                if("盘点".equals(info.getStockCountType()))
                    checked++;
            }
            tvTotal.setText("库存:" + list.size());
            tvChecked.setText("已盘点:" + checked);
            tvNotChecked.setText("未盘点:" + (list.size()-checked));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.car_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Preference key whose default is true, so no confirmation is asked until one import has gone
     * through.
     */
    private static final String FIRST_IMPORT = "first_import";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.input:
                // On the first import the data is loaded straight away; later imports would
                // overwrite existing rows, so a confirmation dialog is shown first.
                if (PreferencesUtils.getBoolean(this, FIRST_IMPORT, true)) {
                    importData();
                    //指向主界面，防止键盘自动弹出
                    rootView.requestFocus();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("导入")
                            .setMessage("此操作将覆盖本地数据,是否继续")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rootView.requestFocus();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    importData();
                                    //指向主界面，防止键盘自动弹出
                                    rootView.requestFocus();
                                }
                            })
                            .show();
                }
                break;
        }
        // The superclass result is returned for every item, including the handled import entry.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 导入车辆基础数据
     */
    private void importData() {
        //必须将json文件（车辆数据文件）复制至SDcard根目录下，文件名必须为“车辆数据”
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/车辆数据";
            // try-with-resources closes the reader on every exit, including the exception paths
            // below.
            try (FileReader streamReader = new FileReader(Path)) {
                Gson gson = new Gson();
                List<CarInfo> carInfoList = gson.fromJson(streamReader, new TypeToken<List<CarInfo>>() {
                }.getType());
                // Gson yields null for an empty file; the existing table is deleted only after
                // parsing succeeds, so a bad file leaves the stored cars untouched.
                if (carInfoList == null) {
                    Toast.makeText(CarListActivity.this, "导入失败!", Toast.LENGTH_SHORT).show();
                } else {
                    //清除原有数据
                    carInfoDao.deleteAll();
                    // Counts only rows for which insert returned a positive row id; a row that
                    // breaks a constraint is skipped and the loop carries on.
                    int success=0;
                    for (CarInfo carInfo : carInfoList) {
                        try {
                            if(carInfoDao.insert(carInfo)>0){
                                success++;
                            }
                        } catch (SQLiteConstraintException ex) {
                            ex.printStackTrace();
                        }
                    }
                    //更改首次导入数据状态
                    PreferencesUtils.putBoolean(this, FIRST_IMPORT, false);
                    Toast.makeText(this, "成功导入" + (success) + "条数据", Toast.LENGTH_SHORT).show();
                    // setSelection(0) on a spinner already at 0 would not fire onItemSelected, so
                    // the reload is done directly; otherwise the listener reloads the unfiltered
                    // list.
                    if (spiStatus.getSelectedItemPosition() == 0)
                        getData("");
                    else
                        spiStatus.setSelection(0);
                    // The false argument sets the text without submitting; the resulting empty
                    // text clears the list filter in onQueryTextChange.
                    searchView.setQuery("", false);
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
                Toast.makeText(CarListActivity.this, "导入失败,数据格式不正确", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(CarListActivity.this, "导入失败,请检查是否有初始化文件,以及文件存放路径、文件名是否正确", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "导入失败,无法读取SD卡!", Toast.LENGTH_SHORT).show();
        }
    }
}
