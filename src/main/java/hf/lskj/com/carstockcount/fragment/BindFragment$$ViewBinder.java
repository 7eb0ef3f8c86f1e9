/*
 * Connects BindFragment's six view fields to the views of its inflated layout and clears them
 * again. ButterKnife.bind and unbind in the fragment drive these two methods.
 */
package hf.lskj.com.carstockcount.fragment;

import android.view.View;

import butterknife.ButterKnife;

import hf.lskj.com.carstockcount.R;

public class BindFragment$$ViewBinder<T extends BindFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by ID in source. findRequiredView throws, quoting the field name, when
   * the ID is missing, and castView converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_vin_title, "field 'tvVinTitle'");
    target.tvVinTitle = finder.castView(view, R.id.tv_vin_title, "field 'tvVinTitle'");
    view = finder.findRequiredView(source, R.id.tv_vin, "field 'tvVin'");
    target.tvVin = finder.castView(view, R.id.tv_vin, "field 'tvVin'");
    view = finder.findRequiredView(source, R.id.tv_rfid_title, "field 'tvRfidTitle'");
    target.tvRfidTitle = finder.castView(view, R.id.tv_rfid_title, "field 'tvRfidTitle'");
    view = finder.findRequiredView(source, R.id.tv_rfid, "field 'tvRfid'");
    target.tvRfid = finder.castView(view, R.id.tv_rfid, "field 'tvRfid'");
    view = finder.findRequiredView(source, R.id.bt_bind, "field 'btBind'");
    target.btBind = finder.castView(view, R.id.bt_bind, "field 'btBind'");
    view = finder.findRequiredView(source, R.id.bt_unbind, "field 'btUnbind'");
    target.btUnbind = finder.castView(view, R.id.bt_unbind, "field 'btUnbind'");
  }

  /**
   * Nulls every field so the fragment stops referencing views of a destroyed layout.
   */
  @Override public void unbind(T target) {
    target.tvVinTitle = null;
    target.tvVin = null;
    target.tvRfidTitle = null;
    target.tvRfid = null;
    target.btBind = null;
    target.btUnbind = null;
  }
}
