/*
 * Sets the login layout and puts the first login screen into fl_container, only on a fresh start.
 * After a recreation the saved fragment is restored instead of a second one being added.
 */
package com.uf.loginlibrary;

import android.os.Bundle;

import com.uf.basiclibrary.base.BaseActivity;
import com.uf.loginlibrary.fragment.LoginFragment;

/**
 * Host of the login screens (route uf://login): LoginFragment is the root, the register,
 * forgot-password and quick-login screens are started on top of it.
 */
public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (null == savedInstanceState) {
            loadRootFragment(R.id.fl_container, LoginFragment.newInstance());
        }
    }
}
