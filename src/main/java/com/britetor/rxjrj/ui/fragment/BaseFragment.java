package com.britetor.rxjrj.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {
}
