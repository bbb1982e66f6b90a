/*
 * Lets a team member view and edit one team's details, which arrive as a serialized
 * TeamDetailBean, and splits behaviour by player type. Type 3 can edit the name, avatar, area,
 * type, style, colour and code, and can disband the team; types 1 and 2 can only change their
 * playing position and can quit. initViews wires the listeners and starts a background thread that
 * parses three asset JSON files. A Handler then builds the area, position and colour popups and
 * calls fillTeamInfo, which copies the bean into the views and into the editable fields (areaId,
 * teamType, teamStyle, colorId, teamCode, positionId). Popups and tap listeners then overwrite
 * those fields, and the submit path sends them to the server, announcing the result on RxBus. A QR
 * code for the team share link is rebuilt off the main thread, with the avatar as its logo once
 * that has loaded, and can be saved to the gallery.
 */
package com.uf.publiclibrary.fragment.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.sharelibrary.core.ShareController;
import com.common.sharelibrary.core.ShareListener;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.TwoButtonDialog;
import com.uf.basiclibrary.enums.AreaDataType;
import com.uf.basiclibrary.event.AvatarChangedEvent;
import com.uf.basiclibrary.event.PositionUpdatedEvent;
import com.uf.basiclibrary.event.TeamExitEvent;
import com.uf.basiclibrary.event.TeamInfoUpdatedEvent;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.popups.callback.AbstractStringCallback;
import com.uf.basiclibrary.popups.callback.IntCallback;
import com.uf.basiclibrary.popups.customview.AreaPopup;
import com.uf.basiclibrary.popups.customview.ColorPopup;
import com.uf.basiclibrary.popups.customview.CountersignPopup;
import com.uf.basiclibrary.popups.customview.KeyValuePopup;
import com.uf.basiclibrary.popups.customview.PicturesPopup;
import com.uf.basiclibrary.utils.CircleCropTransformation;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.basiclibrary.utils.Validator;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.AreaDataBean;
import com.uf.beanlibrary.KeyValue;
import com.uf.beanlibrary.TeamColor;
import com.uf.beanlibrary.team.TeamDetailBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 修改球队信息页面
 */
public class TeamInfoModifyFragment extends SwipeBackBaseFragment implements ShareListener{

    /**
     * Area id that updateTeamInfo sends. It stays empty until fillTeamInfo copies the team's cid
     * or the area popup reports a chosen city.
     */
    private String areaId="";
    /**
     * Team type code sent on submit. The labels map as type1Text to 2, type2Text to 3 and
     * type3Text to 1, and fillTeamInfo uses the same mapping to highlight the stored value. The 0
     * default lasts only until fillTeamInfo assigns the bean's value, which may itself be null.
     */
    private Integer teamType = 0;
    /**
     * Team style code, with the same label-to-value mapping as teamType: style1Text gives 2,
     * style2Text gives 3 and style3Text gives 1.
     */
    private Integer teamStyle = 0;
    /**
     * Colour id, taken from the bean in fillTeamInfo and replaced by whatever the colour popup
     * selects.
     */
    private String colorId = "";
    /**
     * Team code, taken from the bean and replaced by CountersignPopup's submit callback.
     */
    private String teamCode = "";
    /**
     * positionId and positionName hold the pending position choice. updatePosition writes both
     * into teamDetail only after the server accepts the change.
     */
    private String positionId = "";
    private String positionName = "";
    /**
     * Avatar URL, used when there is no new local file to upload. It stays null unless an
     * AvatarChangedEvent supplies one, and in that case submitTeamInfo passes null as teamPic.
     */
    private String teamPicUrl = null;

    /**
     * These three lists are filled by the asset loading thread and read on the main thread after
     * the Handler message. Each stays null before that message, and also if reading failed.
     */
    private List<AreaDataBean> areaList;
    private List<KeyValue> positionList;
    private List<TeamColor> colorList;
    /**
     * The team being edited, taken from the "teamInfo" argument. Almost every method dereferences
     * it without a null check.
     */
    private TeamDetailBean teamDetail;
    /**
     * Compressed local avatar waiting to be uploaded. takeSuccess sets it and an
     * AvatarChangedEvent clears it, so whichever happened last decides whether submitTeamInfo
     * uploads a file or sends teamPicUrl.
     */
    private java.io.File imageFile = null;
    /**
     * Also used by generateQrCode as the logo drawn into the QR image; it is null until
     * bitmapTarget receives a bitmap.
     */
    private Bitmap teamBitmap; //球队头像图片
    /**
     * Null until the first encode succeeds; in that case the long-press save only shows an error
     * toast.
     */
    private Bitmap qrBitmap; //生成的二维码图片
    /**
     * The area, position and colour popups are created only after the asset data loads, so their
     * click handlers check for null. The code popup is built in initViews and always exists.
     */
    private KeyValuePopup positionPopup;
    private CountersignPopup codePopup;
    private AreaPopup areaPopup;
    private ColorPopup colorPopup;
    /**
     * One dialog shared by every request in this class. Each success path and each error path
     * dismisses it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built in init by plain concatenation of the site URL and the team id. It is both the shared
     * web page and the content encoded into the QR code.
     */
    private String teamShareUrl;//球队分享链接

