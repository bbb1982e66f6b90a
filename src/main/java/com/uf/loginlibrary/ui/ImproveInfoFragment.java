/*
 * Profile completion screen: the user sets an avatar, name, gender, birthday and region, and the
 * confirm button submits them through ProfilePresenterImpl, which reports back through the
 * ProfileView methods at the end of the class. The region list is parsed from the locations.json
 * asset on a worker thread and handed over through a Handler; only then is it turned into an
 * AreaPopup. An avatar arrives either from the camera or gallery through takeSuccess, as a
 * compressed local file, or from an AvatarChangedEvent on RxBus, as a URL. Each path clears the
 * other's field. Picker selections are kept in plain fields until submission.
 */
package com.uf.loginlibrary.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.c.a.Logger;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.enums.AreaDataType;
import com.uf.basiclibrary.event.AvatarChangedEvent;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.popups.callback.AbstractStringCallback;
import com.uf.basiclibrary.popups.callback.IntCallback;
import com.uf.basiclibrary.popups.customview.AreaPopup;
import com.uf.basiclibrary.popups.customview.BirthdayPopup;
import com.uf.basiclibrary.popups.customview.GenderPopup;
import com.uf.basiclibrary.popups.customview.PicturesPopup;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.DebouncedClickListener;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.AreaDataBean;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.ProfileContract;
import com.uf.loginlibrary.contract.ProfileContract.ProfilePresenter;
import com.uf.loginlibrary.presenter.ProfilePresenterImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImproveInfoFragment extends BaseFragment implements ProfileContract.ProfileView {

    private ProfilePresenter presenter;

    private TextView titleView;
    private ImageView headView;
    private EditText nameEdit;
    private TextView sexView;
    private TextView birthView;
    private TextView regionView;
    private Button confirmButton;
    private ImageView backView;
    private View regionContainer;
    private LoadingDialog loadingDialog;
    private AreaPopup areaPopup;
    private List<AreaDataBean> areaList;

    /**
     * At most one of avatarUrl and avatarFile is set after a pick: takeSuccess sets the file and
     * clears the URL, and the RxBus event does the reverse. Both stay null until the user picks,
     * and both are passed to submitProfile as they are.
     */
    private String avatarUrl = null;
    private File avatarFile = null;

    // 省份
    private String provinceId = "";
    // 城市
    private String cityId = "";
    // 市区
    private String districtId = "";
    // 性别
    private Integer gender = 0;
    // 生日
    private String birthday = "";

    /**
     * The bundle becomes the fragment's arguments, which initViews passes on to the presenter's
     * init.
     */
    public static ImproveInfoFragment newInstance(Bundle bundle) {
        ImproveInfoFragment fragment = new ImproveInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        presenter = new ProfilePresenterImpl(this, getActivity());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_improving_information;
    }

    @Override
    protected void initViews() {
        // The dialog is created once here and reused by every submit.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("请等待...");
        titleView = (TextView) rootView.findViewById(R.id.title_tv);
        headView = (ImageView) rootView.findViewById(R.id.info_head);
        nameEdit = (EditText) rootView.findViewById(R.id.info_name);
        sexView = (TextView) rootView.findViewById(R.id.info_sex);
        birthView = (TextView) rootView.findViewById(R.id.info_birth);
        regionView = (TextView) rootView.findViewById(R.id.info_region);
        confirmButton = (Button) rootView.findViewById(R.id.info_perfection);
        backView = (ImageView) rootView.findViewById(R.id.title_back);
        regionContainer = rootView.findViewById(R.id.region_view);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderPicker();
            }
        });
        birthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthPicker();
            }
        });
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAvatarPicker();
            }
        });
        // The loading dialog shown here is closed only by showError, hideLoading or
        // navigateToMain. Values the user never picked are sent as their defaults: gender 0 and
        // empty strings for the birthday and the three region ids.
        confirmButton.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View v) {
                loadingDialog.show();
                presenter.submitProfile(avatarFile,avatarUrl,nameEdit.getText().toString().trim(),gender,birthday,provinceId,cityId,districtId);
            }
        });
        regionContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // areaPopup is created only after the asset has loaded and parsed; a tap before
                // that, or after a failed load, is ignored.
                if (areaPopup != null) {
                    areaPopup.showPopup(getFragmentManager());
                }
            }
        });
        // Runs after every view has been looked up, so any view callback the presenter makes
        // during init finds them set. loadAreaData then starts the asset parse in the background.
        presenter.init(getArguments());
        loadAreaData();
    }

    @Override
    protected void initDataBind() {
        titleView.setText(getResources().getString(R.string.info_title));
        // The subscription ends when the fragment is destroyed. Each event shows the event's image
        // as the avatar and keeps its URL, clearing any camera or gallery file so that the URL is
        // what gets submitted.
        RxBus.getInstance().observeEvent(AvatarChangedEvent.class)
                .a(bindUntilEvent(FragmentEvent.DESTROY))
                .b(new EventSubscriber<AvatarChangedEvent>() {
                    @Override
                    protected void onEvent(AvatarChangedEvent event) {
                        Glide.a(getActivity())
                                .a(event.getImage())
                                .a(new CircleCropTransformation(getActivity()))
                                .a(R.drawable.default_icon)
                                .b(R.drawable.default_icon)
                                .a(headView);
                        avatarUrl = event.getAvatarUrl();
                        avatarFile = null;
                    }
                });
    }

    /**
     * A Handler built without arguments is bound to the looper of the thread that creates the
     * fragment. The loader thread posts to it so that onAreaDataLoaded runs on that thread. The
     * message's what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onAreaDataLoaded();
        }
    };

    private void loadAreaData() {
        // areaList is assigned on this worker thread and read on the handler's thread after the
        // message arrives. On IOException no message is sent, so areaPopup stays null and region
        // taps do nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = "locations.json";
                InputStream is = null;
                try {
                    is = getActivity().getAssets().open(fileName);
                    Gson gson = new Gson();
                    areaList = gson.fromJson(FileUtils2.readStreamToString(is), new TypeToken<List<AreaDataBean>>() {
                    }.getType());
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void onAreaDataLoaded() {
        // Gson returns null for empty input, and in that case no popup is built.
        if (areaList != null) {
            showAreaPicker();
        }
    }

    private void showAreaPicker() {
        // Builds the popup and its listeners but does not show it; the region container's click
        // shows it.
        areaPopup = new AreaPopup();
        areaPopup.setAreaType(AreaDataType.USERINFOAREA);
        areaPopup.setAreas(areaList);
        areaPopup.setOnAreaSelectedListener(new AreaPopup.OnAreaSelectedListener() {
            // Handles three shapes of province entry. One child with no list of its own gives the
            // province and that single city, with the district cleared. One child with its own
            // list means position indexes that city's districts. Several children means position
            // indexes the cities: position 1 picks the second city's id and clears districtId.
            @Override
            public void onAreaSelected(AreaDataBean areaDataBean, int position) {
                Logger.c(position + "");
                //特别行政区 或者直辖市
                if (areaDataBean.getList().size() == 1) {
                    if (areaDataBean.getList().get(0).getList() == null) {
                        Logger.c("type---->特别行政区--->" + areaDataBean.getName());
                        provinceId = areaDataBean.getId();
                        cityId = areaDataBean.getList().get(0).getId();
                        districtId = "";
                        regionView.setText(areaDataBean.getName() + " " + areaDataBean.getList().get(0).getName());
                    } else {//直辖市

                        provinceId = areaDataBean.getId();
                        cityId = areaDataBean.getList().get(0).getId();
                        districtId = areaDataBean.getList().get(0).getList().get(position).getId();
                        regionView.setText(areaDataBean.getName() + " " + areaDataBean.getList().get(0).getList().get(position).getName());
                        Logger.c("type---->直辖市--->" + areaDataBean.getName() + "---->" + areaDataBean.getList().get(0).getList().get(position).getName());

                    }
                } else {
                    provinceId = areaDataBean.getId();
                    cityId = areaDataBean.getList().get(position).getId();
                    districtId = "";
                    regionView.setText(areaDataBean.getName() + " " + areaDataBean.getList().get(position).getName());
                    Logger.c("type---->省份--->" + areaDataBean.getName() + "省--->" + areaDataBean.getList().get(position).getName());
                }
                areaPopup.dismiss();
            }
        });
        areaPopup.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                areaPopup.dismiss();
            }
        });
    }

    private void showGenderPicker() {
        final GenderPopup popup = new GenderPopup();
        popup.setOnGenderSelectedListener(new IntCallback() {
            @Override
            public void onResult(int gender) {
                popup.dismiss();
                // Only codes 1 and 2 change the label and the field; any other code just closes
                // the popup and leaves gender as it was.
                if (1 == gender) {
                    sexView.setText(getResources().getText(R.string.male));
                    ImproveInfoFragment.this.gender = 1;
                } else if (2 == gender) {
                    sexView.setText(getResources().getText(R.string.female));
                    ImproveInfoFragment.this.gender = 2;
                }
            }
        });
        popup.showPopup(getFragmentManager());
    }

    private void showBirthPicker() {
        final BirthdayPopup birthdayPopup = new BirthdayPopup();
        Time now = new Time();
        now.setToNow();
        // Selectable years run from 1949 through the current year on the device clock.
        birthdayPopup.setYearRange(1949, now.year);
        birthdayPopup.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdayPopup.dismiss();
            }
        });
        birthdayPopup.setOnSubmitListener(new AbstractStringCallback() {
            @Override
            public void onResult(String birthday) {
                birthdayPopup.dismiss();
                birthView.setText(birthday);
                ImproveInfoFragment.this.birthday = birthday;
            }
        });
        // An earlier choice is preset so that reopening the picker starts from it; the empty
        // string means nothing has been chosen yet.
        if (!birthday.equals("")) {
            birthdayPopup.setDefaultDate(birthday);
        }
        birthdayPopup.showPopup(getFragmentManager());
    }

    /**
     * A new photo file is created each time the picker opens, even if the user then picks the
     * gallery, the recommended-image route or nothing; only type 1 writes to it. Type 3 or any
     * other code only closes the popup.
     */
    private void showAvatarPicker() {
        // 拍照生成的图片文件
        final Uri uri = Uri.fromFile(FileUtils2.createPhotoFile(getActivity()));

        new CropOptions.Builder()
                .setWithOwnCrop(false);
        // 50 * 1024 = 51200 is passed as the maximum size and 800 as the maximum pixel value. Both
        // the camera and the gallery paths enable this same config before picking.
        final CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        final PicturesPopup picturesPopup = new PicturesPopup();
        picturesPopup.setOnPictureSelectedListener(new IntCallback() {
            @Override
            public void onResult(int type) {
                picturesPopup.dismiss();
                if (1 == type) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromCapture(uri);
                    // 跳转拍照
                } else if (2 == type) {
                    // 相册
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromGallery();
                } else if (4 == type) {
                    // 推荐图像
                    Routers.open(getActivity(), "uf://RecommendPhoto?avatarType=1");
                }
            }
        });
        picturesPopup.showPopup(getFragmentManager());
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed path, not the original image, becomes avatarFile, and avatarUrl is
        // cleared so that submitProfile receives the file.
        super.takeSuccess(result);
        avatarUrl = null;
        avatarFile = new File(result.getImage().getCompressPath());
        Glide.a(getActivity())
                .a(avatarFile)
                .a(new CircleCropTransformation(getActivity()))
                .a(headView);
    }

    @Override
    public void showWechatInfo(String wechatName, String wechatIcon) {
        // Fills the name and shows the WeChat icon but sets neither avatarUrl nor avatarFile, so a
        // submit without a new pick sends both as they were.
        nameEdit.setText(wechatName);
        Glide.c(getThisContext())
                .a(wechatIcon)
                .j()
                .a(new CircleCropTransformation(getActivity()))
                .a(headView);
    }

    @Override
    public void showError(String msg) {
        loadingDialog.dismiss();
        ToastUtils.show(getActivity(), msg);
    }

    @Override
    public void navigateToMain() {
        // Closes the dialog opened by the confirm button before routing, and finishing the
        // activity takes this screen off the back stack.
        loadingDialog.dismiss();
        Routers.open(getActivity(), "uf://main");
        getActivity().finish();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is always consumed and goes to LoginFragment instead of the default pop.
        goBack();
        return true;
    }

    public void goBack() {
        popTo(LoginFragment.class, false);
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void navigateToSetCity() {
        // Opens the city selection route with isback=0 and finishes the activity.
        Routers.open(getActivity(), "uf://selectcity?isback=0");
        getActivity().finish();
    }

}
