/*
 * Lets a user edit a profile: avatar, nickname, gender, birth month, region, height and weight.
 * The fragment arguments go to the presenter, and showUserInfo is the callback that fills the form
 * and seeds the sex, birthMonth and region id fields. The pickers, the avatar flows (camera or
 * gallery through takeSuccess, or a recommended avatar through an RxBus event) and the region
 * popup each overwrite those fields. Save validates through the presenter and sends every field to
 * it; onSaveSuccess or showToast ends the loading dialog. The region list is parsed from an asset
 * on a worker thread and handed to the main thread through the handler, so the region popup exists
 * only after that parse finishes.
 */
package com.uf.account.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.common.log.Logger;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.account.R;
import com.uf.mine.contract.UserInfoEditContract.UserInfoEditPresenter;
import com.uf.mine.contract.UserInfoEditContract.UserInfoEditView;
import com.uf.mine.presenter.EditProfilePresenter;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.enums.AreaDataType;
import com.uf.basiclibrary.event.AvatarChangedEvent;
import com.uf.basiclibrary.event.ProfileUpdatedEvent;
import com.uf.basiclibrary.popups.callback.AbstractStringCallback;
import com.uf.basiclibrary.popups.callback.IntCallback;
import com.uf.basiclibrary.popups.customview.AreaPopup;
import com.uf.basiclibrary.popups.customview.BirthdayPopup;
import com.uf.basiclibrary.popups.customview.GenderPopup;
import com.uf.basiclibrary.popups.customview.PicturesPopup;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.AreaDataBean;
import com.uf.beanlibrary.my.UserProfileBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Acts as the view side of the edit-profile contract. It holds the edited values in fields until
 * submitUserInfo passes them to the presenter in one call.
 */
public class EditUserInfoFragment extends SwipeBackBaseFragment implements UserInfoEditView {
    private UserInfoEditPresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Written once by the worker thread in loadAreaData and read on the main thread only after the
     * handler message arrives. It stays null if reading the asset fails.
     */
    private List<AreaDataBean> areaList;

    private ImageView backIcon;

    private TextView titleText;

    private ImageView userIcon;
    private EditText userNameInput;
    private RelativeLayout genderView;
    private RelativeLayout birthdayView;
    private RelativeLayout areaView;

    private TextView genderText;
    private ImageView genderIcon;

    private TextView birthdayText;
    private ImageView birthdayIcon;
    private TextView areaText;
    private ImageView areaIcon;

    private EditText heightInput;
    private TextView cmLabel;

    private EditText weightInput;
    private TextView kgLabel;

    private Button saveButton;

    // popups
    private AreaPopup areaPopup;

    // 地区 code
    private String provinceId = "";
    /**
     * Set either from the loaded profile or by the region picker. districtId becomes null when the
     * chosen region has no district level, so the presenter may receive only a province and city
     * pair.
     */
    private String cityId = "";
    private String districtId = "";

    // 性别 code
    private Integer sex = 0;

    // 出生年月
    private String birthMonth = "";

