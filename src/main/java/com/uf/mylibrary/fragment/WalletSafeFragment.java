/*
 * Shows the wallet security and password menu, with two rows that open routes for changing the
 * payment code and for recovering a forgotten one, and a back icon that pops this fragment. It
 * takes no arguments and loads no data, so all wiring happens in initViews.
 */
package com.uf.mylibrary.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.mylibrary.R;

/**
 * 类描述：安全和密码fragment
 */

public class WalletSafeFragment extends SwipeBackBaseFragment {

    private ImageView mBackIcon;
    private TextView mTitle;
    private RelativeLayout mUpdateCode;
    private RelativeLayout mForgetCode;

    /**
     * Takes no Bundle, because init reads no arguments.
     */
    public static WalletSafeFragment newInstance() {
        WalletSafeFragment fragment = new WalletSafeFragment();
        return fragment;
    }
    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_wallet_safe;
    }

    @Override
    protected void initViews() {
        mBackIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mUpdateCode = (RelativeLayout) rootView.findViewById(R.id.update_code);
        mForgetCode = (RelativeLayout) rootView.findViewById(R.id.forget_code);
        // The rows use NoDoubleClickListener and handle taps in onNoDoubleClick, while the back
        // icon uses a plain listener.
        mUpdateCode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the change-payment-code route with the path segments 9 and 0.
                Routers.open(getActivity(),"uf://updatePayCode/9/0");
            }
        });
        mForgetCode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Opens the forgotten-code verification route with the path segment 8.
                Routers.open(getActivity(),"uf://payVerifyCode/8");
            }
        });
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Pops this fragment to go back to the previous screen.
              pop();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }
}
