/*
 * Shows the stock-count car list: each CarInfo becomes a row with VIN, RFID, formatted count time
 * and a status label whose icon and colour follow the status text. The Filter from getFilter
 * narrows the rows by VIN. It builds a sublist from the full list in backData and swaps it into
 * mCarList, which getCount, getItem and getView all read. The three status icons are loaded and
 * sized once in the constructor and shared by every row.
 */
package hf.lskj.com.carstockcount.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import hf.lskj.com.carstockcount.R;
import hf.lskj.com.carstockcount.db.CarInfo;
import hf.lskj.com.carstockcount.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：盘点界面车列表展示<p>
 */
public class CarListAdapter extends BaseAdapter implements Filterable {
    private Context mContext;

    /**
     * List currently shown; each filter result replaces it, so positions in getItem and getView
     * refer to the filtered list.
     */
    private List<CarInfo> mCarList;
    /**
     * Full list that every filter pass starts from; it is the same list object passed to the
     * constructor, so it stays reachable after mCarList is swapped.
     */
    private List<CarInfo> backData;
    private MyFilter mFilter;

    private LayoutInflater mInflater;

    private Drawable drawableIn;
    private Drawable drawableOut;
    private Drawable drawableMove;

    public CarListAdapter(Context context, List<CarInfo> carInfos) {
        mContext = context;
        mCarList = carInfos;
        backData = this.mCarList;
        mInflater = LayoutInflater.from(mContext);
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
        return mCarList.size();
    }

    @Override
    public CarInfo getItem(int position) {
        return mCarList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated and its holder stored in the tag only when
        // none is offered, otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_car, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CarInfo carInfo = getItem(position);
        holder.tvVin.setText(carInfo.getVin());
        holder.tvRfid.setText(carInfo.getRfid());
        holder.tvTime.setText(DateUtils.format(carInfo.getStockCountTime()));
        holder.tvStatus.setText(carInfo.getStatus());
        // Status must be non-null, since switching on a null String throws NullPointerException;
        // any text other than the two cases gets the in-stock icon and colour.
        switch (carInfo.getStatus()){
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
        //盘点的车背景变色
        if("盘点".equals(carInfo.getStockCountType())) {
            convertView.setBackgroundColor(Color.parseColor("#E6EFFF"));
        }else{
            convertView.setBackgroundResource(android.R.color.transparent);
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_status)
        TextView tvStatus;
        @Bind(R.id.tv_vin)
        TextView tvVin;
        @Bind(R.id.tv_rfid)
        TextView tvRfid;
        @Bind(R.id.tv_time)
        TextView tvTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so every constraint runs through the same
        // filter instance.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<CarInfo> newValues = new ArrayList<>();
            // Empty text or text that is only blanks, such as "   " which trims to "", returns
            // backData itself and so restores the full list.
            if (TextUtils.isEmpty(constraint)) {
                newValues = backData;
            } else if (constraint.toString().trim().toLowerCase().equals("")) {
                newValues = backData;
            } else {
                //过滤所有车架号
                for (CarInfo carInfo : backData) {
                    // Case-sensitive substring match on the untrimmed text: "ABC" keeps VIN
                    // "LABC123", while "abc" or " ABC" do not.
                    if (carInfo.getVin().contains(constraint)) {
                        newValues.add(carInfo);
                    }
                }
            }
            filterResults.values = newValues;
            filterResults.count = newValues.size();
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // mCarList is replaced in both branches, so an empty result drops getCount to 0; only
            // the notification sent differs.
            mCarList = (List<CarInfo>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
