/*
 * Binds the three EditText fields of HbOrderActivity to their layout views by id through
 * ButterKnife, and sets them back to null on unbind.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

public class HbOrderActivity$$ViewBinder<T extends HbOrderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from source, so all three views must exist
        // in the layout; the description string names the field in that error.
        view = finder.findRequiredView(source, R.id.tv_txed, "field 'tv_txed'");
        target.tv_txed = finder.castView(view, R.id.tv_txed, "field 'tv_txed'");


        view = finder.findRequiredView(source, R.id.tv_dzyh, "field 'tv_dzyh'");
        target.tv_dzyh = finder.castView(view, R.id.tv_dzyh, "field 'tv_dzyh'");

        view = finder.findRequiredView(source, R.id.tv_dzzh, "field 'tv_dzzh'");
        target.tv_dzzh = finder.castView(view, R.id.tv_dzzh, "field 'tv_dzzh'");
    }

    @Override
    public void unbind(T target) {
        target.tv_txed = null;
        target.tv_dzyh = null;
        target.tv_dzzh = null;


    }
}
