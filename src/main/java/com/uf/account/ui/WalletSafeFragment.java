/*
 * Menu screen whose two rows each open a router URL, one for changing the pay code and one for a
 * forgotten pay code, while the back icon pops the fragment. It keeps no state of its own.
 */
package com.uf.account.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.uf.account.R;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.utils.DebouncedClickListener;

public class WalletSafeFragment extends SwipeBackBaseFragment {

    private ImageView backIcon;

    private TextView titleText;

    private RelativeLayout updateCodeLayout;

    private RelativeLayout forgetCodeLayout;

    public static WalletSafeFragment newInstance() {

        return new WalletSafeFragment();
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

        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        titleText = (TextView) rootView.findViewById(R.id.title);
        updateCodeLayout = (RelativeLayout) rootView.findViewById(R.id.update_code);
        forgetCodeLayout = (RelativeLayout) rootView.findViewById(R.id.forget_code);

        // Both rows use DebouncedClickListener, so their work runs in onDebouncedClick rather than
        // onClick; the back icon keeps a plain listener.
        updateCodeLayout.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {

                // The path segments are passed exactly as written; the route's handler reads them.
                Routers.open(getActivity(), "uf://updatePayCode/9/0");
            }
        });

        forgetCodeLayout.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {

                Routers.open(getActivity(), "uf://payVerifyCode/8");
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pop();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }
}
