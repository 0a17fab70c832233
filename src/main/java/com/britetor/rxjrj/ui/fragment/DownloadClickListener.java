/*
 * Dialog button listener that first closes the fragment's mainAlertDialog and then starts the
 * fragment's download of the given url.
 */
package com.britetor.rxjrj.ui.fragment;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final MinesFragment fragment;
    final String url;

    DownloadClickListener(MinesFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.mainAlertDialog.dismiss();
        fragment.downLoad(url);
    }
}
