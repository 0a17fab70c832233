/*
 * Button click listener that closes the dialog it was given and does nothing else.
 */
package com.britetor.rxjrj.ui.fragment;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MinesFragment fragment;
    final Dialog dialog;

    DismissClickListener(MinesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
