/*
 * Connects RecordListActivity's four annotated fields to views in its inflated layout. bind finds
 * each view by id through the Finder; findRequiredView fails if the id is missing and uses the
 * field description in its message. castView converts each view to the field's declared type.
 * unbind sets every field back to null so the activity stops holding the views.
 */
package hf.lskj.com.carstockcount.activity;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import hf.lskj.com.carstockcount.R;

public class RecordListActivity$$ViewBinder<T extends RecordListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.lv_records, "field 'lvRecords'");
    target.lvRecords = finder.castView(view, R.id.lv_records, "field 'lvRecords'");
    view = finder.findRequiredView(source, R.id.spi_status, "field 'spiStatus'");
    target.spiStatus = finder.castView(view, R.id.spi_status, "field 'spiStatus'");
    // rootView is declared as a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.view_root, "field 'rootView'");
    target.rootView = view;
  }

  @Override
  public void unbind(T target) {
    target.tvDate = null;
    target.lvRecords = null;
    target.spiStatus = null;
    target.rootView = null;
  }
}
