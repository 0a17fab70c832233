/*
 * Button click listener for logging out. It closes its dialog, clears the stored login flags, the
 * stored credentials and the cached phone, then opens LoginActivity and finishes the host
 * activity.
 */
package com.britetor.rxjrj.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.activity.LoginActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.SPUtils;

class LogoutClickListener implements View.OnClickListener {

    final MinesFragment fragment;
    final Dialog dialog;

    LogoutClickListener(MinesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // This clears more than MinesFragment.confirmLogout, which resets only USER_NAME.
        SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, false);
        SPUtils.saveBoolean(MyApplication.mContext, Constant.AUTO_LOGIN, false);
        SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, null);
        SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, null);
        // Assumes MyApplication.user and its data are loaded; only the phone is cleared, and the
        // other user fields stay in memory.
        MyApplication.user.data.phone = null;
        fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
        fragment.getActivity().finish();
        CommonUtil.outActivity(fragment.getActivity());
    }
}
