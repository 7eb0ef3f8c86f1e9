/*
 * Screen for attaching a UHF tag to a car and detaching it again. The VIN box offers only cars
 * without a tag. The bind button or a hardware key first runs beforeQueryTags, which checks the
 * typed VIN and loads mSelectedCar; queryTags then reads one tag and passes its ID to bind. The
 * unbind button reads a tag directly, and unBind finds the car from it. Both paths write the
 * CarInfo row, add a Record, and edit vinList so the dropdown stays in step. lazyLoad reloads that
 * list and sets reader power whenever the page becomes visible.
 */
package hf.lskj.com.carstockcount.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import hf.lskj.com.carstockcount.MyApplication;
import hf.lskj.com.carstockcount.R;
import hf.lskj.com.carstockcount.adapter.VinAdapter;
import hf.lskj.com.carstockcount.db.CarInfo;
import hf.lskj.com.carstockcount.db.CarInfoDao;
import hf.lskj.com.carstockcount.db.Record;
import hf.lskj.com.carstockcount.db.RecordDao;
import hf.lskj.com.carstockcount.event.BindEvent;
import hf.lskj.com.carstockcount.utils.KeyBoardUtils;
import hf.lskj.com.carstockcount.utils.LogUtils;
import hf.lskj.com.carstockcount.utils.ToastUtils;
import hf.lskj.com.carstockcount.utils.UHF.Sound;
import hf.lskj.com.carstockcount.utils.UHF.UHFClient;
import hf.lskj.com.carstockcount.utils.UHF.UHFUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import uhf.api.Query_epc;
import uhf.api.ShareData;

public class BindFragment extends BaseFragment implements OnKeyDownInterface {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * VIN accepted as chosen: it comes from the arguments, setVin, a dropdown pick or a confirmed
     * unbind. Text typed into tvVin counts only once it equals this value.
     */
    private String mVin;
    private String mParam2;
    @Bind(R.id.tv_vin_title)
    TextView tvVinTitle;
    @Bind(R.id.tv_vin)
    AppCompatAutoCompleteTextView tvVin;
    @Bind(R.id.tv_rfid_title)
    TextView tvRfidTitle;
    @Bind(R.id.tv_rfid)
    TextView tvRfid;
    @Bind(R.id.bt_bind)
    Button btBind;
    @Bind(R.id.bt_unbind)
    Button btUnbind;

    private CarInfoDao mCarInfoDao;
    private RecordDao mRecordDao;
    /**
     * Set by beforeQueryTags for mVin; bind writes the tag into this object, so it must run after
     * a successful check.
     */
    private CarInfo mSelectedCar;
    private Sound mSound;
    /**
     * Backing data for carsAdapter; code edits this list and then calls notifyDataSetChanged.
     */
    private List<String> vinList = new ArrayList<>();
    private ArrayAdapter<String> carsAdapter;

