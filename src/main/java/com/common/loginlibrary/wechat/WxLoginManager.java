/*
 * Runs WeChat OAuth login in several hops. First, authorize stores the listener, loads the WX
 * PlatformConfig and sends a SendAuth request with a random state. WXAPIActivity then receives the
 * reply and calls WxAuthCallback, which checks that state and calls requestAccessToken with the
 * returned code. That method exchanges the code, appId and appSecret for an openid and token, and
 * fetchUserInfo then loads the profile and reports onSuccess. callback, config, authState and
 * userInfo are fields of the shared manager used by every hop, so authorize must run before the
 * activity delivers a response.
 */
package com.common.loginlibrary.wechat;

import android.app.Activity;

import com.common.login.PlatformRegistry;
import com.common.login.WechatApiProvider;
import com.common.loginlibrary.entity.LoginUserInfo;
import com.common.loginlibrary.entity.Platform;
import com.common.loginlibrary.entity.PlatformConfig;
import com.common.loginlibrary.handler.AuthHelper;
import com.common.loginlibrary.handler.AuthListener;
import com.common.loginlibrary.handler.Authenticator;
import com.common.loginlibrary.http.HttpCallback;
import com.common.loginlibrary.http.HttpClient;
import com.common.util.Logger;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 微信授权登陆
 */
public class WxLoginManager implements Authenticator {

    private AuthListener callback;
    private PlatformConfig config;
    private IWXAPI api;
    private LoginUserInfo userInfo;
    private String authState;
    private static WxLoginManager instance;
    /**
     * Created once with the manager. WXAPIActivity reaches it through getAuthCallback, and as an
     * inner class it reads and writes the manager's fields.
     */
    private WxAuthCallback authCallback = new WxAuthCallback();

    public class WxAuthCallback extends AuthHelper {

		public void requestAccessToken(Activity activity, String code) {
			WxLoginManager.this.requestAccessToken(activity, code);
		}

		/**
		 * Clears authState before comparing, so each state value matches at most once, and a null
		 * pending state rejects everything. Example: after one authorize, the first matching
		 * response returns true; a repeat returns false because authState is now null.
		 */
		public boolean checkState(String state) {
			String expected = authState;
			authState = null;
			return expected != null && expected.equals(state);
		}
		
    	/**
    	 * Forwards to the listener stored by the most recent authorize.
    	 */
    	public void onCancel() {
    		callback.onCancel();
    	}
    	
    	public void onFailure(String msg) {
    		callback.onFailure(msg);
    	}
	}

    public WxAuthCallback getAuthCallback() {
		return authCallback;
	}
    
    public static WxLoginManager getInstance() {
    	if(instance == null) {
    		instance = new WxLoginManager();
    	}
    	return instance;
    }
    
    /**
     * Turns 16 random bytes into 32 lowercase hex characters, since %02x prints each byte as two
     * digits. A negative byte such as -1 formats as ff.
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * config comes from the preceding authorize. A PlatformConfig built without a secret puts null
     * in the secret parameter.
     */
    private void requestAccessToken(final Activity activity, String code) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", config.getAppId());
        params.put("secret", config.getAppSecret());
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        HttpClient.request(activity, "https://api.weixin.qq.com/sns/oauth2/access_token", params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string for a missing key, so a body lacking either
                    // field is caught by the length check below.
                    String openId = jsonObject.optString("openid").toString().trim();
                    String accessToken = jsonObject.optString("access_token").toString().trim();
                    if (openId.length() == 0 || accessToken.length() == 0) {
                        callback.onFailure("get access token failed");
                        return;
                    }
                    userInfo = new LoginUserInfo();
                    userInfo.setOpenId(openId);
                    userInfo.setAccessToken(accessToken);
                    // The activity is carried forward so it can be finished once the profile
                    // arrives.
                    fetchUserInfo(activity, openId, accessToken);
                } catch (Exception e) {
                    callback.onFailure("login success but parse Data error");
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }
        });
    }

    private void fetchUserInfo(final Activity activity, String openId, String accessToken){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        HttpClient.request(activity, "https://api.weixin.qq.com/sns/userinfo", params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String nickName = jsonObject.optString("nickname");
                    String unionId = jsonObject.optString("unionid");
                    int gender = jsonObject.optInt("sex");
                    String avatarUrl = jsonObject.optString("headimgurl");
                    Logger.logError("nickName===========>" + nickName);

                    userInfo.setNickname(nickName);
                    // A sex value of 1 maps to the male label. A value of 2, 0 or a missing field
                    // (optInt gives 0) maps to the female label.
                    userInfo.setGender(gender == 1 ? "男" : "女");
                    userInfo.setUnionId(unionId);
                    userInfo.setAvatarUrl(avatarUrl);
                    callback.onSuccess(userInfo);
                    // This runs only on success. A parse failure or HTTP error leaves the activity
                    // untouched here.
                    activity.finish();
                } catch (Exception e) {
                    callback.onFailure("login success but parse Data error");
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }
        });
    }

    @Override
    public void authorize(Activity activity, AuthListener listener) {
        this.callback = listener;
        config = PlatformRegistry.getConfig(Platform.WX);
        // When no WX config is registered, nothing is sent and the listener is never called.
        if(null != config){
            api = WechatApiProvider.getApi(activity);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // A new state replaces any pending one, so a reply to an earlier request then fails
            // checkState.
            authState = newAuthState();
            req.state = authState;
            api.sendReq(req);
        }
    }
}
