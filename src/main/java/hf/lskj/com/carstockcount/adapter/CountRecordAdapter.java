/*
 * Shows bind, unbind and other records as list rows. Each Record supplies VIN, RFID, formatted
 * creation time and a status label, and its type picks the caption before the time. The list
 * reference is set only in the constructor and read by getCount, getItem and getView; no filtering
 * is offered. The status icons are loaded and sized once in the constructor and shared by all
 * rows.
 */
package hf.lskj.com.carstockcount.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import hf.lskj.com.carstockcount.R;
import hf.lskj.com.carstockcount.db.Record;
import hf.lskj.com.carstockcount.utils.DateUtils;

import java.util.List;

/**
 * <p>文件描述：绑定解绑记录展示<p>
 */
public class CountRecordAdapter extends BaseAdapter {
    private Context mContext;

    private List<Record> mRecords;

    private LayoutInflater inflater;

    private Drawable drawableIn;
    private Drawable drawableOut;
    private Drawable drawableMove;

    public CountRecordAdapter(Context context, List<Record> records) {
        this.mContext = context;
        this.mRecords = records;
        inflater = LayoutInflater.from(mContext);
        //初始化车列表状态图标
        drawableIn = context.getResources().getDrawable(R.mipmap.zaiku_icon);
        drawableOut = context.getResources().getDrawable(R.mipmap.chuku_icon);
        drawableMove = context.getResources().getDrawable(R.mipmap.yidong_icon);
        /// 调用setBounds()方法，否则图片不会显示
        drawableIn.setBounds(0, 0, drawableIn.getMinimumWidth(), drawableIn.getMinimumHeight());
        drawableOut.setBounds(0, 0, drawableOut.getMinimumWidth(), drawableOut.getMinimumHeight());
        drawableMove.setBounds(0, 0, drawableMove.getMinimumWidth(), drawableMove.getMinimumHeight());

    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public Record getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated and its holder kept in the tag only when none
        // is offered, otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Record record = getItem(position);
        holder.tvVin.setText(record.getVin());
        holder.tvRfid.setText(record.getRfid());
        // The shown time is always the record's creation time; only the caption set below changes
        // with the type.
        holder.tvTime.setText(DateUtils.format(record.getCreateTime()));
        holder.tvStatus.setText(record.getStatus());
        // "未盘到" gives the out icon and car_out colour, "移动" the move icon and car_move colour, any
        // other non-null status the in-stock look. Icon and colour are set on every call, so a
        // recycled row never keeps an earlier row's look.
        switch (record.getStatus()) {
            case "未盘到":
                holder.tvStatus.setCompoundDrawables(null, drawableOut, null, null);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.car_out));
                break;
            case "移动":
                holder.tvStatus.setCompoundDrawables(null, drawableMove, null, null);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.car_move));
                break;
            default:
                holder.tvStatus.setCompoundDrawables(null, drawableIn, null, null);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.car_in));
                break;
        }
        // "绑定" gives the bind-time caption, "解绑" the unbind-time caption, and any other type the
        // count-time caption; a null type throws NullPointerException here.
        switch (record.getType()) {
            case "绑定":
                holder.tvTimeTitle.setText("绑定时间:");
                break;
            case "解绑":
                holder.tvTimeTitle.setText("解绑时间:");
                break;
            default:
                holder.tvTimeTitle.setText("盘点时间:");
                break;
        }
        return convertView;
    }

    /**
     * Inner holder whose ButterKnife.bind call in the constructor fills the five annotated fields
     * by id from the row view.
     */
    class ViewHolder {
        @Bind(R.id.tv_status)
        TextView tvStatus;
        @Bind(R.id.tv_vin)
        TextView tvVin;
        @Bind(R.id.tv_rfid)
        TextView tvRfid;
        @Bind(R.id.tv_time_title)
        TextView tvTimeTitle;
        @Bind(R.id.tv_time)
        TextView tvTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
