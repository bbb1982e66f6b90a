/*
 * Bottom dialog with two linked wheels for picking a top-level area and one of its child entries.
 * Before the dialog is shown, the caller must call setAreas with a non-empty list and may call
 * setSelection, setAreaType and setCancelListener, because bindView reads all of them once while
 * building the wheels. Turning the province wheel replaces the city wheel's items and resets the
 * city choice to 0, and turning the city wheel updates selectedIndex. The submit button passes
 * selectedArea and selectedIndex to the OnAreaSelectedListener without closing the dialog.
 */
package com.uf.basiclibrary.popups.customview;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.uf.basiclibrary.R;
import com.uf.basiclibrary.enums.AreaDataType;
import com.uf.beanlibrary.AreaDataBean;

import java.util.ArrayList;
import java.util.List;

public class AreaPopup extends me.shaohui.bottomdialog.BaseBottomDialog {
    private Button submitButton;
    private Button cancelButton;
    private WheelAreaView provinceWheel;
    private WheelAreaView cityWheel;
    private List<AreaDataBean> areas;//externel
    private int provinceIndex;//externel
    private int cityIndex;//externel
    private OnAreaSelectedListener listener;
    private View.OnClickListener cancelListener;
    private AreaDataBean selectedArea;//当前选中的省或者直辖市
    private Integer selectedIndex;//当前选中的城市
    private AreaDataType areaType;

    //设置地区类型
    public void setAreaType(AreaDataType areaType) {
        this.areaType = areaType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.popup_area;
    }

    @Override
    public float getDimAmount() {
        return .5f;
    }

    @Override
    public void bindView(View view) {
        initViews(view);
    }

    //初始化布局
    private void initViews(View view) {

        provinceWheel = (WheelAreaView) view.findViewById(R.id.province);
        cityWheel = (WheelAreaView) view.findViewById(R.id.city);
        cancelButton = (Button) view.findViewById(R.id.item_cancel);
        submitButton = (Button) view.findViewById(R.id.item_submit);

        provinceWheel.setOnWheelViewListener(new WheelAreaView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, AreaDataBean area) {
                super.onSelected(index, area);
                // The city items depend on areaType. USERINFOAREA collapses a province with a
                // single child into that child, or into that child's own list when it has one.
                // TEAMAREA always uses the province's list. Any other value, null included, leaves
                // the city wheel's items unchanged.
                if (area != null) {
                    cityWheel.setSeletion(0);
                    //用户信息中的地址控件
                    if (areaType == AreaDataType.USERINFOAREA) {
                        //只有一个子项时：没有下一级则显示该子项，否则显示它的下一级
                        if(area.getList().size() == 1)
                        {
                            if(area.getList().get(0).getList() == null)
                            {
                                List<AreaDataBean> cities = new ArrayList<>();
                                cities.add(area.getList().get(0));
                                cityWheel.setItems(cities);
                            }else {
                               cityWheel.setItems(area.getList().get(0).getList());
                            }
                        }else
                        {
                            cityWheel.setItems(area.getList());
                        }
                    } else if(areaType == AreaDataType.TEAMAREA) {
                        //团队管理中的地址控件
                        cityWheel.setItems(area.getList());
                    }

                    // Whichever branch ran, the chosen province is stored and the city index is
                    // reset to 0, matching cityWheel.setSeletion(0) above.
                    selectedArea = area;
                    selectedIndex = 0;
                }
            }
        });

        cityWheel.setOnWheelViewListener(new WheelAreaView.OnWheelViewListener() {
            @Override
            public void onSelected(int index, AreaDataBean city) {
                // The wheel reports indices shifted by the offset of 2, so for example index 4
                // becomes selectedIndex 2.
                super.onSelected(index, city);
                //减去偏移量2得到城市在列表中的位置
                selectedIndex = index - 2;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // selectedIndex is an Integer unboxed to int here; before any wheel event it
                    // holds the 0 set at the end of initViews.
                    listener.onAreaSelected(selectedArea, selectedIndex);
                }
            }
        });

        // The cancel listener is attached only if it was set before the view is bound; without
        // one, the cancel button has no action.
        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }

        // Both offsets are set before setItems, and the city listener's minus 2 depends on this
        // value.
        provinceWheel.setOffset(2);
        cityWheel.setOffset(2);
        AreaDataBean province = areas.get(0);
        // The initial city list collapses a single-child province regardless of areaType, unlike
        // the province listener, whose TEAMAREA branch keeps the list as is.
        List<AreaDataBean> cities = province.getList();

        //只有一个子项时，用它的下一级作为城市列表
        if(cities.size() == 1)
        {
           cities =  cities.get(0).getList();
        }
        provinceWheel.setItems(areas);
        cityWheel.setItems(cities);
        selectedArea = province;
        selectedIndex = 0;

        //定位
        provinceWheel.setSeletion(provinceIndex);
        // The province is positioned before the city: the province listener resets the city wheel
        // to 0 and may replace its items, so cityIndex is applied last.
        cityWheel.setSeletion(cityIndex);
    }

    public void setAreas(List<AreaDataBean> areas) {
        this.areas = areas;
    }

    public void setSelection(int provinceIndex, int cityIndex) {
        this.provinceIndex = provinceIndex;
        this.cityIndex = cityIndex;
        com.socks.library.KLog.e("province:"+provinceIndex+"----city:"+cityIndex);
    }


    @Override
    public void show(FragmentManager manager) {
        if (!this.isAdded()) {
            super.show(manager);
        }
    }

    /**
     * Alias of show; like show, it does nothing when the dialog is already added.
     */
    public void showPopup(FragmentManager manager) {
        show(manager);
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(AreaDataBean province, int cityIndex);
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

}
