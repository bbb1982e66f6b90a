/*
 * Shows the match protocol in a WebView and collects a team's signature before moving on to player
 * selection. The page first loads with the common parameters and the match group id. The first
 * button tap opens a SignatureDialog, whose bitmap is PNG-encoded and uploaded as a multipart
 * form. When the upload returns, its data is kept in signFileUrl, the button text switches to the
 * next string, and the page reloads with the team id and the signed file added. A later tap
 * forwards the incoming arguments, plus signProtocolImg, to SelectPlayersFragment.
 */
package com.uf.publiclibrary.fragment.signup;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.log.Logger;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.uf.basiclibrary.base.SwipeBackBaseFragment;
import com.uf.basiclibrary.customview.LoadingDialog;
import com.uf.basiclibrary.dialog.SignatureDialog;
import com.uf.basiclibrary.http.HttpManager;
import com.uf.basiclibrary.http.api.UrlConfig;
import com.uf.basiclibrary.http.params.HttpParams;
import com.uf.basiclibrary.http.exception.ApiException;
import com.uf.basiclibrary.http.exception.ErrorSubscriber;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.beanlibrary.ApiModel;
import com.uf.beanlibrary.match.MatchDetailMatchGroupBean;
import com.uf.publiclibrary.AppResources;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SignProtocolFragment extends SwipeBackBaseFragment {


    private WebView protocolWebView;

    private TextView titleText;

    private ImageView titleBackIcon;

    private Button nextButton;

    /**
     * Both come from the arguments in init. teamId is only used when the signed page is reloaded,
     * and teamName only in the signature dialog title.
     */
    private String teamId, teamName;

    /**
     * Read in init and dereferenced without a check when building URLs and the dialog title, so
     * the arguments must carry a matchGroup.
     */
    private MatchDetailMatchGroupBean matchGroup;

    /**
     * Null until an upload succeeds. It then holds the data returned by uploadFile and is
     * forwarded to the next screen as signProtocolImg.
     */
    private String signFileUrl;

    private LoadingDialog loadingDialog;

    public static SignProtocolFragment newInstance(Bundle args) {
        SignProtocolFragment fragment = new SignProtocolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        // Expected keys are teamId, teamName and matchGroup, matching the bundle
        // SignUpImmediateFragment builds for its button.
        teamId = getArguments().getString("teamId");
        teamName = getArguments().getString("teamName");
        matchGroup = (MatchDetailMatchGroupBean) getArguments().getSerializable("matchGroup");
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.LayoutIds.fragment_sign_protocol;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("请等待...");
        nextButton = (Button) rootView.findViewById(AppResources.IdRes.sign_next);
        titleBackIcon = (ImageView) rootView.findViewById(AppResources.IdRes.title_back);
        titleText = (TextView) rootView.findViewById(AppResources.IdRes.title);
        protocolWebView = (WebView) rootView.findViewById(AppResources.IdRes.sign_protocol);
        // JavaScript is enabled for the protocol page, and the same WebView is reused for the
        // signed version.
        protocolWebView.getSettings().setJavaScriptEnabled(true);
        // Unsigned view: common parameters plus matchGroupId only. After the upload,
        // onSignFileReceived adds teamId and signFile to the same base URL.
        protocolWebView.loadUrl(UrlConfig.getInstance().getMatchProtocolUrl() + HttpParams.getCommonParams() + "&matchGroupId=" + matchGroup.getMatchGroupId());
        nextButton = (Button) rootView.findViewById(AppResources.IdRes.sign_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the button reads "next" only once a signature has been uploaded
                if (nextButton.getText().equals(getResources().getString(AppResources.StringRes.next))) {
                    // Written into this fragment's own arguments bundle, so the next screen
                    // receives every incoming argument together with signProtocolImg.
                    getArguments().putSerializable("signProtocolImg", signFileUrl);
                    start(SelectPlayersFragment.newInstance(getArguments()));
                } else {
                    showSignatureDialog();
                }

            }
        });
        titleBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
    }

    @Override
    protected void initDataBind() {
        titleText.setText(getResources().getString(AppResources.StringRes.match_apply_protocol));
    }


    private void showSignatureDialog() {
        final SignatureDialog signatureDialog = new SignatureDialog(getActivity());
        signatureDialog.setSignatureListener(new SignatureDialog.OnSignatureListener() {
            @Override
            public void onSigned(Bitmap bitmap) {
                // Resets the header title, then closes the signature dialog before the upload
                // starts, so the loading dialog is the one on screen.
                titleText.setText(getResources().getString(AppResources.StringRes.match_apply_protocol));
                signatureDialog.dismiss();
                uploadSignature(bitmap);
            }
        });
        signatureDialog.show();
        // The title is set after show(). The format receives the team name and "match name(group
        // name)"; for example, match A with group U12 gives A(U12).
        signatureDialog.setTitleText(String.format(getResources().getString(AppResources.StringRes.signature),
                teamName,
                matchGroup.getMatchName() + "(" + matchGroup.getMatchGroupName() + ")"));
    }


    /**
     * Shows the loading dialog for the whole request. Both the success path (onSignFileReceived)
     * and the error path dismiss it.
     */
    private void uploadSignature(Bitmap bitmap) {
        loadingDialog.showLoading();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        // The PNG bytes are already in the stream, so the bitmap is released here and must not be
        // touched after this line.
        bitmap.recycle();
        byte[] imgBytes = stream.toByteArray();
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgBytes);
        // Single part named file with the filename signImage; the response data is later read as a
        // String.
        builder.addFormDataPart("file", "signImage", fileBody);

        HttpManager.getInstance().getLoggedService().uploadFile(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSignFileReceived((ApiModel<String>) o);

                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        ToastUtils.showToast(getActivity(), e.getDisplayMessage());
                        loadingDialog.dismissLoading();
                    }
                });

    }

    /**
     * Order matters: signFileUrl is set before the button text becomes next, because the next tap
     * forwards that value.
     */
    public void onSignFileReceived(ApiModel<String> result) {
        loadingDialog.dismissLoading();
        signFileUrl = result.getData();
        // "next" only once the signature is uploaded, so the flow never moves on without it
        nextButton.setText(getResources().getString(AppResources.StringRes.next));
        Logger.log("sign---->" + UrlConfig.getInstance().getMatchProtocolUrl() + HttpParams.getCommonParams() + "&teamId=" +
                teamId + "&signFile=" + result.getData() + "&matchGroupId=" + matchGroup.getMatchGroupId());
        // Same base URL as the unsigned view, with teamId and signFile inserted before
        // matchGroupId.
        protocolWebView.loadUrl(UrlConfig.getInstance().getMatchProtocolUrl() + HttpParams.getCommonParams() + "&teamId=" +
                teamId + "&signFile=" + result.getData() + "&matchGroupId=" + matchGroup.getMatchGroupId());
    }
}
