/*
 * Dialog button listener with an empty click handler, so a press does only what the dialog itself
 * does with it.
 */
package com.britetor.rxjrj.ui.fragment;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final MinesFragment fragment;

    NoOpClickListener(MinesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
