/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the intent to WechatApiProvider,
 * which calls onReq or onResp on this activity. Responses that are not SendAuth go to WeChatShare.
 * Auth responses are routed by error code to WxLoginManager's WxAuthCallback, which checks the
 * state and starts the code exchange.
 */
package com.common.loginlibrary.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.login.WechatApiProvider;
import com.common.sharelibrary.wechat.WeChatShare;
import com.common.util.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信登陆回调接收Activity
 */
public class WXAPIActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Passed to requestAccessToken as the context for the HTTP request.
	 */
	private Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A NullPointerException from handleIntent is printed and swallowed rather than crashing
		// onCreate.
		try {
			WechatApiProvider.handleIntent(getIntent(), this);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		
		if(resp != null) {
			Logger.logError("OnResp===================>");
			if(!(resp instanceof SendAuth.Resp)) {
				Logger.logError("--------------------------->");
				//如果微信返回的不是auth相关resp,则默认是分享响应
				WeChatShare.getInstance(this).handleResponse(resp.errCode);
				finish();
				return;
			}
			SendAuth.Resp authResp = (SendAuth.Resp)resp;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				WxLoginManager.getInstance().getAuthCallback().onCancel();
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				WxLoginManager.getInstance().getAuthCallback().onFailure("发送被拒绝");
                finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				// checkState consumes the stored state, so a second response carrying the same
				// state fails here.
				if (WxLoginManager.getInstance().getAuthCallback().checkState(authResp.state)) {
					WxLoginManager.getInstance().getAuthCallback().requestAccessToken(activity, authResp.code);
				} else {
					WxLoginManager.getInstance().getAuthCallback().onFailure("授权状态校验失败");
				}
				finish();
				break;
			// Any other error code neither notifies the listener nor finishes the activity.
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Unlike onCreate, this finishes right after dispatch, so an instance reused for a new
		// intent closes.
		WechatApiProvider.handleIntent(getIntent(), this);
		finish();
	}
}
