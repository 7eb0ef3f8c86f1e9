/*
 * Connects MeFragment's bound fields to the views in its layout, and disconnects them later. bind
 * finds each required view by resource id in the source and casts it into the matching field.
 * unbind sets the same seven fields back to null so the fragment no longer holds the views.
 */
package hf.lskj.com.carstockcount.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import hf.lskj.com.carstockcount.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout without one of these ids fails at bind time. The
    // quoted text names the field in that error, and castView converts the view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.tv_realName, "field 'tvRealName'");
    target.tvRealName = finder.castView(view, R.id.tv_realName, "field 'tvRealName'");
    view = finder.findRequiredView(source, R.id.tv_role, "field 'tvRole'");
    target.tvRole = finder.castView(view, R.id.tv_role, "field 'tvRole'");
    view = finder.findRequiredView(source, R.id.tv_loginName, "field 'tvLoginName'");
    target.tvLoginName = finder.castView(view, R.id.tv_loginName, "field 'tvLoginName'");
    view = finder.findRequiredView(source, R.id.layout_count_records, "field 'layoutCountRecords'");
    target.layoutCountRecords = finder.castView(view, R.id.layout_count_records, "field 'layoutCountRecords'");
    view = finder.findRequiredView(source, R.id.layout_cars, "field 'layoutCars'");
    target.layoutCars = finder.castView(view, R.id.layout_cars, "field 'layoutCars'");
    view = finder.findRequiredView(source, R.id.bt_exit, "field 'btExit'");
    target.btExit = finder.castView(view, R.id.bt_exit, "field 'btExit'");
    view = finder.findRequiredView(source, R.id.tv_cars_title, "field 'tvCarsTitle'");
    target.tvCarsTitle = finder.castView(view, R.id.tv_cars_title, "field 'tvCarsTitle'");
  }

  /**
   * Clears exactly the fields set in bind. MeFragment reaches this through ButterKnife.unbind in
   * onDestroyView.
   */
  @Override public void unbind(T target) {
    target.tvRealName = null;
    target.tvRole = null;
    target.tvLoginName = null;
    target.layoutCountRecords = null;
    target.layoutCars = null;
    target.btExit = null;
    target.tvCarsTitle = null;
  }
}
