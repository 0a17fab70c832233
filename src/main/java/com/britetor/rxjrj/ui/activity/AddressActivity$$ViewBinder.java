/*
 * Binds AddressActivity's four form views into its public fields and clears them again on unbind.
 * Each field is looked up by id, then cast to its declared type: a TextView for et_provice and
 * EditText for the other three.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

public class AddressActivity$$ViewBinder<T extends com.britetor.rxjrj.ui.activity.AddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the id is
    // missing from the layout or the view has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.et_provice, "field 'et_provice'");
    target.et_provice = (TextView) finder.castView(view, R.id.et_provice, "field 'et_provice'");
    view = (View) finder.findRequiredView(source, R.id.et_street, "field 'et_street'");
    target.et_street = (EditText) finder.castView(view, R.id.et_street, "field 'et_street'");
    view = (View) finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = (EditText) finder.castView(view, R.id.et_name, "field 'et_name'");
    view = (View) finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = (EditText) finder.castView(view, R.id.et_phone, "field 'et_phone'");
  }

  @Override
  public void unbind(final T target) {
    // Dropping the references lets the views be released. bind must run again before these fields
    // are used.
    target.et_provice = null;
    target.et_street = null;
    target.et_name = null;
    target.et_phone = null;
  }
}
