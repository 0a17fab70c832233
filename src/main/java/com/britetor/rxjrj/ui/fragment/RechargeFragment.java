/*
 * Adds nothing of its own; all behavior comes from BaseFragment.
 */
package com.britetor.rxjrj.ui.fragment;

public class RechargeFragment extends BaseFragment {
}
