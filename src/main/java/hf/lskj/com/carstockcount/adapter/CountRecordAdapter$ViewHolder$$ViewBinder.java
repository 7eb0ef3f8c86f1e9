/*
 * Wires the five TextView fields of a CountRecordAdapter row holder, including the caption shown
 * before the time, to views found by id in the source view; unbind sets the same five fields back
 * to null.
 */
package hf.lskj.com.carstockcount.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import hf.lskj.com.carstockcount.R;

public class CountRecordAdapter$ViewHolder$$ViewBinder<T extends CountRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All five lookups are required, so a row layout missing any of these ids makes bind fail with
    // the description given, for example "field 'tvTimeTitle'".
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tv_vin, "field 'tvVin'");
    target.tvVin = finder.castView(view, R.id.tv_vin, "field 'tvVin'");
    view = finder.findRequiredView(source, R.id.tv_rfid, "field 'tvRfid'");
    target.tvRfid = finder.castView(view, R.id.tv_rfid, "field 'tvRfid'");
    view = finder.findRequiredView(source, R.id.tv_time_title, "field 'tvTimeTitle'");
    target.tvTimeTitle = finder.castView(view, R.id.tv_time_title, "field 'tvTimeTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
  }

  @Override
  public void unbind(T target) {
    target.tvStatus = null;
    target.tvVin = null;
    target.tvRfid = null;
    target.tvTimeTitle = null;
    target.tvTime = null;
  }
}
