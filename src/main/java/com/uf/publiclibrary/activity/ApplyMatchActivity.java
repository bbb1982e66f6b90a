/*
 * Collects a match application (name, organiser, city, contact person, phone and description) and
 * posts it to the logged-in service. On create, initViews wires the controls and loadLocations
 * parses the bundled locations.json on a worker thread. The message that thread sends to
 * messageHandler brings control back to the main thread, where onLocationsLoaded builds the area
 * picker. A city chosen in the picker sets areaId and the city label, and submitApply checks the
 * fields in order before sending. A successful submit ends in a non-cancelable dialog whose OK
 * closes the page.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.MessageDialog;
import com.uf.basiclibrary.enums.AreaDataType;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.popups.customview.AreaPopup;
import com.uf.basiclibrary.utils.FileUtils2;
import com.uf.basiclibrary.utils.StringUtils;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.basiclibrary.utils.Validator;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.AreaDataBean;
import com.uf.publiclibrary.AppResources;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**申请赛事
 *
 */
public class ApplyMatchActivity extends SwipeBackBaseActivity {
    private View rootView;
    private ImageView backIcon;
    private TextView titleView;
    private EditText matchNameInput;
    private EditText applyContractInput;
    private EditText matchContractInput;
    private EditText contractPhoneInput;
    private TextView matchDesNumView;
    private EditText matchDesInput;
    private Button submitButton;
    private View applyCityView;
    private TextView applyCityText;
    /**
     * Base for the remaining-character counter shown beside the description.
     */
    private int maxDescLength=200;
    private LoadingDialog loadingDialog;
    private List<AreaDataBean> areaList;
    private AreaPopup areaPicker;
    /**
     * Id of the chosen city, unset until a picker selection; submitApply checks it with
     * StringUtils.isEmpty before sending.
     */
    private String areaId;

