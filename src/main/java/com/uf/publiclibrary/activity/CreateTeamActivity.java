/*
 * Drives a team-creation form: the user picks a crest, types a name and chooses area, type, style,
 * shirt colour, secret code and play location, and each choice is held in a field until submit.
 * The area, location and colour options come from JSON assets parsed on a background thread. Their
 * popups are built only after a handler message brings control back to the UI thread. The crest
 * comes either from a camera or gallery pick (takeSuccess) or from an AvatarChangedEvent on the
 * bus, and the two sources overwrite each other. Submitting validates every field, uploads a local
 * crest first when needed, then calls the create endpoint, posts the new team on the bus and
 * closes the screen.
 */
package com.uf.publiclibrary.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.bus.EventSubscriber;
import com.uf.basiclibrary.bus.RxBus;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.enums.AreaDataType;
import com.uf.basiclibrary.event.AvatarChangedEvent;
import com.uf.basiclibrary.event.MyTeamHolderB;
import com.uf.basiclibrary.http.HttpManager;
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
import com.uf.beanlibrary.my.MyTeamBean;
import com.uf.publiclibrary.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:创建球队
 */
public class CreateTeamActivity extends SwipeBackBaseActivity {
    /**
     * Kept so listeners and callbacks have a Context, since inside the anonymous classes below
     * this refers to the listener, not the activity.
     */
    private Activity activity = this;
    private TextView titleView, typeOneText, typeTwoText, typeThreeText, styleOneText, styleTwoText, styleThreeText, areaSelectedText, teamColorText, teamCodeText, playLocationText;
    private ImageView backIcon, teamIcon;
    private EditText userNameInput;
    private ImageView icon1, icon2, icon3, icon4;
    private RelativeLayout teamColorRow;
    private View areaView, teamCodeView, playLocationView;
    private Button createButton;
    private LinearLayout containerLayout;
    private AreaPopup areaPopup;
    private KeyValuePopup playLocationPopup;
    private ColorPopup colorPopup;
    private LoadingDialog loadingDialog;
    private CountersignPopup teamCodePopup;
    private PicturesPopup avatarPopup;
    /**
     * Written by the loader thread in loadJsonData and read on the UI thread only after the
     * handler message; a list that stays null means its popup is never built.
     */
    private List<AreaDataBean> areaList;
    private List<KeyValue> playLocationList;
    private List<TeamColor> teamColorList;

    //输入框中的数值
    private File avatarFile = null;
    /**
     * After any crest pick only one of avatarFile and avatarUrl is non-null: takeSuccess sets the
     * file and clears the URL, and the AvatarChangedEvent subscriber does the reverse. avatarUrl
     * is a server thumbnail path sent as is, while avatarFile is a local compressed image that
     * submitTeam must upload first. Both are null until the first pick, and validateInput rejects
     * that.
     */
    private String avatarUrl = null;
    /**
     * 0 means nothing chosen and fails validation; the option listeners write 2, 3 and 1 in
     * on-screen order.
     */
    private Integer teamType = 0;
    private Integer teamStyle = 0;
    /**
     * These selections stay null until their popup reports a choice, and validateInput rejects any
     * that is still empty.
     */
    private String teamColorId;
    private String areaId;
    private String teamSecretCode;
    private String playLocationId;

