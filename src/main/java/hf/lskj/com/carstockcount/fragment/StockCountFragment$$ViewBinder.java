/*
 * Connects the stock-count fragment's view fields to views in its inflated layout, and releases
 * them again. bind asks the finder for each of ten ids in the source view; the finder requires
 * each view to exist. It then casts the view to the field's type, and the description string names
 * the field in the finder's error. unbind nulls the same ten fields, so the fragment must not
 * touch them between unbind and the next bind.
 */
package hf.lskj.com.carstockcount.fragment;

import android.view.View;

import butterknife.ButterKnife;

import hf.lskj.com.carstockcount.R;

public class StockCountFragment$$ViewBinder<T extends hf.lskj.com.carstockcount.fragment.StockCountFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup-and-cast pair fills one field; adding a bound field to the fragment means
        // adding a pair here and a matching null in unbind.
        view = finder.findRequiredView(source, R.id.tv_vin, "field 'tvVin'");
        target.tvVin = finder.castView(view, R.id.tv_vin, "field 'tvVin'");
        view = finder.findRequiredView(source, R.id.tv_rfid, "field 'tvRfid'");
        target.tvRfid = finder.castView(view, R.id.tv_rfid, "field 'tvRfid'");
        view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
        target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
        view = finder.findRequiredView(source, R.id.tv_color, "field 'tvColor'");
        target.tvColor = finder.castView(view, R.id.tv_color, "field 'tvColor'");
        view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
        target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
        view = finder.findRequiredView(source, R.id.spi_status, "field 'spiStatus'");
        target.spiStatus = finder.castView(view, R.id.spi_status, "field 'spiStatus'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.bt_scan, "field 'btScan'");
        target.btScan = finder.castView(view, R.id.bt_scan, "field 'btScan'");
        view = finder.findRequiredView(source, R.id.bt_save, "field 'btSave'");
        target.btSave = finder.castView(view, R.id.bt_save, "field 'btSave'");
        view = finder.findRequiredView(source, R.id.tv_time_title, "field 'tvTimeTitle'");
        target.tvTimeTitle = finder.castView(view, R.id.tv_time_title, "field 'tvTimeTitle'");
    }

    /**
     * Reached through ButterKnife.unbind in the fragment's onDestroyView; once these are null,
     * checks such as the btScan null tests in the fragment are what keep later calls from failing.
     */
    @Override public void unbind(T target) {
        target.tvVin = null;
        target.tvRfid = null;
        target.tvType = null;
        target.tvColor = null;
        target.tvStatus = null;
        target.spiStatus = null;
        target.tvTime = null;
        target.btScan = null;
        target.btSave = null;
        target.tvTimeTitle = null;
    }
}
