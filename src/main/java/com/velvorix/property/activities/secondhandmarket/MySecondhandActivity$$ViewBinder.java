/*
 * Looks up the tab layout and the pager by id in the source, casts each to its field's type and
 * assigns it to the activity.
 */
package com.velvorix.property.activities.secondhandmarket;

import android.view.View;

import butterknife.ButterKnife;

import com.velvorix.property.R;

public class MySecondhandActivity$$ViewBinder<T extends com.velvorix.property.activities.secondhandmarket.MySecondhandActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is absent from the layout, and the quoted field name in
    // its message shows which binding failed.
    target.mTabLayout = finder.castView((View) finder.findRequiredView(source, R.id.id_tab_layout, "field 'mTabLayout'"), R.id.id_tab_layout, "field 'mTabLayout'");
    target.viewPage = finder.castView((View) finder.findRequiredView(source, R.id.view_page, "field 'viewPage'"), R.id.view_page, "field 'viewPage'");
  }

  /**
   * Nulls both fields so the activity stops referencing those views once unbound.
   */
  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.viewPage = null;
  }
}
