/*
 * Bottom dialog with a province wheel and a city wheel over AreaDataBean trees. setDataSource,
 * setSelected, setAreaDataType and setCancelClickListener must run before the dialog view is
 * bound, because initView reads them then. The submit listener is read at click time. Choosing a
 * province refills the city wheel in a way that depends on the area type. The submit button
 * reports the selected province bean and the city index.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import basic.android.withball.com.basiclibrary.R;

import com.socks.library.KLog;
import com.uf.basiclibrary.enums.AreaDataType;
import com.uf.beanlibrary.AreaDataBean;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class UFAreaSelectedView extends BaseBottomDialog {
    private Button cancelBtn, submitBtn;
    private WheelAreaView mProvinceView;
    private WheelAreaView mCityView;

    private List<AreaDataBean> dataSource;
    private View.OnClickListener cancelClickListener;
    private OnItemSelectedListener listener;
    private AreaDataType type;
    /**
     * Initial wheel positions set through setSelected and applied at the end of initView, after
     * the default lists are installed.
     */
    private int provice, city;

    public void setAreaDataType(AreaDataType type) {
        this.type = type;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_area;
    }

    @Override
    public void bindView(View v) {
        initView(v);
    }

    /**
     * The current selection that submit reports; the city value is a list index, not an item.
     */
    private AreaDataBean mSelectedProvince;
    private Integer mCitySelected;
    private void initView(View root) {
        mProvinceView = (WheelAreaView) root.findViewById(R.id.province);
        mCityView = (WheelAreaView) root.findViewById(R.id.city);
        cancelBtn = (Button) root.findViewById(R.id.item_cancel);
        submitBtn = (Button) root.findViewById(R.id.item_submit);

        mProvinceView.setOnWheelViewListener(new WheelAreaView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, AreaDataBean item) {
                super.onSelected(selectedIndex, item);
                if (item != null) {
                    // Moves the city wheel back to the top before its items are replaced.
                    mCityView.setSeletion(0);
                    // For USERINFOAREA, a province with exactly one child is flattened. If that
                    // child has no list, the child itself is the only city; otherwise the child's
                    // own list is shown. A province with several children shows them directly.
                    if (type == AreaDataType.USERINFOAREA) {
                        if (item.getList().size() == 1) {
                            if (item.getList().get(0).getList() == null) {
                                List<AreaDataBean> datas = new ArrayList<>();
                                datas.add(item.getList().get(0));
                                mCityView.setItems(datas);
                            } else {
                                mCityView.setItems(item.getList().get(0).getList());
                            }
                        } else {
                            mCityView.setItems(item.getList());
                        }
                    } else if (type == AreaDataType.TEAMAREA) {
                        mCityView.setItems(item.getList());
                    }
                    mSelectedProvince = item;
                    // The city index resets to 0 whenever the province changes, matching the
                    // rewound city wheel.
                    mCitySelected = 0;
                }
            }
        });

        mCityView.setOnWheelViewListener(new WheelAreaView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, AreaDataBean item) {
                super.onSelected(selectedIndex, item);
                // the wheel index includes the top offset rows
                mCitySelected = selectedIndex - 2;
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, submit does nothing.
                if (listener != null) {
                    listener.OnItemSelected(mSelectedProvince, mCitySelected);
                }
            }
        });
        // Attached only when set before binding; a listener set later is never wired.
        if (cancelClickListener != null) {
            cancelBtn.setOnClickListener(cancelClickListener);
        }
        // An offset of 2 on both wheels is what the city handler's subtraction of 2 relies on.
        mProvinceView.setOffset(2);
        mCityView.setOffset(2);

        // dataSource must hold at least one province, or get(0) throws.
        AreaDataBean defaultProvince = dataSource.get(0);
        List<AreaDataBean> defaultCities = defaultProvince.getList();
        // The initial city list flattens a single-child province to that child's list for every
        // type, without the null check used on province change.
        if (defaultCities.size() == 1) {
            defaultCities = defaultCities.get(0).getList();
        }

        mProvinceView.setItems(dataSource);
        mCityView.setItems(defaultCities);
        mSelectedProvince = defaultProvince;
        mCitySelected = 0;

        mProvinceView.setSeletion(provice);
        mCityView.setSeletion(city);
    }

    public void setDataSource(List<AreaDataBean> dataSource) {
        this.dataSource = dataSource;
    }

    public void setSelected(int province, int city) {
        this.provice = province;
        this.city = city;
        KLog.e("province:" + province + "----city:" + city);
    }

    public void setSubmitClickListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // The isAdded check keeps a second show call from adding the same fragment twice.
        if (!isAdded()) {
            super.show(fragmentManager);
        }
    }

    public interface OnItemSelectedListener {
        void OnItemSelected(AreaDataBean province, int city);
    }
}