    private RelativeLayout headerLayout;
    private ImageView backIcon;
    private TextView titleText;
    private TextView submitInfoText;
    private ImageView teamIcon;
    private TextView teamNameText;
    private EditText teamNameInput;
    private ImageView locationIcon;
    private ImageView areaIcon;
    private TextView playerPositionText;
    private TextView teamAreaText;
    private View teamAreaView;
    private TextView type1Text;
    private TextView type2Text;
    private TextView type3Text;
    private TextView style1Text;
    private TextView style2Text;
    private TextView style3Text;
    private ImageView icon2Image;
    private ImageView icon3Image;
    private ImageView icon4Image;
    private View teamColorView;
    private TextView teamColorText;
    private View teamSignCountView;
    private TextView teamCodeText;
    private View teamLocationView;
    private TextView teamLocationText;
    private Button bottomBtn;
    private ImageView qrcodeImage;
    private View playerView;
    private View wechatView;
    private View managerView;

    /**
     * The arguments must carry the serializable TeamDetailBean under the key "teamInfo", because
     * init reads it without checking.
     */
    public static TeamInfoModifyFragment newInstance(Bundle args) {
        TeamInfoModifyFragment fragment = new TeamInfoModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void init() {
        // A missing or wrongly typed "teamInfo" argument fails here: the cast throws, or the
        // following line dereferences null. The share URL adds no separator between the site URL
        // and the id.
        teamDetail = (TeamDetailBean) getArguments().getSerializable("teamInfo");
        teamShareUrl = UrlConfig.getInstance().getTeamSiteUrl()+teamDetail.getTeamId();
    }

    @Override
    protected int getLayoutResId() {
        return com.uf.publiclibrary.AppResources.LayoutIds.fragment_team_infomodify;
    }

    @Override
    protected void initViews() {
        // The loading dialog and the code popup do not depend on asset data, so they are built
        // before the views are looked up.
        loadingDialog = new LoadingDialog(getThisContext());
        loadingDialog.setLoadingText("请等待...");
        initCodePopup();

        headerLayout = (RelativeLayout) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.header);
        backIcon = (ImageView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.back_icon);
        titleText = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.title);
        submitInfoText = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.submitInfo);
        teamIcon = (ImageView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.team_icon);
        teamNameText = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.team_name);
        teamNameInput = (EditText) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.team_name_input);
        playerPositionText = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.player_position);
        locationIcon = (ImageView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.location_icon);
        areaIcon = (ImageView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.area_icon);
        teamAreaText = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.team_area);
        teamAreaView = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.team_area_view);
        type1Text = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.type1);
        type2Text = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.type2);
        type3Text = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.type3);
        style1Text = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.style1);
        style2Text = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.style2);
        style3Text = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.style3);
        icon2Image = (ImageView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.icon2);
        icon3Image = (ImageView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.icon3);
        icon4Image = (ImageView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.icon4);
        teamColorView = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.team_color_view);
        teamColorText = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.team_color);
        teamSignCountView = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.team_sign_count);
        teamCodeText = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.team_count);
        teamLocationView = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.team_location_view);
        teamLocationText = (TextView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.team_location);
        playerView = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.player_view);
        managerView = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.manager_view);
        bottomBtn = (Button) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.bottomBtn);
        qrcodeImage = (ImageView) rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.qrcode_img);
        wechatView = rootView.findViewById(com.uf.publiclibrary.AppResources.IdRes.wechat_view);

        //返回键
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        //修改头像
        teamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only player type 3 may change the avatar; for any other type a tap on the icon
                // does nothing.
                if (StringUtils.toInteger(teamDetail.getPlayerType()) == 3) {
                    showPhotoPicker();
                }
            }
        });

        //提交球队信息
        submitInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });

        //二维码长按保存到本地
        qrcodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed. If qrBitmap is still null,
                // saveBitmapToGallery only shows an error toast.
                saveBitmapToGallery(_mActivity, qrBitmap);
                return false;
            }
        });

        //球队类型
        type1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type label stores its code and then repaints all three labels, so exactly
                // one has the selected background and red text. Tapping type1Text stores 2, not 1.
                teamType = 2;
                type1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                type2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
                type2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                type3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
            }
        });
        type2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The middle label stands for code 3.
                teamType = 3;
                type1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                type3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                type2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
                type3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
            }
        });
        type3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third label stands for code 1, which matches the branch fillTeamInfo uses
                // for a stored type of 1.
                teamType = 1;
                type1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                type1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                type2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                type3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
            }
        });

        //球队风格
        style1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Style labels follow the same pattern as the type labels: style1Text stores 2,
                // style2Text stores 3 and style3Text stores 1.
                teamStyle = 2;
                style1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                style2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
                style2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                style3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
            }
        });
        style2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamStyle = 3;
                style1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                style3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                style2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
                style3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
            }
        });
        style3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamStyle = 1;
                style1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                style1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                style2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                style3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
            }
        });

        //微信分享
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTeam();
            }
        });

        //选择区域
        teamAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // areaPopup exists only after the asset data has loaded, so a tap before then does
                // nothing.
                if (areaPopup != null) {
                    areaPopup.show(getFragmentManager());
                }

            }
        });
        //选择球队颜色
        teamColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour popup follows the same rule: a tap before the colours have loaded is
                // ignored.
                if (colorPopup != null) {
                    colorPopup.show(getFragmentManager());
                }
            }
        });
        //点击球队口令
        teamSignCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isAdded check stops a second tap from showing the same popup instance while
                // it is already attached.
                if (!codePopup.isAdded()) {
                    codePopup.show(getFragmentManager());
                }
            }
        });
        //选择位置
        teamLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team location row and the player row both open the same position popup, and
                // both labels update together when a position is picked.
                showPositionPopup();

            }
        });
        //选择位置
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPositionPopup();

            }
        });

        //退出球队或解散球队
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What the bottom button does depends on player type; its label is set in
                // fillTeamInfo.
                onBottomButtonClick();

            }
        });

        // Loading starts only after every view is found, because the completion Handler writes
        // into those views through fillTeamInfo.
        loadLocationData();

        //监听头像修改
        RxBus.getInstance().observeEvent(AvatarChangedEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new EventSubscriber<AvatarChangedEvent>() {
                    @Override
                    protected void onEvent(AvatarChangedEvent avtarEvent) {
                        // An avatar chosen elsewhere arrives as an event that carries an image to
                        // display and a URL to submit. Clearing imageFile makes submitTeamInfo
                        // skip the upload and send that URL. The subscription is bound until
                        // DESTROY.
                        Glide.with(_mActivity)
                                .load(avtarEvent.getImage())
                                .transform(new CircleCropTransformation(_mActivity))
                                .placeholder(com.uf.publiclibrary.AppResources.DrawableRes.default_icon)
                                .error(com.uf.publiclibrary.AppResources.DrawableRes.default_icon)
                                .into(teamIcon);
                        teamPicUrl = avtarEvent.getUrl();
                        imageFile = null;
                    }
                });
    }

    private void shareTeam() {
        // ShareController is a shared singleton, so every field is set again here before each
        // share. The team picture and name fill the web-page card, and this fragment is passed as
        // the ShareListener whose three callbacks at the end of the class show toasts.
        ShareController.getInstance().setPlatform(4);
        ShareController.getInstance().setImgUrl(teamDetail.getTeamPic());
        ShareController.getInstance().setType("webpage");
        ShareController.getInstance().setWebpageUrl(teamShareUrl);
        ShareController.getInstance().setTitle(teamDetail.getTeamName());
        ShareController.getInstance().setDescription("邀请你加入球队");
        ShareController.getInstance().share(_mActivity,this);
    }

    private void onBottomButtonClick() {
        // Type 3 gets the disband confirmation and types 1 or 2 the quit confirmation; any other
        // type does nothing.
        if (StringUtils.toInteger(teamDetail.getPlayerType()) == 3) {
            showDisbandDialog();
        } else if (StringUtils.toInteger(teamDetail.getPlayerType()) == 1 || StringUtils.toInteger(teamDetail.getPlayerType()) == 2) {
            showQuitDialog();
        }
    }

    private void showDisbandDialog() {
        // The dialog is dismissed before the request starts, so the loading dialog is the only
        // thing shown while the request runs.
        TwoButtonDialog dialog = new TwoButtonDialog(_mActivity);
        dialog.setTitleText("确定要解散球队吗?");
        dialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View v) {
                dialog.dismiss();
                disbandTeam();
            }
        });
        dialog.show();
    }

    private void disbandTeam() {
        // On success the method shows a toast, posts a TeamExitEvent with the team id, and
        // finishes the whole activity rather than just popping this fragment.
        loadingDialog.show();
        HttpManager.getInstance()
                .getLoggedService()
                .dismissTeam(HttpParams.getParams(),teamDetail.getTeamId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // onNext only casts the result and hands it to onSuccess, which holds the
                        // success logic.
                        ApiModel model = (ApiModel) o;
                        onSuccess(model);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        loadingDialog.dismiss();
                        // On an API error the loading dialog closes and the server's display
                        // message is shown; the screen stays open.
                        ToastUtils.show(_mActivity,e.getDisplayMessage());
                    }

                    public void onSuccess(ApiModel model) {
                        loadingDialog.dismiss();
                        ToastUtils.show(_mActivity, "解散成功");
                        RxBus.getInstance().post(new TeamExitEvent(teamDetail.getTeamId()));
                        _mActivity.finish();
                    }
                });
    }

    private void showQuitDialog() {
        // Same confirmation flow as disbanding, but it calls quitTeam.
        TwoButtonDialog dialog = new TwoButtonDialog(_mActivity);
        dialog.setTitleText("确定要退出球队吗?");
        dialog.setOkListener(new TwoButtonDialog.OkListener() {
            @Override
            public void onOk(View v) {
                dialog.dismiss();
                quitTeam();
            }
        });
        dialog.show();
    }

    private void quitTeam() {
        // Mirrors disbandTeam but calls quitTeamPlayer. It posts the same TeamExitEvent and also
        // finishes the activity.
        loadingDialog.show();
        HttpManager.getInstance()
                .getLoggedService()
                .quitTeamPlayer(HttpParams.getParams(),teamDetail.getTeamId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        ApiModel model = (ApiModel) o;
                        onSuccess(model);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        loadingDialog.dismiss();
                        ToastUtils.show(_mActivity,e.getDisplayMessage());
                    }

                    public void onSuccess(ApiModel model) {
                        loadingDialog.dismiss();
                        ToastUtils.show(_mActivity, "退出成功");
                        RxBus.getInstance().post(new TeamExitEvent(teamDetail.getTeamId()));
                        _mActivity.finish();
                    }
                });
    }

    private void submitTeamInfo() {
        // The name is trimmed before validation. When Validator rejects it, the method returns
        // before the loading dialog appears, so nothing needs dismissing.
        String name = teamNameInput.getText().toString().trim();
        if (!Validator.isValidLength(name)) {
            ToastUtils.show(_mActivity, "输入球队名称有误");
            return;
        }

        // The dialog stays up through both the optional upload and the update. Whichever callback
        // ends the chain dismisses it.
        loadingDialog.show();
        //修改了头像
        if (imageFile != null) {
            // Builds a multipart form with a single part named "file" that carries the picked
            // image under its own file name.
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            RequestBody requeseBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            builder.addFormDataPart("file", imageFile.getName(), requeseBody);
            // Only this upload is bound to DESTROY through RxLifecycle, so its result is dropped
            // if the fragment is destroyed while it runs.
            HttpManager.getInstance().getLoggedService()
                    .uploadFile(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new ErrorSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            // The upload's data field holds the stored picture's location as a
                            // String (an unchecked cast), and that value becomes teamPic in the
                            // update.
                            ApiModel<String> model = (ApiModel<String>) o;
                            onSuccess(model);
                        }
                        @Override
                        protected void onApiError(ApiException e) {
                            // An upload error ends the chain here; updateTeamInfo is not called,
                            // and the local file stays set for the next submit.
                            ToastUtils.show(_mActivity,e.getDisplayMessage());
                            loadingDialog.dismiss();
                        }
                        public void onSuccess(ApiModel<String> model) {
                            updateTeamInfo(model.getData(),name);
                        }
                    });
        } else {
            // With no new local file, the URL from an avatar event is sent, or null if no event
            // arrived.
            updateTeamInfo(teamPicUrl,name);
        }
    }

    private void updateTeamInfo(String teamPic,String name) {
        // A single request sends every editable field at once. Any field the user did not touch
        // carries the value fillTeamInfo copied from the bean.
        HttpManager.getInstance()
                .getLoggedService()
                .updateTeam(HttpParams.getParams(),teamDetail.getTeamId(),name,teamPic,
                        areaId,teamType,teamStyle,colorId,teamCode,positionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        ApiModel model = (ApiModel) o;
                        onSuccess(model);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        loadingDialog.dismiss();
                        ToastUtils.show(_mActivity,e.getDisplayMessage());
                    }

                    public void onSuccess(ApiModel model) {
                        loadingDialog.dismiss();
                        ToastUtils.show(_mActivity, "修改成功");
                        // Other screens learn the new name through TeamInfoUpdatedEvent, and this
                        // fragment then pops back.
                        RxBus.getInstance().post(new TeamInfoUpdatedEvent(teamDetail.getTeamId(), name));
                        pop();
                    }
                });
    }

    private void updatePosition() {
        loadingDialog.show();
        // Only positionId is sent. It holds the bean's value unless the popup replaced it, so
        // submitting without a change sends the current position again.
        HttpManager.getInstance()
                .getLoggedService()
                .updatePlayerPosition(HttpParams.getParams(),teamDetail.getTeamId(),positionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        ApiModel model = (ApiModel) o;
                        onSuccess(model);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        loadingDialog.dismiss();
                        ToastUtils.show(_mActivity,e.getDisplayMessage());
                    }

                    public void onSuccess(ApiModel model) {
                        loadingDialog.dismiss();
                        // Updates the in-memory bean to match the server before popping. The event
                        // itself carries no data.
                        teamDetail.setPositionId(positionId);
                        teamDetail.setPositionName(positionName);
                        RxBus.getInstance().post(new PositionUpdatedEvent());
                        ToastUtils.show(_mActivity, "更新成功");
                        pop();
                    }
                });
    }

    private void onSubmitClick() {
        // The same player-type split as the bottom button: type 3 submits full team info, while
        // types 1 and 2 submit only their position.
        if (StringUtils.toInteger(teamDetail.getPlayerType()) == 3) {
            submitTeamInfo();
        } else if (StringUtils.toInteger(teamDetail.getPlayerType()) == 1 || StringUtils.toInteger(teamDetail.getPlayerType()) == 2) {
            updatePosition();
        }
    }

    private void loadLocationData() {
        // All three assets are read on a plain thread. An IOException anywhere skips the Handler
        // message, so no popups are built and fillTeamInfo never runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //读取地址数据
                    InputStream locaionStream = _mActivity.getAssets().open("locations.json");//assets文件下文件名称
                    // A TypeToken is needed so Gson can build lists of the concrete bean types
                    // rather than raw maps.
                    Gson gson = new Gson();
                    String areasJson = FileUtils2.readStreamToString(locaionStream);
                    areaList = gson.fromJson(areasJson, new TypeToken<List<AreaDataBean>>(){}.getType());

                    //读取球员位置
                    InputStream locaionStream2 = _mActivity.getAssets().open("playlocation.json");//assets文件下文件名称
                    String positionsJson = FileUtils2.readStreamToString(locaionStream2);
                    positionList = gson.fromJson(positionsJson,new TypeToken<List<KeyValue>>(){}.getType());

                    //读取球队颜色 teamcolor
                    InputStream locaionStream3 = _mActivity.getAssets().open("teamcolor.json");//assets文件下文件名称
                    String colorsJson = FileUtils2.readStreamToString(locaionStream3);
                    colorList = gson.fromJson(colorsJson,new TypeToken<List<TeamColor>>(){}.getType());
                    // The message is sent only after all three lists are parsed; the Handler
                    // ignores its what value of 1.
                    loadHandler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * The Handler is created in a field initializer, so it runs on the looper of the thread that
     * constructs the fragment. It builds the popups before fillTeamInfo so that both see the
     * loaded lists.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onLocationDataLoaded();
            fillTeamInfo();
        }
    };

    private void onLocationDataLoaded() {
        // Each popup is built only if its list parsed to a non-null value.
        if (areaList != null) {
            initAreaPopup();
        }
        if (positionList != null) {
            initPositionPopup();
        }
        if (colorList != null) {
            initColorPopup();
        }
    }

    /**
     * 初始化区域选择器
     */
    private void initAreaPopup() {
        areaPopup = new AreaPopup();
        // The popup receives the whole province list. Each province's getList holds its cities,
        // and a province with one city is treated specially.
        areaPopup.setAreaType(AreaDataType.TEAMAREA);
        areaPopup.setAreas(areaList);
        areaPopup.setOnAreaSelectedListener(new AreaPopup.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(AreaDataBean province, int cityIndex) {
                KLog.e(cityIndex + "");
                // The id comes from the city the user picked, whatever the province's size.
                // Example: cityIndex 2 in a five-city province stores that third city's id.
                areaId = province.getList().get(cityIndex).getId();
                // For a one-city province the label always uses entry 0, so the province name is
                // followed by its single city.
                if (province.getList().size() == 1) {
                    teamAreaText.setText(province.getName() + " " + province.getList().get(0).getName());
                }else {
                    teamAreaText.setText(province.getName() + " " + province.getList().get(cityIndex).getName());
                    KLog.e("type---->省份--->" + province.getName() + "省--->" + province.getList().get(cityIndex).getName());
                }
                areaPopup.dismiss();
            }
        });
        areaPopup.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPopup.dismiss();
            }
        });

        // Preselects the team's current city and falls back to province 0, city 0 when nothing
        // matches, including when the team has no cid.
        int len = areaList.size();
        int provincePos = 0;
        int cityPos = 0;
        String teamCityId = teamDetail.getCid();
        //先查找省
        for (int i = 0; i<len;i++) {
            // For a one-city province, a match breaks out of the whole scan. For a larger
            // province, the break ends only the city loop and the province loop keeps going.
            if (areaList.get(i).getList().size() == 1) {
                AreaDataBean bean = areaList.get(i);
                if (bean.getList().get(0).getId().equals(teamCityId)) {
                    provincePos = i;
                    cityPos = 0;
                    break;
                }
            }else {
                List<AreaDataBean> city_list = areaList.get(i).getList();
                int len2 = city_list.size();
                for (int j = 0; j < len2; j++) {
                    AreaDataBean bean = city_list.get(j);
                    if (bean.getId().equals(teamCityId)) {
                        provincePos = i;
                        cityPos = j;
                        break;
                    }
                }
            }
        }

        areaPopup.setSelection(provincePos,cityPos);
    }

    /**
     * 初始化位置选择器
     */
    private void initPositionPopup() {
        // The popup's items are the parsed KeyValue positions, each with an id and a display name.
        positionPopup = new KeyValuePopup();
        positionPopup.setItems(positionList);
        positionPopup.setOnSelectionListener(new KeyValuePopup.OnKeyValueSelectedListener() {
            @Override
            public void onKeyValueSelected(KeyValue position) {
                // A pick updates the pending id and name and both position labels, but nothing is
                // sent until submit.
                positionId = position.getId();
                positionName = position.getName();
                teamLocationText.setText(position.getName());
                playerPositionText.setText(position.getName());
                positionPopup.dismiss();
            }
        });
        positionPopup.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionPopup.dismiss();
            }
        });
    }

    private void showPositionPopup() {
        // positionList and positionPopup exist only after the asset load, so an earlier tap does
        // nothing.
        if (positionList == null || positionPopup == null) {
            return;
        }
        // The preselection compares against the bean's saved position, not the pending positionId,
        // so reopening the popup before submitting shows the saved position again.
        int len = positionList.size();
        int pos = 0;
        for (int i = 0; i < len; i++) {
            // A team with no position id keeps the selection at index 0.
            if (teamDetail.getPositionId() != null && teamDetail.getPositionId().equals(positionList.get(i).getId())) {
                pos = i;
                break;
            }
        }
        positionPopup.setSelectedIndex(pos);
        positionPopup.show(getFragmentManager());
    }

    /**
     * 初始化球队颜色选择器
     */
    private void initColorPopup() {
        // Only a selection listener is set here, unlike the other popups, which also get a cancel
        // listener.
        colorPopup = new ColorPopup();
        colorPopup.setColors(colorList);
        colorPopup.setOnColorSelectedListener(new ColorPopup.OnColorSelectedListener() {
            @Override
            public void onColorSelected(TeamColor color) {
                colorId = color.getId();
                teamColorText.setText(color.getName());
                colorPopup.dismiss();
            }
        });
    }

    /**
     * 填充球队基本信息
     */
    private void fillTeamInfo() {
        // Visibility depends on player type: type 3 shows the manager layout and hides the
        // read-only name, types 1 and 2 show the player layout, and any other type hides both
        // layouts and leaves the button text as it is.
        if (teamDetail != null) {
            if (StringUtils.toInteger(teamDetail.getPlayerType()) == 3) {
                playerView.setVisibility(View.GONE);
                managerView.setVisibility(View.VISIBLE);
                bottomBtn.setText("解散球队");
                teamNameText.setVisibility(View.INVISIBLE);
            } else if (StringUtils.toInteger(teamDetail.getPlayerType()) == 1 || StringUtils.toInteger(teamDetail.getPlayerType()) == 2) {
                playerView.setVisibility(View.VISIBLE);
                managerView.setVisibility(View.GONE);
                bottomBtn.setText("退出球队");
                teamNameText.setVisibility(View.VISIBLE);
            } else {
                playerView.setVisibility(View.GONE);
                managerView.setVisibility(View.GONE);
            }

            // The load is skipped when the team has no picture or the activity is finishing.
            // Otherwise the circle-cropped bitmap goes to bitmapTarget, which also rebuilds the QR
            // code with the logo.
            if (!StringUtils.isEmpty(teamDetail.getTeamPic()) && !_mActivity.isFinishing()) {
                Glide.with(_mActivity)
                        .load(teamDetail.getTeamPic())
                        .asBitmap()
                        .transform(new CircleCropTransformation(_mActivity))
                        .placeholder(com.uf.publiclibrary.AppResources.DrawableRes.default_icon)
                        .into(bitmapTarget);
            }

            // The name fills both the read-only label and the editable input, so the input starts
            // with the current name.
            if (!StringUtils.isEmpty(teamDetail.getTeamName())) {
                teamNameText.setText(teamDetail.getTeamName());
                teamNameInput.setText(teamDetail.getTeamName());
            }
            //二维码
            generateQrCode();

            //区域
            String areaText = "";

            // Every province is scanned without stopping, so the last match wins. areaId takes the
            // bean's cid even when nothing matches, and in that case the area label keeps its
            // layout text.
            int len = areaList.size();
            areaId = teamDetail.getCid();
            for (int i = 0; i < len; i++) {
                AreaDataBean bean = areaList.get(i);
                if (bean.getList().size() == 1) {
                    if (bean.getList().get(0).getId().equals(areaId)) {
                        areaText = bean.getName() + " " + bean.getList().get(0).getName();
                    }
                }else {
                    List<AreaDataBean> city_list = bean.getList();
                    int len2 = city_list.size();
                    for (int j = 0; j < len2; j++) {
                        AreaDataBean city = city_list.get(j);
                        if (city.getId().equals(areaId)) {
                            areaText = bean.getName() + " " + city.getName();
                        }
                    }
                }
            }
            if (!StringUtils.isEmpty(areaText)) {
                teamAreaText.setText(areaText);
            }

            //团队类型
            teamType = teamDetail.getTeamType();
            // These assignments overwrite any taps or popup choices made before the asset load
            // finished.
            teamStyle = teamDetail.getTeamStyle();
            colorId = teamDetail.getTeamColorId();
            teamCode = teamDetail.getTeamCode();
            positionId = teamDetail.getPositionId();

            // Highlights the stored type with the same mapping the click listeners use: a stored 1
            // selects type3Text, 2 selects type1Text and 3 selects type2Text. Any other value
            // leaves every label as laid out.
            if (StringUtils.toInteger(teamDetail.getTeamType()) == 1) {
                type1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                type1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                type2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                type3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
            }else if (StringUtils.toInteger(teamDetail.getTeamType()) == 2) {
                type1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                type2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
                type2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                type3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
            }else if (StringUtils.toInteger(teamDetail.getTeamType()) == 3) {
                type1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                type3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                type1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                type2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
                type3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
            }

            //风格
            if (StringUtils.toInteger(teamDetail.getTeamStyle()) == 1) {
                // A stored style of 1 selects style3Text, matching the style3Text listener that
                // stores 1.
                style1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                style1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                style2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                style3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
            }else if (StringUtils.toInteger(teamDetail.getTeamStyle()) == 2) {
                style1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                style2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
                style2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                style3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
            }else if (StringUtils.toInteger(teamDetail.getTeamStyle()) == 3) {
                style1Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style2Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_selected_bg);
                style3Text.setBackgroundResource(com.uf.publiclibrary.AppResources.DrawableRes.team_type_normal_bg);
                style1Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
                style2Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.common_red));
                style3Text.setTextColor(ContextCompat.getColor(_mActivity, com.uf.publiclibrary.AppResources.ColorRes.nine_two));
            }
            // Empty colour, code or position values leave the layout text of those labels
            // unchanged.
            if (!StringUtils.isEmpty(teamDetail.getTeamColorName())) {
                teamColorText.setText(teamDetail.getTeamColorName());
            }
            if (!StringUtils.isEmpty(teamDetail.getTeamCode())) {
                teamCodeText.setText(teamDetail.getTeamCode());
            }
            if (!StringUtils.isEmpty(teamDetail.getPositionName())) {
                playerPositionText.setText(teamDetail.getPositionName());
                teamLocationText.setText(teamDetail.getPositionName());
            }


        }
    }

    /**
     * 初始化口令选择器
     */
    private void initCodePopup() {
        // A submitted code is stored as the pending teamCode and shown at once; it is sent only
        // with the next team update.
        codePopup = new CountersignPopup();
        codePopup.setOnSubmitListener(new AbstractStringCallback() {
            @Override
            public void onResult(String input) {
                teamCode = input;
                teamCodeText.setText(input);
                codePopup.dismiss();
            }
        });
        codePopup.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codePopup.dismiss();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }

    private void showPhotoPicker() {
        // The target file is created as soon as the picker opens, before the user chooses
        // anything.
        Uri imagePath = Uri.fromFile(FileUtils2.createPhotoFile(_mActivity));
        CropOptions.Builder cropBuilder = new CropOptions.Builder();
        cropBuilder.setWithOwnCrop(false);
        // Compression caps the output at 50 * 1024 = 51200 bytes and 800 pixels.
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800)
                .create();
        final PicturesPopup photoPopup = new PicturesPopup();
        photoPopup.setOnPictureSelectedListener(new IntCallback() {
            @Override
            public void onResult(int which) {
                photoPopup.dismiss();
                // Result 1 captures with the camera and 2 picks from the gallery, both with
                // cropping into imagePath. Result 4 routes to the recommended-photo page with
                // avatarType 2. Any other value only closes the popup.
                if (1 == which) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromCaptureWithCrop(imagePath, cropBuilder.create());
                } else if (2 == which) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromGalleryWithCrop(imagePath, cropBuilder.create());
                }else if (4 == which) {
                    Routers.open(_mActivity, "uf://RecommendPhoto?avatarType="+2);
                }
            }
        });
        photoPopup.show(getFragmentManager());
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed path becomes the pending upload file, and the image is shown through the
        // same target used for the team picture.
        super.takeSuccess(result);
        imageFile = new File(result.getImage().getCompressPath());
        Glide.with(_mActivity)
                .load(imageFile)
                .asBitmap()
                .transform(new CircleCropTransformation(_mActivity))
                .into(bitmapTarget);
    }

    /**
     * The same target serves both the remote team picture and a newly picked file. Each bitmap it
     * receives replaces the icon and the QR logo, then triggers a fresh encode.
     */
    SimpleTarget bitmapTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            teamBitmap = bitmap;
            teamIcon.setImageBitmap(bitmap);
            generateQrCode();
        }
    };

    private void generateQrCode() {
        // Observable.just reads teamBitmap at call time, so the first encode in fillTeamInfo
        // usually has no logo, and a later call from bitmapTarget adds one.
        Observable.just(teamBitmap).subscribeOn(Schedulers.io())
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        if (bitmap != null) {
                            // Encodes teamShareUrl into a black QR code 150 dp square, converted
                            // to pixels for this device. When a logo bitmap exists, the overload
                            // that takes the logo draws it into the code.
                            return cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.syncEncodeQRCode(teamShareUrl, cn.bingoogolapple.qrcode.core.BGAQRCodeUtil.dp2px(_mActivity,
                                    150.0F), Color.parseColor("#000000"), teamBitmap);
                        }
                        return cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.syncEncodeQRCode(teamShareUrl, cn.bingoogolapple.qrcode.core.BGAQRCodeUtil.dp2px(_mActivity,
                                150.0F), Color.parseColor("#000000"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // Runs on the main thread after the io-thread encode. A null result keeps
                        // the previous qrBitmap and only shows a toast.
                        if (bitmap != null) {
                            qrBitmap = bitmap;
                            qrcodeImage.setImageBitmap(bitmap);
                        } else {
                            ToastUtils.show(_mActivity, "生成二维码失败");
                        }
                    }
                });
    }

    private void saveBitmapToGallery(Context context, Bitmap bmp) {
        // With no bitmap to save, the method stops after a toast and touches no file.
        if(bmp==null){
            ToastUtils.show(context,"保存出错了...");
            return;
        }
        // 首先保存图片
        String fileName = System.currentTimeMillis()+".jpg";
        // The file is named from the current time in milliseconds plus ".jpg", and FileUtils2
        // decides which pictures directory holds it.
        java.io.File file = FileUtils2.getPicturesFile(fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Writes the JPEG at quality 100. After any write error the method shows a toast but
            // still goes on to the gallery steps below.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            ToastUtils.show(context,"文件未发现");
            e.printStackTrace();
        } catch (IOException e) {
            ToastUtils.show(context,"保存出错了...");
            e.printStackTrace();
        }catch (Exception e){
            ToastUtils.show(context,"保存出错了...");
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        try {
            // insertImage adds a gallery entry from the file path; a FileNotFoundException is only
            // printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media scanner broadcast asks the system to index the new file so it appears in
        // gallery apps.
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        // This final toast appears on every path that reaches here, showing the file's path.
        ToastUtils.show(_mActivity,"保存图片至"+file.getPath());
    }


    @Override
    public void onSuccess() {
        // The ShareListener callbacks for shares started in shareTeam each only show a toast with
        // the outcome.
        ToastUtils.show(_mActivity,"分享成功");
    }
    @Override
    public void onFailure() {
        ToastUtils.show(_mActivity,"分享失败");
    }
    @Override
    public void onCancel() {
        ToastUtils.show(_mActivity,"分享取消");
    }
}