    public BindFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BindFragment.
     */
    public static BindFragment newInstance(String param1, String param2) {
        BindFragment fragment = new BindFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the VIN of the given car is used.
     */
    public void setCarInfo(CarInfo carInfo) {
        setVin(carInfo.getVin());
    }

    /**
     * Writes tvVin, so onCreateView must have bound the views first; before that tvVin is null.
     */
    public void setVin(String vin) {
        mVin = vin;
        tvVin.setText(mVin);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; param1 seeds the VIN box.
        if (getArguments() != null) {
            mVin = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Both DAOs come from the application session and are shared by every handler below.
        mCarInfoDao = MyApplication.getInstances().getDaoSession().getCarInfoDao();
        mRecordDao = MyApplication.getInstances().getDaoSession().getRecordDao();

        mSound = new Sound(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind, container, false);
        ButterKnife.bind(this, rootView);
        if (!TextUtils.isEmpty(mVin)) {
            tvVin.setText(mVin);
        }
        // The list is filled before the adapter is created, so the first dropdown already holds
        // the untagged cars.
        loadVins();
        carsAdapter = new VinAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line,
                vinList);
        tvVin.setAdapter(carsAdapter);
        tvVin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Picking from the list sets mVin, as does unbinding a car. Typed text is checked
                // against it in beforeQueryTags.
                mVin = carsAdapter.getItem(position);
                KeyBoardUtils.closeKeybord(getActivity());
            }
        });
        btBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tag is read only after beforeQueryTags accepts the VIN and loads mSelectedCar.
                if (beforeQueryTags()) queryTags(true);
            }
        });
        btUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unbinding needs no chosen VIN, because unBind finds the car from the tag.
                queryTags(false);
            }
        });
        tvVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text to clear.
                if (s.length() == 0)
                    tvVin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                else {
                    tvVin.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.mipmap.search_clear), null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvVin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, the clear icon set
                // above.
                Drawable drawable = tvVin.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (motionEvent.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // Example: right 700, right padding 10 and a 48 px icon give 642, so only a
                // release at x 642 or more clears the text.
                int leftEdgeOfRightDrawable = tvVin.getRight() - tvVin.getPaddingRight()
                        - drawable.getBounds().width();
                //如果不在右边图片的范围内，不再处理
                if (motionEvent.getRawX() < leftEdgeOfRightDrawable) {
                    return false;
                }
                tvVin.setText("");
                // Returning false lets the text view still handle the touch itself, for example
                // moving focus or the cursor.
                return false;
            }
        });
        return rootView;
    }

    /**
     * Fills the dropdown with the cars that have no tag now.
     */
    private void loadVins() {
        // Both null and empty count as untagged, because unBind stores an empty string.
        List<CarInfo> cars = mCarInfoDao.queryBuilder().whereOr(CarInfoDao.Properties.Rfid.isNull(),
                CarInfoDao.Properties.Rfid.eq("")).list();
        // Clearing first keeps repeated calls from lazyLoad from adding duplicates.
        vinList.clear();
        for (CarInfo car :
                cars) {
            vinList.add(car.getVin());
        }
    }

    /**
     * Passes only when four things hold: the box text equals mVin, mVin is not empty, a car with
     * that key exists, and that car has no tag. Typed text that was never picked is rejected. An
     * empty box clears mVin and leads to the choose-a-VIN message.
     */
    private boolean beforeQueryTags() {// 绑定前
        if (!tvVin.getText().toString().equals(mVin)) {
            if (tvVin.getText().length() > 0) {
                LogUtils.i("车辆VIN码不正确,mVin=" + mVin);
                Toast.makeText(getActivity(), "车辆VIN码不正确,请重新选择",
                        Toast.LENGTH_SHORT).show();
                return false;
            } else {
                mVin = "";
            }
        }
        if (TextUtils.isEmpty(mVin)) {
            Toast.makeText(getActivity(), "请先选择车辆VIN码", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // load looks up by primary key, so the VIN is the CarInfo key.
            mSelectedCar = mCarInfoDao.load(mVin);//查询当前vin码的车是否已绑定
            if (mSelectedCar != null) {
                if (!TextUtils.isEmpty(mSelectedCar.getRfid())) {
                    ToastUtils.showShort("绑定失败:车辆已绑定,标签ID:" + mSelectedCar.getRfid());
                    return false;
                } else {
                    return true;
                }
            } else {
                Log.w("BindFragment", "根据vin" + mVin + "无法获得carInfo记录");
                ToastUtils.showShort("vin码有误,请重新选择!");
                return false;
            }
        }
    }

    private void queryTags(boolean isBind) {
        // 读标签的RFID信息，然后绑定或解绑标签。
        // 绑定时标签已存在且和选中的车辆相同，则提示绑定成功；已存在但和选中的不同，则提示标签已绑定到其他车辆。
        Query_epc mQuery_epc = new Query_epc();
        // Without a reader client only a log line is written; no sound plays.
        UHFClient info = UHFClient.getInstance();
        if (info != null) {
            // ret tells whether the reader returned a tag; the EPC bytes are written into
            // mQuery_epc.
            Boolean ret = UHFClient.mUHF.command('\u0016', mQuery_epc);// 通过命令标识符执行各种功能
            if (ret) {
                String rfid = ShareData.CharToString(mQuery_epc.epc.epc,
                        mQuery_epc.epc.epc.length);
                // Spaces are removed so the ID is compared and stored as one unbroken string.
                rfid = rfid.replace(" ", "");
                LogUtils.i(rfid);
                // These two fixed strings are treated as a failed read: error sound only, no
                // message.
                if ("060D0A000000000000000000".equals(rfid)
                        || "0D0A00000000000000000000".equals(rfid)) {
                    mSound.callAlarm(false, 0);
                } else {
                    if ("".equals(rfid)) {
                        mSound.callAlarm(false, 0);
                        ToastUtils.showShort("请对准标签扫描");
                    } else {
                        // The ID is shown before bind runs, because bind copies the record's tag
                        // from this view.
                        tvRfid.setText(rfid);
                        if (isBind)
                            bind(rfid);
                        else unBind(rfid);
                        // The success sound marks a readable tag, whatever bind or unBind then
                        // reports.
                        mSound.callAlarm(true, 0);
                    }
                }
            } else {
                mSound.callAlarm(false, 0);
                ToastUtils.showShort("没有扫描到标签");
            }
        } else {
            LogUtils.i("info is null");
        }
    }

    private void bind(String rfid) {
        // Lists all cars already carrying this tag. If one of them is the chosen car, nothing is
        // written and success is shown. Otherwise the first match is named in the failure message.
        List<CarInfo> dbEntity = mCarInfoDao.queryBuilder().where(CarInfoDao.Properties.Rfid.eq(rfid)).list();
        if (dbEntity.size() > 0) {
            for (CarInfo e :
                    dbEntity) {
                if (mVin.equals(e.getVin())) {
                    ToastUtils.showShort("绑定成功");
                    return;
                }
            }
            ToastUtils.showShort("绑定失败,此标签已绑定其他车辆:" + dbEntity.get(0).getVin());
        } else {
            // Stamping the time and type 绑定 makes the bind the car's latest action.
            mSelectedCar.setRfid(rfid);
            mSelectedCar.setStockCountTime(System.currentTimeMillis() + "");
            mSelectedCar.setStockCountType("绑定");
            // insertOrReplace overwrites the existing row keyed by VIN.
            if (mCarInfoDao.insertOrReplace(mSelectedCar) > 0) {
                Record record = new Record();
                record.setRfid(tvRfid.getText().toString());
                record.setVin(mVin);
                record.setCreateTime(System.currentTimeMillis() + "");
                record.setOperatorId(MyApplication.currentUser.getLoginId());
                record.setStoreId(mSelectedCar.getStoreId());
                record.setStatus(mSelectedCar.getStatus());
                record.setColor(mSelectedCar.getColor());
                record.setCarType(mSelectedCar.getType());
                record.setType("绑定");
                if (mRecordDao.insert(record) > 0) {
                    // 更新下拉列表
                    vinList.remove(mVin);
                    // The car now has a tag, so it leaves the dropdown; the BindEvent tells
                    // EventBus subscribers which tag was bound.
                    carsAdapter.notifyDataSetChanged();
                    ToastUtils.showShort("绑定成功");
                    EventBus.getDefault().post(new BindEvent(record.getRfid()));
                } else {
                    Toast.makeText(getActivity(), "绑定失败!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "绑定失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void unBind(String rfid) {
        // unique() throws DaoException if more than one car has this tag.
        final CarInfo carInfo = mCarInfoDao.queryBuilder().where(CarInfoDao.Properties.Rfid.eq
                (rfid)).unique();
        if (carInfo == null) {
            ToastUtils.showShort("此标签尚未绑定");
        } else {
            // The box shows the found car while the dialog asks for confirmation; mVin changes
            // only after a successful unbind.
            tvVin.setText(carInfo.getVin());
            new AlertDialog.Builder(getActivity()).setTitle("确定解绑吗?").setMessage("VIN码:\n"
                    + carInfo.getVin() + "\n标签ID:\n" + rfid)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // The record keeps the old tag ID, copied before carInfo's tag is
                            // cleared below.
                            Record record = new Record();
                            record.setRfid(carInfo.getRfid());
                            record.setVin(carInfo.getVin());
                            record.setStatus(carInfo.getStatus());
                            record.setCreateTime(System.currentTimeMillis() + "");
                            record.setOperatorId(MyApplication.currentUser.getLoginId());
                            record.setStoreId(carInfo.getStoreId());
                            record.setColor(carInfo.getColor());
                            record.setCarType(carInfo.getType());
                            record.setType("解绑");
                            // The record and the car update commit together. If either write
                            // fails, setTransactionSuccessful is skipped and endTransaction rolls
                            // both back.
                            MyApplication.getInstances().getDb().beginTransaction();
                            if (mRecordDao.insertOrReplace(record) > 0) {
                                // An empty string, not null, marks the car untagged; loadVins
                                // matches both.
                                carInfo.setRfid("");
                                carInfo.setStockCountType("解绑");
                                carInfo.setStockCountTime(System.currentTimeMillis() + "");
                                if (mCarInfoDao.insertOrReplace(carInfo) > 0) {
                                    ToastUtils.showShort("解绑成功");
                                    MyApplication.getInstances().getDb().setTransactionSuccessful();
                                    // 解绑的车辆回到下拉列表,并选中以便再次绑定
                                    mVin = carInfo.getVin();
                                    vinList.add(mVin);
                                    carsAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.showShort("解绑失败!");
                                }
                            } else {
                                ToastUtils.showShort("解绑失败!");
                            }
                            MyApplication.getInstances().getDb().endTransaction();
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the destroyed layout is not held.
        ButterKnife.unbind(this);
    }

    @Override
    protected void lazyLoad() {
        // Runs only while isVisible is set. carsAdapter is null until onCreateView has run, so the
        // list reload waits until then.
        if (isVisible) {
            // Cars imported or unbound since the view was made are offered as well.
            if (carsAdapter != null) {
                loadVins();
                carsAdapter.notifyDataSetChanged();
            }
            // The reader power is set on a worker thread, off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new UHFUtils(getActivity()).handleSetPower(6);
                }
            }).start();
        }
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Any key routed here acts like the bind button and runs the same checks; keyCode is
        // ignored.
        btBind.callOnClick();
    }
}
