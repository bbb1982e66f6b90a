/*
 * Collects the profile details needed to finish sign-up (avatar, name, gender, birth month and
 * region) and hands them to the presenter for registration. initViews wires the click handlers,
 * passes the fragment arguments to the presenter and starts a background thread. That thread
 * parses the bundled location list and signals mHandler, which builds the region popup on the
 * handler's thread. The avatar comes either from camera or gallery through takeSuccess, or from a
 * recommended picture through a Rxbus event. Each path clears the other's field. The presenter
 * reports back through showMessage, registerSuccess, loadingDismiss or toCitySelected, and the
 * first three close the loading dialog opened on submit.
 */
package com.uf.loginlibrary.fragment;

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
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.enums.AreaDataType;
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
import com.uf.basiclibrary.utils.NoDoubleClickListener;
import com.uf.basiclibrary.utils.Toast;
import com.uf.beanlibrary.AreaDataBean;
import com.uf.loginlibrary.R;
import com.uf.loginlibrary.contract.IImprovingInformationContract;
import com.uf.loginlibrary.contract.presenters.ImprovingInformationPresenterImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 完善信息
 */

public class ImprovingInformationFragment extends BaseFragment implements IImprovingInformationContract.View {
    private TextView mTitleTv;
    private ImageView mInfoHead;
    private EditText mInfoName;
    private TextView mInfoSex;
    private TextView mInfoBirth;
    private TextView mInfoRegion;
    private Button mInfoPerfection;
    private ImageView mTitleBack;
    private View mRegionView;
    /**
     * Id of a recommended avatar picture; set by the Rxbus event and reset to null when a camera
     * or gallery image is taken.
     */
    private String mPic = null;
    /**
     * Compressed local avatar file from takeSuccess; reset to null when a recommended picture is
     * chosen.
     */
    private File mImageFile = null;
    /**
     * Written by the background parsing thread and read on the handler's thread after the message
     * is sent; stays null if parsing fails.
     */
    private List<AreaDataBean> mCityBeanList;
    /**
     * mPid, mCid and mDid stay empty until a region is picked; mDid is set only for the branch
     * where the single child has its own list.
     */
    private String mPid = "";
    private String mCid = "";
    private String mDid = "";
    /**
     * 0 until a gender is picked, then 1 for male or 2 for female.
     */
    private Integer mSex = 0;
    private String mBirthMonth = "";
    /**
     * Null until the location data has been parsed, so region clicks before then do nothing.
     */
    private UFAreaSelectedView selectedView;
    /**
     * Any message rebuilds the popup; the message's what value is not examined.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initAnsyPopup();
        }
    };
    private IImprovingInformationContract.Presenter mPresenter;
    private LoadingDialog mDialog;

    public static ImprovingInformationFragment newInstance(Bundle bundle) {
        ImprovingInformationFragment fragment = new ImprovingInformationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        // The click handlers and initViews call mPresenter, so it is created here.
        mPresenter = new ImprovingInformationPresenterImpl(this, getActivity());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_improving_information;
    }

    @Override
    protected void initViews() {
        // Shown on submit and dismissed only by showMessage, registerSuccess or loadingDismiss.
        mDialog = new LoadingDialog(getActivity());
        mDialog.setLoadingText("请等待...");
        mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
        mInfoHead = (ImageView) rootView.findViewById(R.id.info_head);
        mInfoName = (EditText) rootView.findViewById(R.id.info_name);
        mInfoSex = (TextView) rootView.findViewById(R.id.info_sex);
        mInfoBirth = (TextView) rootView.findViewById(R.id.info_birth);
        mInfoRegion = (TextView) rootView.findViewById(R.id.info_region);
        mInfoPerfection = (Button) rootView.findViewById(R.id.info_perfection);
        mTitleBack = (ImageView) rootView.findViewById(R.id.title_back);
        mRegionView = rootView.findViewById(R.id.region_view);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
        mInfoSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderSelected();
            }
        });
        mInfoBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdaySelected();
            }
        });
        mInfoHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerViewSelected();
            }
        });
        mInfoPerfection.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The dialog stays up until the presenter calls one of the dismissing callbacks.
                mDialog.show();
                // Both avatar sources are passed, and at most one was set by the last pick; unset
                // region ids go as empty strings and an unset gender as 0.
                mPresenter.register(mImageFile, mPic, mInfoName.getText().toString().trim(), mSex, mBirthMonth, mPid, mCid, mDid);
            }
        });
        mRegionView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The null check covers clicks made before the asynchronous parse has finished.
                if (selectedView != null) {
                    selectedView.show(getFragmentManager());
                }
            }
        });
        mPresenter.initData(getArguments());
        // Parsing runs off the main thread; the popup becomes available only after it completes.
        initAnsyData();
    }

    @Override
    protected void initDataBind() {
        mTitleTv.setText(getResources().getString(R.string.info_title));

        //事件接收
        Rxbus.getDefault().toObservable(SelectRecommendEvent.class)
                .compose(this.<SelectRecommendEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<SelectRecommendEvent>() {
                    @Override
                    protected void onEvent(SelectRecommendEvent selectRecommendEvent) {
                        // Loads the remote URL cropped to a circle, falling back to default_icon
                        // while loading or on error.
                        Glide.with(getActivity()).load(selectRecommendEvent.getPicUrl()).transform(new CircleTransform(getActivity())).placeholder(R.drawable.default_icon)
                                .error(R.drawable.default_icon).into(mInfoHead);
                        mPic = selectRecommendEvent.getPicId();
                        // Clearing the file makes the recommended picture the only avatar sent on
                        // submit.
                        mImageFile = null;
                    }
                });
    }


    private void initAnsyData() {
        new Thread(new Runnable() {
            @Override     //子线程，解析json字符串
            public void run() {
                try {
                    InputStream in = getActivity().getAssets().open("locations.json");
                    Gson gson = new Gson();
                    // Deserialises the whole asset into a nested AreaDataBean tree of items with
                    // child lists.
                    mCityBeanList = gson.fromJson(FileUtils.inStreamToString(in), new TypeToken<List<AreaDataBean>>() {
                    }.getType());
                    // The popup is built through the handler, so it is not created on this worker
                    // thread.
                    mHandler.sendEmptyMessage(1);
                } catch (IOException e) {
                    // On failure mCityBeanList stays null, no message is sent and the region
                    // picker never appears.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void initAnsyPopup() {
        if (null != mCityBeanList) {
            initAreaPopup();
        }
    }

    /**
     * Configures the popup for user-info areas and translates a selection into the three region
     * ids and the display text.
     */
    private void initAreaPopup() {
        selectedView = new UFAreaSelectedView();
        selectedView.setAreaDataType(AreaDataType.USERINFOAREA);
        selectedView.setDataSource(mCityBeanList);
        selectedView.setSubmitClickListener(new UFAreaSelectedView.OnItemSelectedListener() {
            @Override
            public void OnItemSelected(AreaDataBean item, int tag) {
                KLog.e(tag + "");
                // The first-level item's child count picks the case. With exactly one child whose
                // list is null, mPid and mCid come from the item and that child, and mDid is
                // empty. With one child that has a list, tag indexes the grandchildren, so tag 2
                // gives mDid from the third grandchild. With several children, tag indexes the
                // children directly. The type string is used only for logging.
                if (item.getList().size() == 1) {
                    String type;
                    if (item.getList().get(0).getList() == null) {
                        type = "特别行政区";
                        KLog.e("type---->" + type + "--->" + item.getName());
                        mPid = item.getId();
                        mCid = item.getList().get(0).getId();
                        mDid = "";
                        // Text example: an item named A whose only child is B shows "A B".
                        mInfoRegion.setText(item.getName() + " " + item.getList().get(0).getName());

                    } else {
                        type = "直辖市";
                        mPid = item.getId();
                        mCid = item.getList().get(0).getId();
                        mDid = item.getList().get(0).getList().get(tag).getId();
                        // The shown text skips the single middle level and joins the item name
                        // with the chosen grandchild.
                        mInfoRegion.setText(item.getName() + " " + item.getList().get(0).getList().get(tag).getName());
                        KLog.e("type---->" + type + "--->" + item.getName() + "---->" + item.getList().get(0).getList().get(tag).getName());
                    }

                } else {
                    mPid = item.getId();
                    mCid = item.getList().get(tag).getId();
                    mDid = "";
                    mInfoRegion.setText(item.getName() + " " + item.getList().get(tag).getName());
                    KLog.e("type---->" + "省份" + "--->" + item.getName() + "省--->" + item.getList().get(tag).getName());
                }
                // Dismissed only after the fields are written, so a cancel leaves earlier values
                // untouched.
                selectedView.dismiss();
            }
        });
        selectedView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedView.dismiss();
            }
        });
    }

    private void genderSelected() {
        final UFGenderSelectedView view = new UFGenderSelectedView();
        view.setOnSelectedListener(new UFOnSelectedTypeListener() {
            @Override
            public void onSelected(int type) {
                view.dismiss();
                // Only types 1 and 2 change the value; any other type just closes the popup.
                if (1 == type) {
                    mInfoSex.setText(getResources().getText(R.string.male));
                    mSex = 1;
                } else if (2 == type) {
                    mInfoSex.setText(getResources().getText(R.string.female));
                    mSex = 2;
                }
            }
        });
        view.show(getFragmentManager());
    }

    private void birthdaySelected() {
        final UFBirthdaySelectedView view = new UFBirthdaySelectedView();
        Time time = new Time();
        time.setToNow();
        // Offers years from 1949 through the current year.
        view.setDataSource(1949, time.year);
        view.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.dismiss();
            }
        });
        view.setSubmitClickListener(new UFOnSelectedItemListener() {
            @Override
            public void onSelected(String item) {
                view.dismiss();
                mInfoBirth.setText(item);
                // The picker's string is stored as-is and sent to the presenter unchanged.
                mBirthMonth = item;
            }
        });
        // Reopening the picker preselects the previously chosen value.
        if (!mBirthMonth.equals("")) {
            view.setSelected(mBirthMonth);
        }
        view.show(getFragmentManager());
    }

    private void headerViewSelected() {
        // Camera captures are written to this file, and the compressed result is delivered to
        // takeSuccess.
        final Uri imageUri = Uri.fromFile(FileUtils.getFile(getActivity()));
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setWithOwnCrop(false);
        // Limits compressed images to 50 * 1024 = 51200 bytes and 800 pixels on the longest side.
        final CompressConfig compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        final UFPictureSelectedView view = new UFPictureSelectedView();
        view.setOnSelectedListener(new UFOnSelectedTypeListener() {
            @Override
            public void onSelected(int type) {
                view.dismiss();
                // Type 1 captures from the camera and 2 picks from the gallery, both with
                // compression. Type 4 opens the recommended-photo screen, whose choice comes back
                // through the SelectRecommendEvent subscription; other types only dismiss.
                if (1 == type) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromCapture(imageUri);
                } else if (2 == type) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromGallery();
                } else if (4 == type) {
                    Routers.open(getActivity(), "uf://RecommendPhoto?avatarType=1");
                }
            }
        });
        view.show(getFragmentManager());
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Clearing mPic makes the new file the avatar sent on submit.
        mPic = null;
        mImageFile = new File(result.getImage().getCompressPath());
        Glide.with(getActivity()).load(mImageFile).transform(new CircleTransform(getActivity())).into(mInfoHead);
    }

    @Override
    public void setWeChatData(String nickname, String pic) {
        mInfoName.setText(nickname);
        Glide.with(getThisContext()).load(pic).asBitmap().transform(new CircleTransform(getActivity())).into(mInfoHead);
    }

    @Override
    public void showMessage(String msg) {
        // Any presenter message also ends the loading state.
        mDialog.dismiss();
        Toast.showShort(getActivity(), msg);
    }

    @Override
    public void registerSuccess() {
        mDialog.dismiss();
        // Opens the main screen and finishes the hosting activity, so back does not return to this
        // form.
        Routers.open(getActivity(), "uf://main");
        getActivity().finish();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back always returns to the login fragment instead of leaving, and reports the press as
        // consumed.
        toLogin();
        return true;
    }

    public void toLogin() {
        popTo(LoginFragment.class, false);
    }

    @Override
    public void loadingDismiss() {
        mDialog.dismiss();
    }

    @Override
    public void toCitySelected() {
        // Sends the user to city selection with isback=0 and closes this activity.
        Routers.open(getActivity(), "uf://selectcity?isback=0");
        getActivity().finish();
    }

}
