/*
 * Screen that asks the server for a verification code, shows a 60-second resend countdown, then
 * checks the code the user typed and, if accepted, opens the updatePayCode route. The get-code
 * button disables itself, shows the loading dialog and calls sendVerifyCode. A successful send
 * posts countdownRunnable, which calls updateCountdown once a second until the counter goes back
 * to 60. The next button calls verifyCode. Both requests send their results to the main thread and
 * are dropped when the activity is destroyed.
 */
package com.uf.publiclibrary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.publiclibrary.R;

import rx.android.schedulers.AndroidSchedulers;

public class GetUserCodeActivity extends SwipeBackBaseActivity {
    private ImageView titleBack;
    private TextView titleTv;
    private TextView phoneNumberTv;
    private EditText codeEdit;
    private TextView getCodeTv;
    private Button nextBtn;

    private LoadingDialog loadingDialog;

    private int userCodeType;

    private Handler handler = new Handler();
    /**
     * Both the seconds left and the idle marker: 60 means no countdown is running, and the
     * runnable stops once the counter returns to it.
     */
    private int countdown = 60;
    /**
     * Each tick updates the label, then reposts itself one second later. From 60 it shows 59s, 58s
     * … 0s, and on the next tick resets to 60 and stops, so one round lasts about a minute.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
            // stop once the countdown has been reset
            if (countdown != 60) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_codes);
        // Defaults to 0 when the extra is missing. The value picks the screen texts and is also
        // passed on in the route after a successful check.
        userCodeType = getIntent().getIntExtra("userCodeType", 0);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("加载中...");
        initViews();
    }

    private void initViews() {
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleTv = (TextView) findViewById(R.id.title_tv);
        phoneNumberTv = (TextView) findViewById(R.id.phone_number_tv);
        codeEdit = (EditText) findViewById(R.id.phone_codes_ed);
        getCodeTv = (TextView) findViewById(R.id.get_code);
        nextBtn = (Button) findViewById(R.id.next_btn);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetUserCodeActivity.this.finish();
            }
        });

        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Disabled here so a second request cannot start mid-flight; it is re-enabled when
                // the countdown reaches 0 or the request fails.
                getCodeTv.setEnabled(false);
                sendVerifyCode();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(codeEdit.getText())) {
                    ToastUtils.show(GetUserCodeActivity.this, "请输入验证码!");
                } else {
                    verifyCode(codeEdit.getText().toString());
                }
            }
        });

        initTexts();
    }

    private void initTexts() {
        // Only types 7 and 8 change the title and button text; any other value keeps the texts
        // from the layout.
        if (userCodeType == 7) {
            titleTv.setText(getString(R.string.set_paycode));
            nextBtn.setText(getString(R.string.set_code));
        } else if (userCodeType == 8) {
            titleTv.setText(getString(R.string.forget_paycode));
            nextBtn.setText(getString(R.string.reset_code));
        }
    }

    /**
     * When counter is above 0, counts down one and shows the seconds in grey text. At 0, restores
     * the idle state, so the button can request a new code.
     */
    private void updateCountdown() {
        if (countdown > 0) {
            countdown--;
            getCodeTv.setText(countdown + "s");
            getCodeTv.setTextColor(getResources().getColor(R.color.nine_two));
        } else {
            // Going back to 60 is also what makes countdownRunnable stop reposting itself.
            countdown = 60;
            getCodeTv.setEnabled(true);
            getCodeTv.setText(getResources().getText(R.string.get_codes));
            getCodeTv.setTextColor(getResources().getColor(R.color.set_pay_code));
        }
    }

    /**
     * The request runs on the IO scheduler and its callbacks run on the main thread, so they can
     * touch views. bindUntilEvent unsubscribes on DESTROY, so no callback reaches a finished
     * screen.
     */
    private void sendVerifyCode() {
        HttpManager.getInstance().getApiService().sendPayCode(HttpParams.getCommonParams())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiModel) o);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        // No countdown was started, so the button must be enabled here or it would
                        // stay disabled.
                        loadingDialog.dismiss();
                        getCodeTv.setEnabled(true);
                        ToastUtils.show(GetUserCodeActivity.this, ex.getDisplayMessage());
                    }

                    public void handleResponse(ApiModel o) {
                        loadingDialog.dismiss();
                        // A zero delay makes the first tick run right away, so the label shows 59s
                        // at once.
                        handler.postDelayed(countdownRunnable, 0);
                    }
                });
    }

    /**
     * Unlike sendVerifyCode, this shows no loading dialog and leaves the next button enabled.
     */
    private void verifyCode(String code) {
        HttpManager.getInstance().getApiService().verifyUserCode(HttpParams.getCommonParams(), code)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ApiModel<String>) o);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        ToastUtils.show(GetUserCodeActivity.this, ex.getDisplayMessage());
                    }

                    public void handleResponse(ApiModel<String> bean) {
                        // Only the exact data "1" counts as a match; any other value shows a toast
                        // and keeps the screen open for another try.
                        if (bean.getData().equals("1")) {
                            Routers.open(GetUserCodeActivity.this, "uf://updatePayCode/" + userCodeType + "/" + codeEdit.getText().toString());
                            GetUserCodeActivity.this.finish();
                        } else {
                            ToastUtils.show(GetUserCodeActivity.this, "请输入正确验证码");
                        }
                    }
                });
    }
}
