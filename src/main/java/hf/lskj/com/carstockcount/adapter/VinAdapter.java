/*
 * Feeds the VIN entry drop-down with plain strings that the typed text narrows. getCount and
 * getItem read mVinList. MyFilter replaces it with a sublist of the full list held in backData.
 * These overrides do not consult the list held by the ArrayAdapter superclass.
 */
package hf.lskj.com.carstockcount.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**<p>文件描述：录入车架号界面下拉列表数据维护。<p>
 */
public class VinAdapter extends ArrayAdapter<String> {
    private List<String> backData;
    private List<String> mVinList;
    private MyFilter mFilter;

    public VinAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> objects) {
        super(context, resource, objects);
        this.mVinList = objects;
        backData = mVinList;
    }

    @Override
    public int getCount() {
        return mVinList.size();
    }

    @Nullable
    @Override
    public String getItem(int position) {
        return mVinList.get(position);
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<String> newValues = new ArrayList<>();
            // Empty or blank text returns the whole backData list; otherwise the loop below keeps
            // the VINs that contain the untrimmed text case-sensitively, so "12" keeps "LABC123"
            // but not "LABC213".
            if (TextUtils.isEmpty(constraint)) {
                newValues = backData;
            } else if (constraint.toString().trim().toLowerCase().equals("")) {
                newValues = backData;
            } else {
                //过滤所有车架号
                for (String vin : backData) {
                    if (vin.contains(constraint)) {
                        newValues.add(vin);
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
            // The result is swapped in whatever its size, so an empty match empties the drop-down
            // list; only the notification sent differs.
            mVinList = (List<String>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
