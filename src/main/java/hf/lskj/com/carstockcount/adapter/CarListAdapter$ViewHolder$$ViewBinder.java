/*
 * Wires the four TextView fields of a CarListAdapter row holder to views found by id inside the
 * source view, and unbind sets the same four fields back to null; it holds no state of its own.
 */
package hf.lskj.com.carstockcount.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import hf.lskj.com.carstockcount.R;

public class CarListAdapter$ViewHolder$$ViewBinder<T extends CarListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so bind fails with the given description, such as "field
    // 'tvStatus'", if the row layout lacks any of the four ids.
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tv_vin, "field 'tvVin'");
    target.tvVin = finder.castView(view, R.id.tv_vin, "field 'tvVin'");
    view = finder.findRequiredView(source, R.id.tv_rfid, "field 'tvRfid'");
    target.tvRfid = finder.castView(view, R.id.tv_rfid, "field 'tvRfid'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
  }

  @Override
  public void unbind(T target) {
    target.tvStatus = null;
    target.tvVin = null;
    target.tvRfid = null;
    target.tvTime = null;
  }
}