    // 头像本地路径、网络路径
    private String avatarUrl = null;
    /**
     * takeSuccess sets avatarFile and clears avatarUrl, and the recommended-avatar event does the
     * reverse. The last avatar chosen therefore wins when both are sent to saveUserInfo.
     */
    private File avatarFile = null;
    // 头像源标志：本地、推荐头像
    private int avatarSourceType = 0;
    // 区域json解析完成后初始化地区选择器
    private Handler handler = new Handler() {
        // A Handler built without a Looper binds to the thread that creates the fragment. This
        // callback therefore runs on the main thread, where touching views and building popups is
        // allowed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is not checked, so any message posted here triggers building the picker.
            onAreaDataLoaded();
        }
    };

    /**
     * The args bundle is later passed unchanged to presenter.initData in initViews.
     */
    public static EditUserInfoFragment newInstance(Bundle args) {

        EditUserInfoFragment fragment = new EditUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {

        // The presenter keeps this fragment as its view and calls back into the UserInfoEditView
        // methods below.
        presenter = new EditProfilePresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_edit_myinfo;
    }

    @Override
    protected void initDataBind() {
    }

    @Override
    protected void initViews() {


        // Shown only when a save starts. Both result paths, showToast and onSaveSuccess, dismiss
        // it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("请稍等");

        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);

        titleText = (TextView) rootView.findViewById(R.id.title);

        userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
        userNameInput = (EditText) rootView.findViewById(R.id.user_name_input);
        genderView = (RelativeLayout) rootView.findViewById(R.id.user_gender_view);
        birthdayView = (RelativeLayout) rootView.findViewById(R.id.user_birthday_view);
        areaView = (RelativeLayout) rootView.findViewById(R.id.user_area_view);

        genderText = (TextView) rootView.findViewById(R.id.user_gender);
        genderIcon = (ImageView) rootView.findViewById(R.id.gender_icon);
        birthdayText = (TextView) rootView.findViewById(R.id.user_birthday);
        birthdayIcon = (ImageView) rootView.findViewById(R.id.birthday_icon);
        areaText = (TextView) rootView.findViewById(R.id.user_area);
        areaIcon = (ImageView) rootView.findViewById(R.id.area_icon);

        heightInput = (EditText) rootView.findViewById(R.id.user_height);
        cmLabel = (TextView) rootView.findViewById(R.id.cm);

        weightInput = (EditText) rootView.findViewById(R.id.user_weight);
        kgLabel = (TextView) rootView.findViewById(R.id.kg);

        saveButton = (Button) rootView.findViewById(R.id.save);


        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 修改用户头像
                pickAvatar();
            }
        });
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showGenderPicker();
            }
        });

        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthdayPicker();
            }
        });

        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built only after the region asset is parsed. Taps before that, or
                // after a failed parse, do nothing.
                if (areaPopup != null) {
                    areaPopup.show(getFragmentManager());
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUserInfo();
            }
        });

        // Triggers loading of the initial profile. showUserInfo is the contract callback that puts
        // that data into the form.
        presenter.initData(getArguments());

        // Runs after the click listeners are attached, so the region row is already clickable but
        // inert until the parse completes.
        loadAreaData();

        // 注册分发事件
        RxBus.getInstance().observeEvent(AvatarChangedEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<AvatarChangedEvent>() {
                    @Override
                    protected void onEvent(AvatarChangedEvent event) {
                        // Handles the result of the recommended-avatar screen opened from
                        // pickAvatar. The subscription is bound to FragmentEvent.DESTROY, so the
                        // event stops reaching this fragment once it is destroyed. The chosen
                        // network URL replaces any local file picked earlier.
                        Glide.with(getActivity())
                                .load(event.getImage())
                                .transform(new BitmapTransformation[]{new CircleCropTransformation(getActivity())})
                                .placeholder(R.drawable.default_icon)
                                .error(R.drawable.default_icon)
                                .into(userIcon);
                        avatarUrl = event.getAvatarUrl();
                        avatarFile = null;
                    }
                });
    }

    /**
     * 开辟线程进行区域 json 解析
     */
    private void loadAreaData() {

        // Parsing the JSON asset off the main thread keeps the UI responsive. The list is assigned
        // before the message is sent, so the handler sees the finished list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream localInputStream = getActivity().getAssets().open("locations.json");
                    Gson localGson = new Gson();
                    areaList = localGson.fromJson(FileUtils2.readStreamToString(localInputStream), new TypeToken<List<AreaDataBean>>() {
                    }.getType());
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    // Only IOException is caught. On this path no message is sent and areaList
                    // stays null.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 初始化地区选择器
     */
    private void onAreaDataLoaded() {
        // Guards the case where parsing produced no list, leaving areaPopup null.
        if (areaList != null) {
            initAreaPicker();
        }
    }

    private void initAreaPicker() {

        // USERINFOAREA sets the popup's mode. The selection callback below relies on position
        // meaning different things depending on the shape of the chosen top-level item.
        areaPopup = new AreaPopup();
        areaPopup.setAreaType(AreaDataType.USERINFOAREA);
        areaPopup.setAreas(areaList);
        areaPopup.setOnAreaSelectedListener(new AreaPopup.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(AreaDataBean item, int position) {

                Logger.log(position + "");
                // 返回三级联动区域
                if (item.getList().size() == 1) {//只有一个下级：直辖市或特别行政区
                    if (item.getList().get(0).getList() == null) {//下级没有区县：特别行政区
                        Logger.log("type---->" + "特别行政区" + "--->" + item.getName());
                        provinceId = item.getId();
                        cityId = item.getList().get(0).getId();
                        districtId = null;
                        areaText.setText(item.getName() + " " + item.getList().get(0).getName());
                    } else {
                        provinceId = item.getId();
                        cityId = item.getList().get(0).getId();
                        districtId = item.getList().get(0).getList().get(position).getId();
                        areaText.setText(item.getName() + " " + item.getList().get(0).getList().get(position).getName());
                        Logger.log("type---->" + "直辖市" + "--->" + item.getName() + "---->" + item.getList().get(0).getList().get(position).getName());
                    }
                } else {
                    provinceId = item.getId();
                    cityId = item.getList().get(position).getId();
                    districtId = null;
                    areaText.setText(item.getName() + " " + item.getList().get(position).getName());
                    Logger.log("type---->" + "省份" + "--->" + item.getName() + "省" + "--->" + item.getList().get(position).getName());
                }
                // The popup is dismissed only after the ids and label are updated, whichever
                // branch ran.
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

    // 选择头像
    private void pickAvatar() {
        // A target file is created each time the chooser opens, even when the user later picks the
        // gallery or a recommended avatar.
        final Uri photoUri = Uri.fromFile(FileUtils2.createPhotoFile(getActivity()));
        // Caps compressed avatars at 50 * 1024 = 51200 bytes and 800 pixels. The TakePhoto result
        // then reports the compressed path used by takeSuccess.
        final CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        final PicturesPopup picturesPopup = new PicturesPopup();
        picturesPopup.setOnPictureSelectedListener(new IntCallback() {
            @Override
            public void onResult(int value) {
                picturesPopup.dismiss();
                // The chooser reports 1 for camera, 2 for gallery and 4 for recommended. Any other
                // value only dismisses the popup and leaves avatarSourceType unchanged.
                if (1 == value) {
                    // 选择拍照
                    avatarSourceType = 1;
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromCapture(photoUri);
                } else if (2 == value) {
                    // 选择从相册导入
                    avatarSourceType = 1;
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromGallery();
                } else if (4 == value) {
                    // 选择推荐头像
                    avatarSourceType = 2;
                    // The recommended-avatar screen returns its choice through the
                    // AvatarChangedEvent subscription in initViews, not through takeSuccess.
                    Routers.open(getActivity(), "uf://RecommendPhoto?avatarType=1");
                }
            }
        });
        picturesPopup.show(getFragmentManager());
    }

    // 性别选择器
    private void showGenderPicker() {
        final GenderPopup genderPopup = new GenderPopup();
        genderPopup.setOnGenderSelectedListener(new IntCallback() {
            @Override
            public void onResult(int value) {
                genderPopup.dismiss();
                // sex changes only for 1 or 2, so closing the popup any other way keeps the
                // previous value.
                if (1 == value) {
                    sex = 1;
                    genderText.setText(getResources().getText(R.string.male));
                } else if (2 == value) {
                    genderText.setText(getResources().getText(R.string.female));
                    sex = 2;
                }
            }
        });
        genderPopup.show(getFragmentManager());
    }

    // 生日选择器
    private void showBirthdayPicker() {

        final BirthdayPopup birthdayPopup = new BirthdayPopup();
        Time time = new Time();
        time.setToNow();
        // Offered years run from 1949 through the current year read from the device clock.
        birthdayPopup.setYearRange(1949, time.year);
        birthdayPopup.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdayPopup.dismiss();
            }
        });
        birthdayPopup.setOnSubmitListener(new AbstractStringCallback() {
            @Override
            public void onResult(String date) {
                birthdayPopup.dismiss();
                birthdayText.setText(date);
                birthMonth = date;
            }
        });
        // Reopening the picker starts at the previously chosen or loaded birth month instead of
        // the popup's own default.
        if (!TextUtils.isEmpty(birthMonth)) {
            birthdayPopup.setDefaultDate(birthMonth);
        }
        birthdayPopup.show(getFragmentManager());
    }

    @Override
    public void takeSuccess(TResult result) {
        // Called after a camera or gallery pick finishes. It switches the avatar source to the
        // compressed local file and drops any recommended URL.
        super.takeSuccess(result);

        avatarUrl = null;
        avatarFile = new File(result.getImage().getCompressPath());
        Glide.with(getActivity())
                .load(avatarFile)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(getActivity())})
                .into(userIcon);
    }

    // 表单数据提交
    private void submitUserInfo() {
        String name = userNameInput.getText().toString().trim();
        String height = heightInput.getText().toString().trim();

        // An empty weight field is sent as 0. Height is passed as the trimmed text without
        // conversion.
        int weight = 0;
        if (!TextUtils.isEmpty(weightInput.getText())) {
            weight = Integer.valueOf(weightInput.getText().toString().trim());
        }
        // Validation is delegated to the presenter. The loading dialog and the save request happen
        // only when it accepts all three values.
        if (presenter.validateInput(name, height, weight)) {
            loadingDialog.show();
            presenter.saveUserInfo(avatarSourceType, avatarFile, avatarUrl, name,
                    sex, provinceId, cityId, districtId, birthMonth, height, weight);
        }
    }

    /**
     * 展示用户数据
     */
    @Override
    public void showUserInfo(UserProfileBean userData) {

        if (!StringUtils.isEmpty(userData.getPic())) {
            Glide.with(getActivity())
                    .load(userData.getPic())
                    .placeholder(R.drawable.default_icon)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(getActivity())})
                    .into(userIcon);
        }
        if (!StringUtils.isEmpty(userData.getNickname())) {
            userNameInput.setText(userData.getNickname());
            userNameInput.setSelection(userData.getNickname().length());
        }
        // These fields are overwritten from the profile even when the values are empty. Unchanged
        // values are therefore sent back on save.
        sex = userData.getSex();
        provinceId = userData.getPid();
        cityId = userData.getCid();
        districtId = userData.getDid();
        birthMonth = userData.getBirthMonth();
        if (StringUtils.orZero(userData.getSex()) == 1) {
            genderText.setText("男");
        } else if (StringUtils.orZero(userData.getSex()) == 2) {
            genderText.setText("女");
        }
        if (!StringUtils.isEmpty(userData.getBirthMonth())) {
            birthdayText.setText(userData.getBirthMonth());
        }

        // Without a district, the label is province name plus city name; with one, it is city name
        // plus district name. The names are joined with no separator, unlike the picker's
        // space-joined labels; for example, pname "A" and cname "B" give "AB".
        String area = "";
        if (StringUtils.isEmpty(userData.getDid())) {
            if (!StringUtils.isEmpty(userData.getPname())) {
                area = userData.getPname();
            }
            if (!StringUtils.isEmpty(userData.getCname())) {
                area = area + userData.getCname();
            }
        } else {

            if (!StringUtils.isEmpty(userData.getCname())) {
                area = userData.getCname();
            }
            if (!StringUtils.isEmpty(userData.getDname())) {
                area = area + userData.getDname();
            }
        }
        if (!StringUtils.isEmpty(area)) {
            areaText.setText(area);
        } else {
            // Falls back to the prompt text when none of the name parts are present.
            areaText.setText("请选择");
        }

        heightInput.setText(String.valueOf(userData.getHeight()));
        weightInput.setText(String.valueOf(userData.getWeight()));
    }

    @Override
    public void showError(String errorText) {

        ToastUtils.show(getActivity(), errorText);
    }

    @Override
    public void showToast(String errorText) {

        // Used on the save failure path, so the dialog is closed before the message is shown.
        // showError alone leaves the dialog unchanged.
        loadingDialog.dismiss();
        showError(errorText);
    }

    @Override
    public void onSaveSuccess() {

        loadingDialog.dismiss();
        // Other RxBus subscribers are told the profile changed before this screen closes with
        // pop().
        RxBus.getInstance().post(new ProfileUpdatedEvent());
        ToastUtils.show(getActivity(), "修改成功");
        pop();
    }
}
