/*
 * Assigns NewFragment's list, empty-state image, progress image and show-more text fields from
 * views found by id in the source, casting each to its field's type.
 */
package com.velvorix.property.activities.secondhandmarket;

import android.view.View;

import butterknife.ButterKnife;

import com.velvorix.property.R;

public class NewFragment$$ViewBinder<T extends com.velvorix.property.activities.secondhandmarket.NewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when this id is absent from the layout, and the message names the
    // field whose binding failed.
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    target.imageView = finder.castView((View) finder.findRequiredView(source, R.id.empty_img, "field 'imageView'"), R.id.empty_img, "field 'imageView'");
    target.progressImg = finder.castView((View) finder.findRequiredView(source, R.id.progress_img, "field 'progressImg'"), R.id.progress_img, "field 'progressImg'");
    target.showMoreTv = finder.castView((View) finder.findRequiredView(source, R.id.show_more_tv, "field 'showMoreTv'"), R.id.show_more_tv, "field 'showMoreTv'");
  }

  /**
   * Nulls all four fields so the fragment keeps no references to the unbound views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.imageView = null;
    target.progressImg = null;
    target.showMoreTv = null;
  }
}
