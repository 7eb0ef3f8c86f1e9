/*
 * Shows one vehicle's stock-count details and counts vehicles by reading their RFID tags. bindData
 * picks one of three modes: a CarInfo, a Record, or neither, and only the last shows the scan
 * toggle. Turning the toggle on registers the fragment as the reader callback and sends a query
 * command. Each read arrives in method, is queued to a background HandlerThread and decoded to an
 * EPC in doWork. It is then posted to mHandler, where a tag not yet seen is looked up in the local
 * CarInfo table, displayed and saved as a Record. Turning the toggle off stops the reader and ends
 * the thread.
 */
package hf.lskj.com.carstockcount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import hf.lskj.com.carstockcount.MyApplication;
import hf.lskj.com.carstockcount.R;
import hf.lskj.com.carstockcount.RequestUtils;
import hf.lskj.com.carstockcount.activity.CarListActivity;
import hf.lskj.com.carstockcount.db.CarInfo;
import hf.lskj.com.carstockcount.db.CarInfoDao;
import hf.lskj.com.carstockcount.db.MyDao;
import hf.lskj.com.carstockcount.db.Record;
import hf.lskj.com.carstockcount.event.BindEvent;
import hf.lskj.com.carstockcount.utils.DateUtils;
import hf.lskj.com.carstockcount.utils.LogUtils;
import hf.lskj.com.carstockcount.utils.ToastUtils;
import hf.lskj.com.carstockcount.utils.UHF.UHFClient;
import hf.lskj.com.carstockcount.utils.UHF.UHFUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import uhf.api.MultiLableCallBack;
import uhf.api.Multi_query_epc;
import uhf.api.ShareData;

