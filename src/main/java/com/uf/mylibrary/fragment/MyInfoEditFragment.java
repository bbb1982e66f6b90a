/*
 * Edits the signed-in user's profile (avatar, nickname, gender, birth month, area, height, weight)
 * and sends the changes through an IUserInfoEditContract presenter. The presenter's initData reads
 * the fragment arguments and calls back bindUserInfoTo to fill the form and the pending-value
 * fields. Area data is parsed from an asset on a worker thread and handed to the main thread
 * through mHandler, which builds the area popup; until that finishes, tapping the area row does
 * nothing. The avatar comes either from the camera or gallery (takeSuccess sets mImageFile) or
 * from a recommended picture (an RxBus event sets mPhoto), and each path clears the other's value.
 * save shows a loading dialog that modifySuccess or modifyError later dismisses.
 */
package com.uf.mylibrary.fragment;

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
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.enums.AreaDataType;
import com.uf.basiclibrary.event.ModifyUserInfoEvent;
import com.uf.basiclibrary.event.SelectRecommendEvent;
import com.uf.basiclibrary.popups.customview.UFAreaSelectedView;
import com.uf.basiclibrary.popups.customview.UFBirthdaySelectedView;
import com.uf.basiclibrary.popups.customview.UFGenderSelectedView;
import com.uf.basiclibrary.popups.customview.UFPictureSelectedView;
import com.uf.basiclibrary.popups.listeners.UFOnSelectedItemListener;
import com.uf.basiclibrary.popups.listeners.UFOnSelectedTypeListener;
import com.uf.basiclibrary.rxbus.RxBusSubscriber;
import com.uf.basiclibrary.rxbus.Rxbus;
import com.uf.basiclibrary.utils.CircleTransform;
import com.uf.basiclibrary.utils.FileUtils;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.AreaDataBean;
import com.uf.beanlibrary.my.UserProfileBean;
import com.uf.mylibrary.R;
import com.uf.mylibrary.contract.IUserInfoEditContract;
import com.uf.mylibrary.contract.presenter.UserInfoEditPresenterImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MyInfoEditFragment extends SwipeBackBaseFragment implements IUserInfoEditContract.View {

    private ImageView mBackIcon;
    private TextView mTitle;
    private ImageView mUserIcon;
    private EditText mUserNameInput;
    private RelativeLayout mUserGenderView;
    private RelativeLayout mUserBirthdayView;
    private RelativeLayout mUserAreaView;
    private TextView mUserGender;
    private ImageView mGenderIcon;
    private TextView mUserBirthday;
    private ImageView mBirthdayIcon;
    private TextView mUserArea;
    private ImageView mAreaIcon;
    private EditText mUserHeight;
    private TextView mCm;
    private EditText mUserWeight;
    private TextView mKg;
    private Button mSave;
    private IUserInfoEditContract.Presenter mPresenter;
    private LoadingDialog mDialog;

    /**
     * Area popup, left null until the asset data has been parsed; the area row's click handler
     * checks it before showing.
     */
    private UFAreaSelectedView selectedView;
    /**
     * Province, city and district ids sent on save; mDid becomes null when the chosen area has no
     * district level.
     */
    private String mPid = "";
    private String mCid = "";
    private String mDid = "";
    private List<AreaDataBean> mCityBeanList;
    /**
     * Gender code: 0 until set, 1 for male and 2 for female, matching the picker types in
     * genderSelected.
     */
    private Integer mSex = 0;
    private String mBirthMonth = "";
    /**
     * Id of a recommended picture; at most one of mPhoto and mImageFile is non-null after any
     * avatar choice, because each avatar path clears the other.
     */
    private String mPhoto = null;
    private File mImageFile = null;
    /**
     * Set to 1 for both camera and gallery picks and to 2 when the recommended-photo route is
     * opened; passed to the presenter's save as-is.
     */
    private int  picType = 0; // 0 未选择，１相册选择,2 后台选择

    public static MyInfoEditFragment newInstance(Bundle bundle) {
        MyInfoEditFragment fragment = new MyInfoEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void init() {
        // The presenter must exist before initViews, which calls mPresenter.initData.
        mPresenter = new UserInfoEditPresenterImpl(this);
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
        mDialog = new LoadingDialog(getActivity());
        mDialog.setLoadingText("请稍等");
        mBackIcon = rootView.findViewById(R.id.back_icon);
        mTitle = rootView.findViewById(R.id.title);
        mUserIcon = rootView.findViewById(R.id.user_icon);
        mUserNameInput = rootView.findViewById(R.id.user_name_input);
        mUserGenderView = rootView.findViewById(R.id.user_gender_view);
        mUserBirthdayView = rootView.findViewById(R.id.user_birthday_view);
        mUserAreaView = rootView.findViewById(R.id.user_area_view);
        mUserGender = rootView.findViewById(R.id.user_gender);
        mGenderIcon = rootView.findViewById(R.id.gender_icon);
        mUserBirthday = rootView.findViewById(R.id.user_birthday);
        mBirthdayIcon = rootView.findViewById(R.id.birthday_icon);
        mUserArea = rootView.findViewById(R.id.user_area);
        mAreaIcon = rootView.findViewById(R.id.area_icon);
        mUserHeight = rootView.findViewById(R.id.user_height);
        mCm = rootView.findViewById(R.id.cm);
        mUserWeight = rootView.findViewById(R.id.user_weight);
        mKg = rootView.findViewById(R.id.kg);
        mSave = rootView.findViewById(R.id.save);


        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerViewSelected();
            }
        });

        mUserGenderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderSelected();
            }
        });

        mUserBirthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdaySelected();
            }
        });

        mUserAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) {
                    selectedView.show(getFragmentManager());
                }
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Loads the existing profile through the presenter, which then calls bindUserInfoTo; the
        // area data load starts right after on its own thread.
        mPresenter.initData(getArguments());
        initAnsyData();

        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed, so later
        // events no longer touch mUserIcon.
        Rxbus.getDefault().toObservable(SelectRecommendEvent.class)
                .compose(MyInfoEditFragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<SelectRecommendEvent>() {
                    @Override
                    protected void onEvent(SelectRecommendEvent selectRecommendEvent) {
                        Glide.with(getActivity())
                                .load(selectRecommendEvent.getPicUrl())
                                .transform(new BitmapTransformation[]{new CircleTransform(getActivity())})
                                .placeholder(R.drawable.default_icon)
                                .error(R.drawable.default_icon)
                                .into(mUserIcon);

                        // Choosing a recommended picture replaces any local file, so save sends
                        // the picture id instead of an upload.
                        mPhoto = selectRecommendEvent.getPicId();
                        mImageFile = null;
                    }
                });
    }


    /**
     * Reads the bundled locations.json as text, turns it into a list of AreaDataBean with Gson,
     * then posts an empty message so the popup is built on mHandler's thread. On IOException the
     * stack trace is printed, no message is sent, and selectedView stays null.
     */
    private void initAnsyData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    InputStream in = getActivity().getAssets().open("locations.json");

                    Gson gson = new Gson();
                    mCityBeanList = gson.fromJson(com.uf.basiclibrary.utils.FileUtils.inStreamToString(in), new TypeToken<List<AreaDataBean>>() {
                    }.getType());
                    mHandler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A Handler created without a Looper argument uses the Looper of the thread that constructs
     * it, here the thread constructing the fragment; handleMessage ignores msg.what and always
     * tries to build the area popup.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            initAnsyPopup();
        }
    };

    private void initAnsyPopup() {
        // Guards against a null parse result from Gson, which leaves the area row inert.
        if (null != mCityBeanList) {
            initAreaPopup();
        }
    }

    /**
     * 选择地址
     *
     */

    private void initAreaPopup() {
        // The submit listener maps the picker's single position index onto the province tree in
        // one of three ways, depending on that tree's shape, and stores the ids for save.
        selectedView = new UFAreaSelectedView();
        selectedView.setAreaDataType(AreaDataType.USERINFOAREA);
        selectedView.setDataSource(mCityBeanList);
        selectedView.setSubmitClickListener(new UFAreaSelectedView.OnItemSelectedListener() {
            @Override
            public void OnItemSelected(AreaDataBean provinceBean, int position) {
                KLog.e(position + "");
                //市只有一个时
                if (provinceBean.getList().size() == 1) {

                    // Example: a province holding one city with a null district list stores pid
                    // and that city's id, sets mDid to null and shows "province city".
                    if (provinceBean.getList().get(0).getList() == null) {
                        KLog.e("type---->" + "特别行政区" + "--->" + provinceBean.getName());
                        mPid = provinceBean.getId();
                        mCid = provinceBean.getList().get(0).getId();
                        mDid = null;
                        mUserArea.setText(provinceBean.getName() + " " + provinceBean.getList().get(0).getName());
                    } else {
                        // Example: position 3 under a province whose single city has districts
                        // picks district 3 of that city, and the label shows the province name
                        // plus that district's name.
                        mPid = provinceBean.getId();
                        mCid = provinceBean.getList().get(0).getId();
                        mDid = provinceBean.getList().get(0).getList().get(position).getId();
                        mUserArea.setText(provinceBean.getName() + " " + provinceBean.getList().get(0).getList().get(position).getName());
                        KLog.e("type---->" + "直辖市" + "--->" + provinceBean.getName() + "---->" + provinceBean.getList().get(0).getList().get(position).getName());

                    }

                } else {
                    // Several cities: the index chooses the city and no district is stored.
                    mPid = provinceBean.getId();
                    mCid = provinceBean.getList().get(position).getId();
                    mDid = null;
                    mUserArea.setText(provinceBean.getName() + " " + provinceBean.getList().get(position).getName());
                    KLog.e("type---->" + "省份" + "--->" + provinceBean.getName() + "省" + "--->"
                            + provinceBean.getList().get(position).getName());
                }

                selectedView.dismiss();
            }
        });
        selectedView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedView.dismiss();
            }
        });

    }

    /**
     * 选择图片
     */
    private void headerViewSelected() {

        // The camera writes its capture to the file from FileUtils.getFile; both camera and
        // gallery results are compressed with a max size of 50 * 1024 = 51200 and a max pixel of
        // 800.
        final Uri imageUri = Uri.fromFile(FileUtils.getFile(getActivity()));
        final CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();

        final UFPictureSelectedView pictureSelectedView = new UFPictureSelectedView();
        pictureSelectedView.setOnSelectedListener(new UFOnSelectedTypeListener() {
            @Override
            public void onSelected(int type) {
                pictureSelectedView.dismiss();
                // Type 1 opens the camera and type 2 the gallery; both report back through
                // takeSuccess. Type 4 opens the recommended-photo route, whose choice returns as a
                // SelectRecommendEvent. Any other type only closes the picker.
                if (1 == type) {
                    picType = 1;
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromCapture(imageUri);
                } else if (2 == type) {
                    picType = 1;
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromGallery();
                } else if (4 == type) {
                    picType = 2;
                    Routers.open(getActivity(), "uf://RecommendPhoto?avatarType=1");
                }
            }
        });
        pictureSelectedView.show(getFragmentManager());
    }

    private void genderSelected() {

        final UFGenderSelectedView genderSelectedView = new UFGenderSelectedView();
        genderSelectedView.setOnSelectedListener(new UFOnSelectedTypeListener() {
            @Override
            public void onSelected(int type) {
                genderSelectedView.dismiss();
                // Only types 1 and 2 change mSex and the label; any other type just closes the
                // picker.
                if (1 == type) {
                    mSex = 1;
                    mUserGender.setText(getResources().getText(R.string.male));
                } else if (2 == type) {
                    mUserGender.setText(getResources().getText(R.string.female));
                    mSex = 2;
                }

            }
        });
        genderSelectedView.show(getFragmentManager());
    }

    private void birthdaySelected() {
        final UFBirthdaySelectedView birthdaySelectedView = new UFBirthdaySelectedView();
        Time time = new Time();
        time.setToNow();
        // The picker offers years from 1949 through the current year, read from the device clock.
        birthdaySelectedView.setDataSource(1949, time.year);
        birthdaySelectedView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdaySelectedView.dismiss();
            }
        });
        birthdaySelectedView.setSubmitClickListener(new UFOnSelectedItemListener() {
            @Override
            public void onSelected(String item) {
                birthdaySelectedView.dismiss();
                mUserBirthday.setText(item);
                // The picker's item string is both shown and sent on save unchanged.
                mBirthMonth = item;
            }
        });
        // Reopening the picker preselects the last chosen or loaded birth month; it stays on the
        // picker's default when none is set.
        if (!TextUtils.isEmpty(mBirthMonth)) {
            birthdaySelectedView.setSelected(mBirthMonth);
        }
        birthdaySelectedView.show(getFragmentManager());
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uses the compressed output path, so the file uploaded later is the compressed image;
        // clearing mPhoto makes the local file take precedence over any earlier recommended pick.
        super.takeSuccess(result);
        mPhoto = null;
        mImageFile = new File(result.getImage().getCompressPath());
        Glide.with(getActivity())
                .load(mImageFile)
                .transform(new BitmapTransformation[]{new CircleTransform(getActivity())})
                .into(mUserIcon);
    }

    private void save() {
        // Height is sent as trimmed text while weight is turned into an int; an empty weight field
        // sends 0. Nothing is sent unless the presenter's checkData accepts the three values.
        String nickName = mUserNameInput.getText().toString().trim();
        String height = mUserHeight.getText().toString().trim();
        int weight = 0;
        if (!TextUtils.isEmpty(mUserWeight.getText())) {
            weight = Integer.valueOf(mUserWeight.getText().toString().trim());
        }

        if (mPresenter.checkData(nickName, height, weight)) {
            // The dialog stays up until the presenter calls modifySuccess or modifyError.
            mDialog.show();
            mPresenter.save(picType, mImageFile, mPhoto, nickName, mSex, mBirthMonth, mPid, mCid, mDid, height, weight);
        }
    }

    @Override
    public void bindUserInfoTo(UserProfileBean userProfileBean) {
        // With no stored picture URL, the avatar keeps whatever the layout shows.
        if (!StringUtils.isEmpty(userProfileBean.getPic())) {

            Glide.with(getActivity())
                    .load(userProfileBean.getPic())
                    .placeholder(R.drawable.default_icon)
                    .transform(new BitmapTransformation[]{new CircleTransform(getActivity())})
                    .into(mUserIcon);
        }
        if (!StringUtils.isEmpty(userProfileBean.getNickname())) {
            mUserNameInput.setText(userProfileBean.getNickname());
            // Moves the cursor to the end of the prefilled nickname.
            mUserNameInput.setSelection(userProfileBean.getNickname().length());
        }
        // Copies the stored values into the fields save sends, so an untouched form saves the same
        // gender, area and birth month it loaded.
        mSex = userProfileBean.getSex();
        mPid = userProfileBean.getPid();
        mCid = userProfileBean.getCid();
        mDid = userProfileBean.getDid();
        mBirthMonth = userProfileBean.getBirthMonth();

        // The gender label is set only for codes 1 and 2; any other value leaves the layout's
        // text.
        if (StringUtils.toInt(userProfileBean.getSex()) == 1) {
            mUserGender.setText("男");
        } else if (StringUtils.toInt(userProfileBean.getSex()) == 2) {
            mUserGender.setText("女");
        }

        if (!StringUtils.isEmpty(userProfileBean.getBirthMonth())) {
            mUserBirthday.setText(userProfileBean.getBirthMonth());
        }

        String area = "";

        // Without a district the label joins province and city names; with a district it joins
        // city and district names. The names are joined with no space, e.g. city "A" and district
        // "B" give "AB". If both parts are empty, a prompt string is shown instead.
        if (StringUtils.isEmpty(userProfileBean.getDid())) {
            if (!StringUtils.isEmpty(userProfileBean.getPname())) {
                area = userProfileBean.getPname();
            }

            if (!StringUtils.isEmpty(userProfileBean.getCname())) {
                area += userProfileBean.getCname();
            }
        } else {
            if (!StringUtils.isEmpty(userProfileBean.getCname())) {
                area = userProfileBean.getCname();
            }

            if (!StringUtils.isEmpty(userProfileBean.getDname())) {
                area += userProfileBean.getDname();
            }
        }
        if (!StringUtils.isEmpty(area)) {
            mUserArea.setText(area);
        }else {
            mUserArea.setText("请选择");
        }

        // Height and weight are written back as text through String.valueOf, so a stored 0 shows
        // as "0".
        mUserHeight.setText(String.valueOf(userProfileBean.getHeight()));
        mUserWeight.setText(String.valueOf(userProfileBean.getWeight()));

    }

    @Override
    public void showMessage(String message) {
        Toast.showShort(getActivity(), message);
    }

    @Override
    public void modifyError(String message) {
        // Dismisses the loading dialog shown by save before showing the error text.
        mDialog.dismiss();
        showMessage(message);
    }

    @Override
    public void modifySuccess() {
        mDialog.dismiss();
        // Posts ModifyUserInfoEvent so subscribers elsewhere can refresh the profile, then closes
        // this screen.
        Rxbus.getDefault().post(new ModifyUserInfoEvent());
        Toast.showShort(getActivity(), "修改成功");
        pop();
    }
}
