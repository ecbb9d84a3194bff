/*
 * Copies four views from a layout into the matching fields of a MySecondHandFragment and later
 * clears them. bind looks up each view by id through the ButterKnife finder, which fails with the
 * quoted field description when the id is absent. It then casts the view to the field's type.
 * unbind drops all four references.
 */
package com.velvorix.property.activities.secondhandmarket;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.velvorix.property.R;

public class MySecondHandFragment$$ViewBinder<T extends com.velvorix.property.activities.secondhandmarket.MySecondHandFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is paired with a cast to the field's declared type, so a view of another class
    // under that id fails here at bind time.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty_img, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_img, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.progress_img, "field 'progressImg'");
    target.progressImg = finder.castView(view, R.id.progress_img, "field 'progressImg'");
    view = finder.findRequiredView(source, R.id.swiprefresh_view, "field 'swiprefreshView'");
    target.swiprefreshView = finder.castView(view, R.id.swiprefresh_view, "field 'swiprefreshView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the detached views be collected; after this the fragment must not
    // touch them until bind runs again.
    target.recyclerView = null;
    target.emptyView = null;
    target.progressImg = null;
    target.swiprefreshView = null;
  }
}
