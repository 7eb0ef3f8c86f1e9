/*
 * Butter Knife binding code for the car list screen. bind looks up each required view by its id in
 * the given source, casts it to the field's type and stores it in the activity. unbind sets the
 * same seven fields back to null. The activity calls ButterKnife.bind in onCreate, and its fields
 * may only be used after that.
 */
package hf.lskj.com.carstockcount.activity;

import android.view.View;

import butterknife.ButterKnife;

import hf.lskj.com.carstockcount.R;

// Generated code from Butter Knife. Do not modify!
public class CarListActivity$$ViewBinder<T extends hf.lskj.com.carstockcount.activity.CarListActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the layout lacks this id,
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.searchView, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.spi_status, "field 'spiStatus'");
    target.spiStatus = finder.castView(view, R.id.spi_status, "field 'spiStatus'");
    view = finder.findRequiredView(source, R.id.lv_cars, "field 'lvCars'");
    target.lvCars = finder.castView(view, R.id.lv_cars, "field 'lvCars'");
    view = finder.findRequiredView(source, R.id.view_root, "field 'rootView'");
    // rootView is declared as a plain View, so no cast is needed.
    target.rootView = view;
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tv_total, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tv_checked, "field 'tvChecked'");
    target.tvChecked = finder.castView(view, R.id.tv_checked, "field 'tvChecked'");
    view = finder.findRequiredView(source, R.id.tv_not_checked, "field 'tvNotChecked'");
    target.tvNotChecked = finder.castView(view, R.id.tv_not_checked, "field 'tvNotChecked'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind filled, so the activity no longer references its views
    // after unbinding.
    target.searchView = null;
    target.spiStatus = null;
    target.lvCars = null;
    target.rootView = null;
    target.tvTotal = null;
    target.tvChecked = null;
    target.tvNotChecked = null;
  }
}
