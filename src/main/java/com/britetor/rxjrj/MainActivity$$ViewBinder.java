/*
 * Fills the eight public view fields of a MainActivity from a layout source and clears them again.
 * bind looks up each id through the ButterKnife Finder and casts the result to the field's type.
 * If a view is absent or has the wrong type, the Finder raises an error, and the message names the
 * field given in the string argument. unbind sets every field to null so the activity no longer
 * holds its views.
 */
package com.britetor.rxjrj;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The same local view variable is reused for each lookup; only the cast result is stored in
    // the target.
    view = (View) finder.findRequiredView(source, R.id.imv_item1, "field 'imv_item1'");
    target.imv_item1 = (ImageView) finder.castView(view, R.id.imv_item1, "field 'imv_item1'");
    view = (View) finder.findRequiredView(source, R.id.tv_item1, "field 'tv_item1'");
    target.tv_item1 = (TextView) finder.castView(view, R.id.tv_item1, "field 'tv_item1'");
    view = (View) finder.findRequiredView(source, R.id.imv_item2, "field 'imv_item2'");
    target.imv_item2 = (ImageView) finder.castView(view, R.id.imv_item2, "field 'imv_item2'");
    view = (View) finder.findRequiredView(source, R.id.tv_item2, "field 'tv_item2'");
    target.tv_item2 = (TextView) finder.castView(view, R.id.tv_item2, "field 'tv_item2'");
    view = (View) finder.findRequiredView(source, R.id.imv_item3, "field 'imv_item3'");
    target.imv_item3 = (ImageView) finder.castView(view, R.id.imv_item3, "field 'imv_item3'");
    view = (View) finder.findRequiredView(source, R.id.tv_item3, "field 'tv_item3'");
    target.tv_item3 = (TextView) finder.castView(view, R.id.tv_item3, "field 'tv_item3'");
    view = (View) finder.findRequiredView(source, R.id.imv_item4, "field 'imv_item4'");
    target.imv_item4 = (ImageView) finder.castView(view, R.id.imv_item4, "field 'imv_item4'");
    view = (View) finder.findRequiredView(source, R.id.tv_item4, "field 'tv_item4'");
    target.tv_item4 = (TextView) finder.castView(view, R.id.tv_item4, "field 'tv_item4'");
  }

  /**
   * Clears exactly the eight fields that bind assigned, so the two methods must be changed
   * together.
   */
  @Override public void unbind(T target) {
    target.imv_item1 = null;
    target.tv_item1 = null;
    target.imv_item2 = null;
    target.tv_item2 = null;
    target.imv_item3 = null;
    target.tv_item3 = null;
    target.imv_item4 = null;
    target.tv_item4 = null;
  }
}
