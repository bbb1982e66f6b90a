/*
 * A bare fragment that only inflates R.layout.test; its init, view and data-binding hooks do
 * nothing.
 */
package com.uf.loginlibrary.fragment;

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.loginlibrary.R;

public class TestFragment extends BaseFragment {
    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.test;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDataBind() {

    }
}
