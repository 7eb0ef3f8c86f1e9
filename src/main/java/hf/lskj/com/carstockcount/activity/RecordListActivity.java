/*
 * Lists operation records for one chosen day, optionally filtered by type, newest first. calendar
 * holds the chosen day, and the records list is shared with the adapter; the date picker and the
 * type spinner both refill it through getRecords. Tapping a record posts a ChooseRecordEvent on
 * the default EventBus and closes the screen. The export menu item saves all cars and the shown
 * records through MyDao.saveToDb, then writes them as JSON to a file on external storage.
 */
package hf.lskj.com.carstockcount.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import hf.lskj.com.carstockcount.ExportBean;
import hf.lskj.com.carstockcount.MyApplication;
import hf.lskj.com.carstockcount.R;
import hf.lskj.com.carstockcount.adapter.CountRecordAdapter;
import hf.lskj.com.carstockcount.db.CarInfo;
import hf.lskj.com.carstockcount.db.CarInfoDao;
import hf.lskj.com.carstockcount.db.MyDao;
import hf.lskj.com.carstockcount.db.Record;
import hf.lskj.com.carstockcount.db.RecordDao;
import hf.lskj.com.carstockcount.event.ChooseRecordEvent;
import hf.lskj.com.carstockcount.utils.DateUtils;
import hf.lskj.com.carstockcount.utils.FileUtils;
import hf.lskj.com.carstockcount.utils.ToastUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 盘点记录界面
 */
public class RecordListActivity extends BaseActivity {
    @Bind(R.id.tv_date)TextView tvDate;
    @Bind(R.id.lv_records)ListView lvRecords;
    @Bind(R.id.spi_status)AppCompatSpinner spiStatus;
    @Bind(R.id.view_root)View rootView;
    /**
     * The selected day; getRecords ignores its time of day and queries the whole day.
     */
    private Calendar calendar;
    /**
     * The same list instance is handed to the adapter, so it is only changed in place
     * (clear/addAll) and followed by notifyDataSetChanged.
     */
    private List<Record> records=new ArrayList<>();
    private CountRecordAdapter adapter;
    /**
     * Index 0 means no type filter; every other entry is matched exactly against the record type
     * column.
     */
    private String[] statuses=new String[]{"全部","盘点","绑定","解绑"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_list);
        ButterKnife.bind(this);
        setTitle("操作记录");
        calendar=Calendar.getInstance();
        tvDate.setText(DateUtils.formatDate(calendar.getTime()));
        setListener();
        // getRecords calls adapter.notifyDataSetChanged, so the adapter must be set before the
        // first getRecords call below.
        adapter=new CountRecordAdapter(this,records);
        lvRecords.setAdapter(adapter);
        getRecords();


    }

    private void setListener() {
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog=new DatePickerDialog(RecordListActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // Calendar months are zero-based, so month 0 is shown as 1.
                        tvDate.setText(year+"-"+(month+1)+"-"+dayOfMonth);
                        // set() keeps the time-of-day fields from the previous value; getRecords
                        // zeroes them before querying.
                        calendar.set(year,month,dayOfMonth);
                        getRecords();
                    }
                },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        lvRecords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ChooseRecordEvent event=new ChooseRecordEvent();
                // The record is taken from the adapter, which reads the shared records list, at
                // the tapped position; subscribers receive the event and this screen then closes.
                event.record=adapter.getItem(position);
                EventBus.getDefault().post(event);
                finish();
            }
        });
        spiStatus.setAdapter(new ArrayAdapter(this,android.R.layout.simple_list_item_1,statuses));
        spiStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getRecords();
                // Moves focus to the root view after the spinner changes.
                rootView.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void getRecords() {
        String type;
        // Position 0 gives an empty type, which skips the type condition below.
        if (spiStatus.getSelectedItemPosition()==0){
            type="";
        }else {
            type=statuses[spiStatus.getSelectedItemPosition()];
        }
        // Works on a clone so the selected day in calendar is not moved. Start is that day's
        // midnight, and add() moves to the next midnight, rolling over month and year ends; both
        // bounds are passed as millisecond strings.
        Calendar tempStart= (Calendar) calendar.clone();
        tempStart.set(Calendar.HOUR_OF_DAY,0);
        tempStart.set(Calendar.MINUTE,0);
        tempStart.set(Calendar.SECOND,0);
        tempStart.set(Calendar.MILLISECOND,0);
        String start=tempStart.getTimeInMillis()+"";
        tempStart.add(Calendar.DAY_OF_MONTH,1);
        String end=tempStart.getTimeInMillis()+"";
        RecordDao dao=MyApplication.getInstances().getDaoSession().getRecordDao();
        QueryBuilder<Record> queryBuilder=dao.queryBuilder();
        // Successive where() calls on a greenDAO QueryBuilder are combined with AND, so the type
        // and time conditions both apply.
        if(!TextUtils.isEmpty(type))
            queryBuilder=queryBuilder.where(RecordDao.Properties.Type.eq(type));
        List<Record> tempRecords=queryBuilder
                .where(RecordDao.Properties.CreateTime.between(start,end))
                .orderDesc(RecordDao.Properties.CreateTime).list();
        records.clear();
        records.addAll(tempRecords);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item has no id; onOptionsItemSelected recognizes it by its title.
        menu.add("导出").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle()!=null&&item.getTitle().equals("导出")){
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//外部存储已挂载
                showPd("正在导出...");
               // Fixed file "盘点记录" at the storage root; each export replaces it.
               String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/盘点记录";
               try {
                   //先保存到本地
                   CarInfoDao carDao=MyApplication.getInstances().getDaoSession().getCarInfoDao();
                   List<CarInfo> cars=carDao.loadAll();
                   // Snapshot of the records shown now; saveToDb and the JSON both use this copy,
                   // and its contents are put back into records after the write.
                   List<Record> tempRecords=new ArrayList<>(records);
                   // The file is written only when the database save succeeds; on failure the
                   // earlier export file is left as it was.
                   boolean isSaveSuccess= MyDao.saveToDb(cars,tempRecords);
                   if (isSaveSuccess){
                       ExportBean data=new ExportBean(tempRecords,cars);
                       String json=new Gson().toJson(data);
                       // append=false truncates any earlier export instead of adding to it.
                       try(FileWriter writer=new FileWriter(filePath,false)) {//保存成功后才覆盖之前导出的文件
                           writer.write(json);
                       }
                       //成功写入
                       records.clear();
                       records.addAll(tempRecords);
                       adapter.notifyDataSetChanged();
                       //扫描文件
                       FileUtils.fileScan(filePath);
                       cancelPd();
                       Toast.makeText(this,"导出成功",Toast.LENGTH_SHORT).show();
                   }else {
                       //导出失败，本地数据保存失败了，所以还是之前的状态
                       cancelPd();
                       ToastUtils.showShort("导出失败，本地数据保存失败");
                   }
               } catch (IOException e) {
                   cancelPd();
                   e.printStackTrace();
                   Toast.makeText(this,"导出失败!",Toast.LENGTH_SHORT).show();
               }
           }else {
               Toast.makeText(this,"导出失败,无法读取SD卡!",Toast.LENGTH_SHORT).show();
           }
            // Returns true so the export selection counts as handled and is not passed to the
            // superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
