/*
 * Holds the process-wide authorization state and settles it one of two ways: by decrypting a token
 * locally with the embedded public key, or by sending an HTTPS request with caller-supplied
 * credentials and reading the JSON reply. Callers first supply either a token, or an authorization
 * header and date, through setAuthInfo, then register listeners and call checkAuth. Each outcome
 * calls every listener with AUTH_SUCCESS or AUTH_FAILED, taken from the cached result. A cached
 * success short-circuits later checks, and the connection field doubles as an in-flight marker
 * that the response handler clears.
 */
package com.ksyun.media.shortvideo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ksy.statlibrary.util.ContextUtil;
import com.ksyun.media.streamer.util.https.HttpResponseListener;
import com.ksyun.media.streamer.util.https.KsyHttpConnection;
import com.ksyun.media.streamer.util.https.KsyHttpResponse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfoManager {

    private static String SERVER_URL = "https://ksvs.cn-beijing-6.api.ksyun.com";
    private static final String TAG = "AuthInfoManager";
    public static int AUTH_SUCCESS = 1;
    public static int AUTH_FAILED = -1;

    private Context mContext;
    /**
     * Created lazily by getInstance under a class lock, with a second null check so that two
     * racing first calls build only one instance.
     */
    private static AuthInfoManager mInstance;
    private HttpResponseListener mResponseListener;
    private KsyHttpConnection mConnection;
    private List<CheckAuthResultListener> mListeners;
    private String requestDate;
    private String authorization;
    private String authToken;
    private static int mRetryCount = 0;

    private AuthResult mAuthResult;

    public static AuthInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (AuthInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new AuthInfoManager();
                }
            }
        }
        return mInstance;
    }

    private AuthInfoManager() {
        // The context supplies the package name that tokens are matched against and that is sent
        // with the server request.
        mContext = ContextUtil.getContext();
        mListeners = new LinkedList<>();
    }

    /**
     * Drops the listeners and the context but keeps the cached result and the instance, so
     * getAuthState still reports the last outcome.
     */
    public void release() {
        removeAllAuthListeners();
        mResponseListener = null;
        mContext = null;
    }

    public void setAuthInfo(String authorization, String requestDate){
        this.authorization = authorization;
        this.requestDate = requestDate;
    }

    public void setAuthInfo(String authToken){
        this.authToken = authToken;
    }

    public synchronized void addAuthResultListener(CheckAuthResultListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeAuthResultListener(CheckAuthResultListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public synchronized void removeAllAuthListeners() {
        mListeners.clear();
    }

    private synchronized void notifyAuthListeners() {
        if (mListeners != null) {
            for (int i = 0; i < mListeners.size(); i++) {
                // Every listener gets the same code, read from the cached result at call time; a
                // null result reads as failure.
                mListeners.get(i).onAuthResult(getAuthState()?AUTH_SUCCESS:AUTH_FAILED);
            }
        }
    }

    /**
     * The branch order sets precedence: a cached success wins, then a token, then header
     * credentials. So a token set alongside a header is checked offline and no request is sent.
     */
    public void checkAuth() {
        if (getAuthState()) {
            Log.d(TAG, "auth success");
            notifyAuthListeners();
        }  else if (!TextUtils.isEmpty(authToken)){
            AuthCrypto.AuthPayload payload = AuthCrypto.decryptPublicAuth(authToken, AuthCrypto.PUBLIC_KEY);
            // The token is valid only if its product part equals the expected name and its package
            // part equals this app's package name; the version part is not checked.
            if (payload != null && payload.product.equals("KSYMediaEditorKit") && payload.packageName.equals(mContext.getPackageName())){
                mAuthResult = new AuthResult(AUTH_SUCCESS);
            } else {
                mAuthResult = new AuthResult(AUTH_FAILED);
            }
            notifyAuthListeners();
        } else if (TextUtils.isEmpty(authorization)) {
            Log.d(TAG, "must call setAuthInfo");
            notifyAuthListeners();
        } else if (mConnection != null) {
            Log.e(TAG, "now check auth info from server");
        } else {
            if (mResponseListener == null) {
                mResponseListener = new CheckAuthResponse();
            }
            // The query carries the action, the API version and the package name. The credentials
            // travel in the two headers set below, taken as given from setAuthInfo.
            StringBuilder requestUrlBuilder = new StringBuilder(SERVER_URL);
            requestUrlBuilder.append("?Action=").append("KSDKAuth").append("&Version=").append("2017-04-01")
                    .append("&Pkg=").append(mContext.getPackageName());
            // This field stays non-null from here until CheckAuthResponse clears it, which blocks
            // duplicate requests.
            mConnection = new KsyHttpConnection();
            mConnection.addHostName("ksvs.cn-beijing-6.api.ksyun.com");
            mConnection.setListener(mResponseListener);
            mConnection.setTimeout(5000);
            mConnection.setConnectTimeout(5000);
            mConnection.setRequestProperty("x-amz-date", requestDate);
            mConnection.setRequestProperty("Authorization", authorization);
            mConnection.performHttpsRequest(requestUrlBuilder.toString());
        }
    }

    public AuthResult getAuthInfo() {
        return mAuthResult;
    }

    /**
     * True only when a result exists and its code is AUTH_SUCCESS.
     */
    public boolean getAuthState() {
        boolean ret = false;
        if (mAuthResult != null) {
            ret = mAuthResult.resultCode == AUTH_SUCCESS;
        }
        return ret;
    }

    public class AuthResult {
        protected int resultCode = AUTH_FAILED;

        public AuthResult(int resCode) {
            resultCode = resCode;
        }

        /**
         * Reads Data.RetCode: 0 means success and any other value means failure. A missing or
         * malformed field is caught and leaves the default AUTH_FAILED; for example,
         * {"Data":{"RetCode":0}} succeeds and {"Data":{}} fails.
         */
        public AuthResult(JSONObject result){
            try {
                JSONObject data = result.getJSONObject("Data");
                int retCode = data.getInt("RetCode");
                if (retCode == 0) {
                    resultCode = AUTH_SUCCESS;
                } else {
                    resultCode = AUTH_FAILED;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public interface CheckAuthResultListener {
        void onAuthResult(int result);
    }

    public class CheckAuthResponse implements HttpResponseListener {

        @Override
        public void onHttpResponse(KsyHttpResponse response) {
            // Only a 200 reply is parsed. Other status codes and unparsable bodies notify
            // listeners with the earlier cached result unchanged.
            if (response.getResponseCode() == 200) {
                try {
                    String result = response.getData();
                    JSONObject resultJson = new JSONObject(result);
                    mAuthResult = new AuthResult(resultJson);
                    notifyAuthListeners();
                } catch (JSONException e) {
                    notifyAuthListeners();
                } finally {
                    // Cleared on every path, so a later checkAuth can send a new request.
                    mConnection = null;
                }
            } else {
                notifyAuthListeners();
                mConnection = null;
            }
        }
    }
}