    /**
     * Created with the activity on the main thread, so its messages are handled there; any message
     * it receives, whatever its what value, triggers onLocationsLoaded.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onLocationsLoaded();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_apply_match);
        initViews();
        loadLocations();

    }

    /**
     * Finds every view in activity_apply_match and attaches the back, submit, city and description
     * listeners; it runs before loadLocations, so the picker's listener can later rely on
     * applyCityText being set.
     */
    private void initViews() {
      loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("请等待...");
        rootView = findViewById(AppResources.IdRes.root);
        backIcon = (ImageView) findViewById(AppResources.IdRes.back_icon);
        titleView = (TextView) findViewById(AppResources.IdRes.title);
        matchNameInput = (EditText) findViewById(AppResources.IdRes.match_name);
        applyContractInput = (EditText) findViewById(AppResources.IdRes.apply_contract);
        matchContractInput = (EditText) findViewById(AppResources.IdRes.match_contract);
        applyCityView = findViewById(AppResources.IdRes.apply_city_view);
        applyCityText = (TextView) findViewById(AppResources.IdRes.apply_city);
        contractPhoneInput = (EditText) findViewById(AppResources.IdRes.contract_phone);
        matchDesNumView = (TextView) findViewById(AppResources.IdRes.match_des_num);
        matchDesInput = (EditText) findViewById(AppResources.IdRes.match_des);
        submitButton = (Button) findViewById(AppResources.IdRes.submit);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApply();
            }
        });
         applyCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // areaPicker is created only after the locations load; a tap before then, or after
                // a failed load, is ignored.
                if (areaPicker != null) {
                    areaPicker.showPopup(getSupportFragmentManager());
                }
            }
        });
        matchDesInput.addTextChangedListener(createDescWatcher());
    }

    private TextWatcher createDescWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the limit minus the current length: 35 characters typed gives
                // "165字".
                int textCount = s.length();
                matchDesNumView.setText((maxDescLength-textCount)+"字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    private void loadLocations(){
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Asset reading and JSON parsing happen off the UI thread; areaList is
                    // assigned here and read only after the message below reaches the main thread.
                    InputStream is = getAssets().open("locations.json");
                    Gson gson = new Gson();
                    areaList = gson.fromJson(FileUtils2.readStreamToString(is),
                            new TypeToken<List<AreaDataBean>>() {}
                                    .getType());
                    // Sent only after parsing succeeds; when an IOException is thrown, no message
                    // is sent and no picker is created.
                    messageHandler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 开启线程
        }).start();
    }

    private void onLocationsLoaded(){
        // Gson yields null for empty JSON input, and in that case no picker is built.
        if (areaList != null) {
            showAreaPicker();
        }
    }

    /**
     * 选择城市
     */
    private void showAreaPicker() {
        // Builds the picker once and keeps it in areaPicker for the city row's click handler.
        areaPicker = new AreaPopup();
        areaPicker.setAreaType(AreaDataType.USERINFOAREA);

        areaPicker.setAreas(areaList);
        areaPicker.setOnAreaSelectedListener(new AreaPopup.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(AreaDataBean provinceItem, int position) {
                com.socks.library.KLog.e(position+"");
                // A province with exactly one child is either a special administrative region,
                // whose child has no sub-list and supplies both id and name, or a municipality,
                // whose single child's id is stored while the label uses that child's sub-item at
                // position.
                if(provinceItem.getList().size() == 1) {
                    if (provinceItem.getList().get(0).getList() == null) {
                        com.socks.library.KLog.e("type---->特别行政区--->" + provinceItem.getName());
                        areaId =  provinceItem.getList().get(0).getId();
                        applyCityText.setText(provinceItem.getName() + " " + provinceItem.getList().get(0).getName());
                    } else {
                        areaId =  provinceItem.getList().get(0).getId();
                        applyCityText.setText(provinceItem.getName() + " " + provinceItem.getList().get(0).getList().get(position).getName());
                        com.socks.library.KLog.e("type---->直辖市--->" + provinceItem.getName() + "---->" + provinceItem.getList().get(0).getList().get(position).getName());
                    }
                }else{
                    // An ordinary province takes both id and label from its child at position; for
                    // example, position 2 selects the third city.
                    areaId =  provinceItem.getList().get(position).getId();
                    applyCityText.setText(provinceItem.getName()+" "+provinceItem.getList().get(position).getName());
                    com.socks.library.KLog.e("type---->省份--->" + provinceItem.getName() + "省--->" + provinceItem.getList().get(position).getName());

                }

                // The picker closes after every selection, and the cancel button below also just
                // closes it.
                areaPicker.dismiss();

            }
        });
        areaPicker.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPicker.dismiss();
            }
        });
    }

    /**提交申请
     *
     */
    private void submitApply(){
        // Every field is trimmed, so input of spaces alone counts as empty.
        String matchName = matchNameInput.getText().toString().trim();
        String applyContract = applyContractInput.getText().toString().trim();
        String matchContract = matchContractInput.getText().toString().trim();
        String contractPhone = contractPhoneInput.getText().toString().trim();
        String matchDesNum = matchDesNumView.getText().toString().trim();
        String matchDesMsg = matchDesInput.getText().toString().trim();

        // Checks run in form order and only the first failing one shows a toast; the request is
        // sent only when all pass, and the phone must also pass Validator.isPhoneNumber.
        if(StringUtils.isEmpty(matchName)){
            showToast("请输入赛事名称");
        }else if(StringUtils.isEmpty(applyContract)){
            showToast("请输入赛事申办方");
        }else if(StringUtils.isEmpty(areaId)){
            showToast("请选择申办城市");
        }else if(StringUtils.isEmpty(matchContract)){
            showToast("请输入联系人");
        }else if(StringUtils.isEmpty(contractPhone) ){
            showToast("请输入联系电话");
        }else if(!Validator.isPhoneNumber(contractPhone)){
            showToast("联系电话格式不正确");
        }else if(StringUtils.isEmpty(matchDesMsg) ){
            showToast("请输入赛事简介");
        }else{
            loadingDialog.showLoading();
            // Sends the common parameters with the trimmed fields, the chosen areaId and the
            // description.
            HttpManager.getInstance().getLoggedService()
                    .applyMatch(HttpParams.getCommonParams(),matchName,applyContract,matchContract,contractPhone,areaId,matchDesMsg)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorSubscriber<ApiModel>() {
                        @Override
                        public void onNext(ApiModel t) {
                                handleResponse(t);
                        }
                        @Override
                        protected void onApiError(ApiException e) {
                            loadingDialog.dismissLoading();
                            showToast(e.getDisplayMessage());
                        }

                        // The response body is not read; any successful delivery counts as a
                        // submitted application.
                        public void handleResponse(ApiModel ret){
                            loadingDialog.dismissLoading();
                             showSubmitSuccess();
                        }

                    });
        }

    }
    private void showSubmitSuccess(){
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage("赛事申请已经成功提交，工作人员会在3个工作日内与您电话联系");
        messageDialog.setOkListener(new MessageDialog.OkListener() {
            @Override
            public void onOk(View view) {
                messageDialog.dismiss();
                finish();
            }
        });
        // Made non-cancelable, so OK is the way out, and it also finishes the activity.
        messageDialog.setCancelable(false);
        messageDialog.show();
    }
    private void showToast(String msg){
        ToastUtils.show(this,msg);
    }
}