    /**
     * The team code popup is built last but is ready before any tap, because clicks are only
     * delivered after onCreate returns. The asset-based popups may arrive later or never, which is
     * why their row listeners null-check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        initViews();
        loadJsonData();
        setupTeamCodePicker();

    }

    /**
     * Binds views and wires every listener. Most listeners only record a choice in a field; the
     * create button is the single place that reads them all back.
     */
    private void initViews() {
        /*loading*/
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setLoadingText("提交中...");

        //绑定视图，事件
        containerLayout = (LinearLayout) findViewById(R.id.container);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        teamIcon = (ImageView) findViewById(R.id.team_icon);
        teamColorText = (TextView) findViewById(R.id.team_color_tv);
        titleView = (TextView) findViewById(R.id.title);
        userNameInput = (EditText) findViewById(R.id.user_name_input);
        icon1 = (ImageView) findViewById(R.id.icon1);
        teamCodeText = (TextView) findViewById(R.id.team_code);
        typeOneText = (TextView) findViewById(R.id.type1);
        typeTwoText = (TextView) findViewById(R.id.type2);
        typeThreeText = (TextView) findViewById(R.id.type3);
        styleOneText = (TextView) findViewById(R.id.style1);
        styleTwoText = (TextView) findViewById(R.id.style2);
        styleThreeText = (TextView) findViewById(R.id.style3);
        icon2 = (ImageView) findViewById(R.id.icon2);
        icon3 = (ImageView) findViewById(R.id.icon3);
        icon4 = (ImageView) findViewById(R.id.icon4);
        teamCodeView = findViewById(R.id.team_code_view);
        createButton = (Button) findViewById(R.id.createteam);
        teamColorRow = (RelativeLayout) findViewById(R.id.team_color);
        areaView = findViewById(R.id.area_view);
        playLocationView = findViewById(R.id.play_locaiton_view);
        areaSelectedText = (TextView) findViewById(R.id.area_selected);
        playLocationText = (TextView) findViewById(R.id.play_locaiton);

        teamColorRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // colorPopup is null until the asset lists are loaded, or for good if loading
                // failed, so the tap is ignored then.
                if (colorPopup != null) colorPopup.show(getSupportFragmentManager());
            }
        });

        teamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarChooser();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        playLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playLocationPopup != null) playLocationPopup.show(getSupportFragmentManager());
            }
        });

        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaPopup != null) areaPopup.show(getSupportFragmentManager());
            }
        });

        // Type options map to server codes out of screen order: the first text writes 2, the
        // second 3 and the third 1. Each listener restyles all three so only the chosen one shows
        // the selected background and red text.
        typeOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamType = 2;
                typeOneText.setBackgroundResource(R.drawable.team_type_selected_bg);
                typeTwoText.setBackgroundResource(R.drawable.team_type_normal_bg);
                typeThreeText.setBackgroundResource(R.drawable.team_type_normal_bg);
                typeOneText.setTextColor(ContextCompat.getColor(activity, R.color.common_red));
                typeTwoText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
                typeThreeText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
            }
        });

        typeTwoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamType = 3;
                typeOneText.setBackgroundResource(R.drawable.team_type_normal_bg);
                typeTwoText.setBackgroundResource(R.drawable.team_type_selected_bg);
                typeThreeText.setBackgroundResource(R.drawable.team_type_normal_bg);
                typeOneText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
                typeTwoText.setTextColor(ContextCompat.getColor(activity, R.color.common_red));
                typeThreeText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
            }
        });

        typeThreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamType = 1;
                typeOneText.setBackgroundResource(R.drawable.team_type_normal_bg);
                typeTwoText.setBackgroundResource(R.drawable.team_type_normal_bg);
                typeThreeText.setBackgroundResource(R.drawable.team_type_selected_bg);
                typeOneText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
                typeTwoText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
                typeThreeText.setTextColor(ContextCompat.getColor(activity, R.color.common_red));
            }
        });

        // Style options use the same mapping as the types, first 2, second 3, third 1, with the
        // same single-highlight restyling.
        styleOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamStyle = 2;
                styleOneText.setBackgroundResource(R.drawable.team_type_selected_bg);
                styleTwoText.setBackgroundResource(R.drawable.team_type_normal_bg);
                styleThreeText.setBackgroundResource(R.drawable.team_type_normal_bg);
                styleOneText.setTextColor(ContextCompat.getColor(activity, R.color.common_red));
                styleTwoText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
                styleThreeText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
            }
        });

        styleTwoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamStyle = 3;
                styleOneText.setBackgroundResource(R.drawable.team_type_normal_bg);
                styleTwoText.setBackgroundResource(R.drawable.team_type_selected_bg);
                styleThreeText.setBackgroundResource(R.drawable.team_type_normal_bg);
                styleOneText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
                styleTwoText.setTextColor(ContextCompat.getColor(activity, R.color.common_red));
                styleThreeText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
            }
        });

        styleThreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamStyle = 1;
                styleOneText.setBackgroundResource(R.drawable.team_type_normal_bg);
                styleTwoText.setBackgroundResource(R.drawable.team_type_normal_bg);
                styleThreeText.setBackgroundResource(R.drawable.team_type_selected_bg);
                styleOneText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
                styleTwoText.setTextColor(ContextCompat.getColor(activity, R.color.nine_two));
                styleThreeText.setTextColor(ContextCompat.getColor(activity, R.color.common_red));
            }
        });

        teamCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is needed here, since setupTeamCodePicker runs in onCreate before
                // any click can arrive.
                teamCodePopup.show(getSupportFragmentManager());
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before validation, so a name of only spaces counts as empty,
                // and the trimmed text is what gets submitted.
                String teamName = userNameInput.getText().toString().trim();

                if (validateInput(teamName)) {
                    submitTeam(teamName);
                }
            }
        });

        //接收头像改变事件
        RxBus.getInstance().observeEvent(AvatarChangedEvent.class)
                .compose(this.<AvatarChangedEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new EventSubscriber<AvatarChangedEvent>() {
                    @Override
                    protected void onEvent(AvatarChangedEvent event) {
                        //更新头像
                        Glide.with(activity).load(event.getImageUrl())
                                .transform(new CircleCropTransformation(activity))
                                .placeholder(R.drawable.default_icon)
                                .error(R.drawable.default_icon)
                                .into(teamIcon);
                        // The event's image URL is only used for display, while its thumbnail path
                        // is what gets submitted. Clearing avatarFile makes submitTeam skip the
                        // upload. The subscription ends when the activity is destroyed.
                        avatarUrl = event.getThumbSrc();
                        avatarFile = null;
                    }
                });
    }

    /**
     * Parses the three asset lists off the main thread and then posts message 1, so the pickers
     * are built on the UI thread. An IOException in any file stops the thread before the message
     * is sent. In that case none of the area, location or colour popups is created, and tapping
     * their rows does nothing.
     */
    private void loadJsonData() {
        // The three files are read in turn with one Gson instance, and each list field is assigned
        // before the message is sent. After a run with no exception, the handler sees all three
        // lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = getAssets().open("locations.json");
                    String content = FileUtils2.readStreamToString(in);
                    Gson gson = new Gson();
                    areaList = gson.fromJson(content, new TypeToken<List<AreaDataBean>>() {
                    }.getType());

                    in = getAssets().open("playlocation.json");
                    content = FileUtils2.readStreamToString(in);
                    playLocationList = gson.fromJson(content, new TypeToken<List<KeyValue>>() {
                    }.getType());

                    in = getAssets().open("teamcolor.json");
                    content = FileUtils2.readStreamToString(in);
                    teamColorList = gson.fromJson(content, new TypeToken<List<TeamColor>>() {
                    }.getType());

                    // The handler does not check the message code, so any message triggers
                    // showLoadedPickers.
                    handler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created without an explicit Looper while the activity is being constructed on the main
     * thread, so it runs on the main looper, which lets showLoadedPickers touch views and create
     * popups.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLoadedPickers();
        }
    };

    /**
     * Each popup is built only if its list is non-null; a null list leaves that row inert.
     */
    private void showLoadedPickers() {
        if (areaList != null) setupAreaPicker();
        if (playLocationList != null) setupPlayLocationPicker();
        if (teamColorList != null) setupColorPicker();
    }

    /**
     * The stored areaId is always a second-level entry, never the province itself; the label shows
     * province and child names joined by a space.
     */
    private void setupAreaPicker() {
        //地区选择
        areaPopup = new AreaPopup();
        areaPopup.setAreaType(AreaDataType.TEAMAREA);
        areaPopup.setAreas(areaList);
        areaPopup.setOnAreaSelectedListener(new AreaPopup.OnAreaSelectedListener() {

            @Override
            public void onAreaSelected(AreaDataBean province, int index) {
                //下级只有一项时
                if (province.getList().size() == 1) {
                    areaId = province.getList().get(0).getId();
                    //特别行政区
                    if (province.getList().get(0).getList() == null) {
                        KLog.d("type---->" + "特别行政区--->" + province.getName());
                        areaSelectedText.setText(province.getName() + " " + province.getList().get(0).getName());
                    } else {
                        //直辖市
                        areaSelectedText.setText(province.getName() + " " + province.getList().get(0).getName());
                        KLog.d("type---->" + "直辖市" + "--->" + province.getName() + "---->" + province.getList().get(0).getList().get(index).getName());
                    }
                } else {
                    // With several children, index picks the child, so it must be a valid position
                    // in province.getList().
                    areaId = province.getList().get(index).getId();
                    areaSelectedText.setText(province.getName() + " " + province.getList().get(index).getName());
                    KLog.d("type---->" + "省份" + "--->" + province.getName() + "省--->" + province.getList().get(index).getName());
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
    }

    /**
     * A pick records the id for submission and the name for display, then closes the popup; cancel
     * just closes it, keeping any earlier choice.
     */
    private void setupPlayLocationPicker() {
        playLocationPopup = new KeyValuePopup();
        playLocationPopup.setItems(playLocationList);
        playLocationPopup.setOnSelectionListener(new KeyValuePopup.OnKeyValueSelectedListener() {
            @Override
            public void onKeyValueSelected(KeyValue item) {
                playLocationId = item.getId();
                playLocationText.setText(item.getName());
                playLocationPopup.dismiss();
            }
        });
        playLocationPopup.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playLocationPopup.dismiss();
            }
        });
    }

    /**
     * The text from the popup is stored unchanged as the secret code and shown on the row;
     * validateInput only checks that it is non-empty.
     */
    private void setupTeamCodePicker() {
        teamCodePopup = new CountersignPopup();
        teamCodePopup.setOnSubmitListener(new AbstractStringCallback() {
            @Override
            public void onResult(String text) {
                teamSecretCode = text;
                teamCodePopup.dismiss();
                teamCodeText.setText(text);
            }
        });
        teamCodePopup.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamCodePopup.dismiss();
            }
        });
    }

    /**
     * Selecting a colour stores its id for submission, shows its name on the row and closes the
     * popup.
     */
    private void setupColorPicker() {
        colorPopup = new ColorPopup();
        colorPopup.setColors(teamColorList);
        colorPopup.setOnColorSelectedListener(new ColorPopup.OnColorSelectedListener() {
            @Override
            public void onColorSelected(TeamColor item) {
                teamColorId = item.getId();
                teamColorText.setText(item.getName());
                colorPopup.dismiss();
            }
        });
    }

    /**
     * Asks FileUtils2 for a photo file on every tap, even if the user then picks the gallery or
     * cancels. Its Uri is captured final for the camera branch.
     */
    private void showAvatarChooser() {
        final Uri imageUri = Uri.fromFile(FileUtils2.createPhotoFile(this));
        //裁剪配置
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setWithOwnCrop(false);
        //压缩
        final CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(50 * 1024).setMaxPixel(800).create();

        // The compress config uses 50 * 1024 = 51200 for max size and 800 for max pixel, and it is
        // enabled before either pick so takeSuccess reads a compress path.
        avatarPopup = new PicturesPopup();
        avatarPopup.setOnPictureSelectedListener(new IntCallback() {
            @Override
            public void onResult(int val) {
                avatarPopup.dismiss();

                // 1 captures from the camera into imageUri, 2 opens the gallery, and 4 routes to
                // the recommended-photo page with avatarType=2; any other value only closes the
                // popup.
                if (1 == val) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromCapture(imageUri);
                } else if (2 == val) {
                    getTakePhoto().onEnableCompress(compressConfig, false);
                    getTakePhoto().onPickFromGallery();
                } else if (4 == val) {
                    Routers.open(CreateTeamActivity.this, "uf://RecommendPhoto?avatarType=2");
                }
            }
        });
        avatarPopup.show(getSupportFragmentManager());
    }

    /**
     * Checks run in form order and stop at the first failure, so the user sees one toast naming
     * the earliest missing field. Example: with a crest and a name but no area, only the area
     * toast appears, even if every later field is also empty.
     */
    private boolean validateInput(String teamName) {
        if (avatarFile == null && avatarUrl == null) {
            showToast("请选择队徽");
            return false;
        }
        if (Validator.isEmpty(teamName)) {
            showToast("请输入球队名称");
            return false;
        }
        if (!Validator.isValidLength(teamName)) {
            showToast("球队名称不合法");
            return false;
        }
        if (Validator.isEmpty(areaId)) {
            showToast("请选择地区");
            return false;
        }
        // teamType and teamStyle start at 0 and only the option listeners change them, so 0 here
        // means no option was tapped.
        if (StringUtils.orZero(teamType).intValue() == 0) {
            showToast("请选择球队类型");
            return false;
        }
        if (StringUtils.orZero(teamStyle).intValue() == 0) {
            showToast("请选择球队风格");
            return false;
        }
        if (Validator.isEmpty(teamColorId)) {
            showToast("请选择球衣颜色");
            return false;
        }
        if (Validator.isEmpty(teamSecretCode)) {
            showToast("请选择球队暗号");
            return false;
        }
        if (Validator.isEmpty(playLocationId)) {
            showToast("请选择打球位置");
            return false;
        }
        return true;
    }

    /**
     * The loading dialog is shown first, then dismissed on each path: here, in the upload error
     * handler, or in createTeamRequest's success and error callbacks.
     */
    private void submitTeam(final String teamName) {
        loadingDialog.show();

        //如果没有上传过头像，则先上传头像
        if (avatarUrl == null && avatarFile != null) {
            //直接使用multipart body
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            // A local crest with no server path is uploaded as a form part named "file" under the
            // file's own name. The string in the response data becomes the thumbnail path passed
            // to createTeamRequest.
            multipartBuilder.setType(MultipartBody.FORM);

            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), avatarFile);

            multipartBuilder.addFormDataPart("file", avatarFile.getName(), fileBody);

            // The upload is tied to the activity lifecycle, so its callbacks stop once the
            // activity is destroyed.
            HttpManager.getInstance().getLoggedService()
                    .uploadFile(multipartBuilder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<ApiModel<String>>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ErrorSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            // ErrorSubscriber is used raw, so onNext receives Object and casts it
                            // to ApiModel before calling the typed onSuccess.
                            onSuccess((ApiModel) o);
                        }

                        @Override
                        protected void onApiError(ApiException e) {
                            showToast(e.getDisplayMessage());
                            loadingDialog.dismiss();
                        }

                        public void onSuccess(ApiModel<String> apiModel) {
                            createTeamRequest(teamName, apiModel.getData());
                        }
                    });
        } else if (avatarUrl != null) {
            // A server-side crest already has a path, so the upload step is skipped.
            createTeamRequest(teamName, avatarUrl);
        } else {
            // Reached only when both crest fields are null, which validateInput already rejects;
            // the dialog is dismissed so it does not stay on screen.
            ToastUtils.show(this, "信息有误");
            loadingDialog.dismiss();
        }
    }


    /**
     * Sends the name, crest path and every stored selection, with HttpParams.create() as the first
     * argument. On success it dismisses the dialog, posts the returned MyTeamBean inside a
     * MyTeamHolderB event and finishes. On an API error it dismisses the dialog and shows the
     * server message, leaving the form filled so the user can retry.
     */
    private void createTeamRequest(final String teamName, String thumbSrc) {
        String params = HttpParams.create();
        HttpManager.getInstance().getLoggedService()
                .createTeam(params, teamName, thumbSrc, areaId, teamType, teamStyle, teamColorId, teamSecretCode, playLocationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        loadingDialog.dismiss();
                        showToast(e.getDisplayMessage());
                    }

                    public void onSuccess(ApiModel<MyTeamBean> httpModel) {
                        loadingDialog.dismiss();
                        showToast("创建成功");
                        //发送通知，更新球队列表
                        RxBus.getInstance().post(new MyTeamHolderB(httpModel.getData()));
                        finish();
                    }
                });
    }

    /**
     * Runs after a camera or gallery pick. The compressed image path becomes the pending crest and
     * any path from an AvatarChangedEvent is cleared, so submitTeam will upload this file.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        avatarUrl = null;
        avatarFile = new File(result.getImage().getCompressPath());
        Glide.with(activity).load(avatarFile).transform(new CircleCropTransformation(activity)).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(teamIcon);
    }

    /**
     * Shared toast helper using the activity field as context, so the anonymous callbacks can call
     * it directly.
     */
    public void showToast(String message) {
        ToastUtils.show(activity, message);
    }
}