public class StockCountFragment extends BaseFragment implements MultiLableCallBack ,OnKeyDownInterface{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These two select the display mode in bindData. The setters keep at most one of them
     * non-null, and the CarInfo branch wins if both are set.
     */
    private CarInfo mCarInfo;
    private Record mRecord;
    private CarInfoDao mCarInfoDao;
    @Bind(R.id.tv_vin)
    TextView tvVin;
    @Bind(R.id.tv_rfid)
    TextView tvRfid;
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.tv_color)
    TextView tvColor;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.spi_status)
    AppCompatSpinner spiStatus;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.bt_scan)
    ToggleButton btScan;
    @Bind(R.id.bt_save)
    Button btSave;
    @Bind(R.id.tv_time_title)
    TextView tvTimeTitle;
    /**
     * The spinner's choices. The same two strings choose the status colour in bindData; any other
     * status text gets the in-stock colour.
     */
    private String[] statuses = new String[]{"移动", "未盘到"};
    /**
     * EPCs already handled in this scan session, so each tag is looked up and saved once. Cleared
     * when the session stops or a read arrives after stopping; a tag is dropped again by a
     * BindEvent.
     */
    private Set<String> tags = new HashSet<>();
    /**
     * Receives the per-tag work posted by doWork. Its pending work is discarded when a read
     * arrives after the session has stopped.
     */
    private final MyApplication.MyHandler mHandler = new MyApplication.MyHandler();
    /**
     * queryTags sets this false once the query is sent, and stopQueryTags sets it to whatever the
     * stop command returned. doWork's posted runnable checks it before counting a tag.
     */
    private boolean stopped = true;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment StockCountFragment.
     */
    public static StockCountFragment newInstance(CarInfo param1) {
        StockCountFragment fragment = new StockCountFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Opens the fragment on a saved Record, which is shown read-only together with its time.
     */
    public static StockCountFragment newInstance(Record param2) {
        StockCountFragment fragment = new StockCountFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public StockCountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCarInfo = (CarInfo) getArguments().getSerializable(ARG_PARAM1);
            mRecord = (Record) getArguments().getSerializable(ARG_PARAM2);
        }
        // doWork uses this DAO to map a scanned EPC to its CarInfo.
        mCarInfoDao = MyApplication.getInstances().getDaoSession().getCarInfoDao();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stock_count, container, false);
        // Views must be bound before bindData and initListener touch them. The EventBus
        // registration below is undone in onDestroyView.
        ButterKnife.bind(this, rootView);
        bindData();
        initListener();
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Per-session background thread and its handler. method creates them lazily on the first read,
     * and stopQueryTags drops them.
     */
    HandlerThread handlerThread;
    Handler handler;

    /**
     * Clearing the record makes bindData take the CarInfo branch.
     */
    public void setCarInfo(CarInfo carInfo) {
        mCarInfo = carInfo;
        mRecord = null;
        bindData();
    }

    /**
     * Clearing the car info makes bindData take the Record branch.
     */
    public void setCountRecord(Record record) {
        mRecord = record;
        mCarInfo = null;
        bindData();
    }

    /**
     * Starts a session. This fragment is set as the reader's callback before the command is sent,
     * so reads reach method, and the session is then marked as running. If UHFClient has no
     * instance, nothing is sent and stopped keeps its value.
     */
    private void queryTags() {
        Multi_query_epc mMulti_query_epc = new Multi_query_epc();
        mMulti_query_epc.query_total = 0;
        UHFClient info = UHFClient.getInstance();
        if (info != null) {
            UHFClient.mUHF.setCallBack(this);
            UHFClient.mUHF.command('\u0017', mMulti_query_epc);
            stopped=false;
        }
    }

    /**
     * Fills the views for the current mode. In the car and record branches the status text comes
     * from the object and the scan and save buttons are hidden. In the third branch everything is
     * blank, ready for scanning.
     */
    private void bindData() {
        if (mCarInfo != null) {
            tvVin.setText(mCarInfo.getVin());
            tvRfid.setText(mCarInfo.getRfid());
            tvColor.setText(mCarInfo.getColor());
            tvType.setText(mCarInfo.getType());
            tvTime.setVisibility(View.GONE);
            tvTimeTitle.setVisibility(View.GONE);
            spiStatus.setVisibility(View.GONE);
            spiStatus.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, statuses));
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(mCarInfo.getStatus());
            // The status string chooses the text colour. Switching on a null string throws a
            // NullPointerException, so a CarInfo reaching this line needs a status.
            switch (mCarInfo.getStatus()) {
                case "移动":
                    tvStatus.setTextColor(getActivity().getResources().getColor(R.color.car_move));
                    break;
                case "未盘到":
                    tvStatus.setTextColor(getActivity().getResources().getColor(R.color.car_out));
                    break;
                default:
                    tvStatus.setTextColor(getActivity().getResources().getColor(R.color.car_in));
                    break;
            }
            btScan.setVisibility(View.GONE);
            btSave.setVisibility(View.GONE);
        } else if (mRecord != null) {
            tvVin.setText(mRecord.getVin());
            tvRfid.setText(mRecord.getRfid());
            tvType.setText(mRecord.getCarType());
            tvColor.setText(mRecord.getColor());
            tvStatus.setText(mRecord.getStatus());
            switch (mRecord.getStatus()) {
                case "移动":
                    tvStatus.setTextColor(getActivity().getResources().getColor(R.color.car_move));
                    break;
                case "未盘到":
                    tvStatus.setTextColor(getActivity().getResources().getColor(R.color.car_out));
                    break;
                default:
                    tvStatus.setTextColor(getActivity().getResources().getColor(R.color.car_in));
                    break;
            }
            tvTimeTitle.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(DateUtils.format(mRecord.getCreateTime()));
            // The record's type chooses the time label. Any type other than the two named ones is
            // labelled as a count time.
            switch (mRecord.getType()) {
                case "解绑":
                    tvTimeTitle.setText("解绑时间:");
                    break;
                case "绑定":
                    tvTimeTitle.setText("绑定时间:");
                    break;
                default:
                    tvTimeTitle.setText("盘点时间:");
            }
            spiStatus.setVisibility(View.GONE);
            btScan.setVisibility(View.GONE);
            btSave.setVisibility(View.GONE);
        } else {
            tvStatus.setVisibility(View.VISIBLE);
            spiStatus.setVisibility(View.GONE);
            btScan.setVisibility(View.VISIBLE);
            btSave.setVisibility(View.GONE);
            tvTimeTitle.setVisibility(View.VISIBLE);
            tvTimeTitle.setText("盘点时间:");
            tvTime.setVisibility(View.VISIBLE);
            tvVin.setText("");
            tvRfid.setText("");
            tvType.setText("");
            tvColor.setText("");
            tvStatus.setText("");
            tvTime.setText("");
        }
    }

    private void initListener() {
        spiStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen status goes into tvStatus, which save reads when it builds the
                // record.
                tvStatus.setText(statuses[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save(mCarInfo, true);
            }
        });
        // The checked state drives the session. Setting it from code, as onInvisible, lazyLoad and
        // onKeyDown do, fires this listener whenever the state actually changes.
        btScan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    queryTags();
                } else {
                    stopQueryTags();
                }
            }
        });
    }

    /**
     * Builds a count Record from what the screen shows (tag, VIN and status) plus the car's store,
     * colour and type. It stamps the record with the current millis as a string and the logged-in
     * user's id, stores it with MyDao.saveToDb and toasts the outcome. doWork fills the text views
     * before calling this, so the record matches the scanned car. Only a manual save opens the car
     * list; scan saves pass false so counting goes on.
     */
    private void save(final CarInfo carInfo, boolean manualSave) {
        final String tag = tvRfid.getText().toString();
        final Record entity = new Record();
        entity.setRfid(tag);
        entity.setVin(tvVin.getText().toString());
        entity.setStatus(tvStatus.getText().toString());
        entity.setRemark("");
        entity.setCreateTime(System.currentTimeMillis() + "");
        entity.setOperatorId(MyApplication.currentUser.getLoginId());
        boolean hasNetWork = false;
        entity.setStoreId(carInfo.getStoreId());
        entity.setColor(carInfo.getColor());
        entity.setCarType(carInfo.getType());
        entity.setType("盘点");
        if (hasNetWork) {
            RequestUtils.post("", new Gson().toJson(entity), new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try (ResponseBody responseBody = response.body()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("网络请求错误");
                        }
                        System.out.println(responseBody.string());
                        boolean insertOrUpdateCar = MyDao.saveToDb(getActivity(), carInfo, entity);
                        Toast.makeText(getActivity(), insertOrUpdateCar ? "vin:" + entity.getVin() + "盘点成功" : "盘点失败:数据保存失败", Toast.LENGTH_SHORT).show();

                    }
                }
            });
        } else {
            boolean insertOrUpdateCar = MyDao.saveToDb(getActivity(), carInfo, entity);
            Toast.makeText(getActivity(), insertOrUpdateCar ? "vin:" + entity.getVin() + "盘点成功" : "盘点失败:数据保存失败", Toast.LENGTH_SHORT).show();
            Log.i("StockCount", entity.getId() + "");
        }
        if (manualSave) {
            startActivity(new Intent(getActivity(), CarListActivity.class));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        // Quits a background thread still left running if the view is torn down during a session.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread.interrupt();
        }
        handlerThread = null;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Unchecking fires the toggle listener, which stops a running session when the fragment is
        // hidden. btScan is null after unbind, hence the check.
        if (btScan != null)
            btScan.setChecked(false);
    }

    /**
     * Ends a session. It sends the stop command, quits the background thread, clears the seen tags
     * and removes this fragment as the reader callback. If UHFClient has no instance, none of this
     * happens.
     */
    private void stopQueryTags() {
        UHFClient info = UHFClient.getInstance();
        if (info != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stopped = UHFClient.mUHF.command('\u0018', null);
                    if (handlerThread != null) {
                        handlerThread.quit();
                        handlerThread.interrupt();
                    }
                    // The session ends here: the next one starts a new thread and handler and
                    // handles every tag again.
                    handlerThread = null;
                    handler = null;
                    tags.clear();
                    if (stopped) {
                        Log.i("rfid", "Stop Ok");
                    } else {
                        Log.w("rfid", "Stop Fail");
                    }
                    UHFClient.mUHF.setCallBack(null);
                }
            }).run();
        }
    }

    @Override
    public void method(final char[] data) {
        if (data.length > 0) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("HandlerThread");
            }
            try {
                // start throws if the thread is already running. The empty catch lets every read
                // after the first pass this line without effect.
                handlerThread.start();
            } catch (Exception e) {
            }
            if (handler == null) {
                // Created once a scan session, on the handler thread's looper, so doWork runs off
                // the reader's callback thread.
                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        char[] data = (char[]) msg.obj;
                        doWork(data);
                        super.handleMessage(msg);
                    }
                };
            }
            Message msg = new Message();
            msg.obj = data;
            handler.sendMessage(msg);


        }

    }

    /**
     * Decodes one read. The first two chars form the PC word and the next EpcLen chars are the
     * EPC, turned into a string with spaces removed. Example: data[0]=0x30 and data[1]=0x00 give
     * Pc 0x3000, and (0x3000 & 0xf800) >> 11 = 6 words. EpcLen is then 12, so data needs at least
     * 14 chars. Reads too short for either part are dropped.
     */
    void doWork(char[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        // the upper 5 bits of the PC word give the EPC length in words
        int Pc = (((data[0] & 0xff) << 8) | (data[1] & 0xff));
        int EpcLen = ((Pc & 0xf800) >> 11) * 2;
        if (EpcLen > data.length - 2) {
            Log.w("rfid", "EPC length exceeds received data");
            return;
        }
        char[] epc = new char[EpcLen];
        System.arraycopy(data, 2, epc, 0, epc.length);
        final String rfid = ShareData.CharToString(epc, epc.length).replace(" ", "");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A read that arrives after the session ended also removes every pending callback
                // and message from mHandler, so no queued tag gets counted.
                if (stopped) {
                    LogUtils.i("tags.clear");
                    tags.clear();
                    mHandler.removeCallbacksAndMessages(null);
                } else {
                    // Unknown tags are added to the set too, so an unbound tag is reported only
                    // once per session.
                    if (!tags.contains(rfid)) {
                        tags.add(rfid);
                        Log.i("rfid", "rfid=" + rfid);
                        CarInfo query = mCarInfoDao.queryBuilder().where(CarInfoDao.Properties.Rfid.eq(rfid)).unique();
                        if (query != null) {
                            tvRfid.setText(rfid);
                            tvVin.setText(query.getVin());
                            tvType.setText(query.getType());
                            tvColor.setText(query.getColor());
                            // Shows a fixed in-stock status and the current time; save then reads
                            // these views back into the record.
                            tvStatus.setText("在库");
                            tvStatus.setTextColor(getActivity().getResources().getColor(R.color.car_in));
                            tvTime.setText(DateUtils.format(System.currentTimeMillis()));
                            save(query, false);
                        } else {
                            LogUtils.i(rfid + "尚未绑定车辆");
                            ToastUtils.showShort("盘点失败:" + rfid + "尚未绑定车辆");
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void lazyLoad() {
        // Returns while the fragment is hidden. Otherwise it sets the reader power to 30 on a new
        // thread and turns the toggle off, which stops a session that was still running.
        if (!isVisible) {
            return;
        }
        // set the reader power
        new Thread(new Runnable() {
            @Override
            public void run() {
                UHFUtils uhfUtils = new UHFUtils(getActivity());
                uhfUtils.handleSetPower(30);
            }
        }).start();
        if (btScan != null) {
            btScan.setChecked(false);
        }
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // A hardware key flips the toggle, and the listener then starts or stops scanning. The
        // visibility check limits this to scan mode.
        Log.i("StockCountFragment", "onkeyDown");
        if (btScan.getVisibility()==View.VISIBLE)
        btScan.setChecked(!btScan.isChecked());
    }
    @Subscribe
    public void onMessageEvent(BindEvent bindEvent) {
        // Empty tags and tags not yet seen in this session are ignored.
        String tag = bindEvent.tag;
        if (!TextUtils.isEmpty(tag)&&tags.contains(tag))
            tags.remove(tag);
    }
}
