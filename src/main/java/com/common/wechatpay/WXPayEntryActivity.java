package com.common.wechatpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.login.WechatApiProvider;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调接收Activity: WeChat starts it with the pay result, which goes to WeChatPayHandler.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent has to come first because handleIntent reads getIntent, which would otherwise
		// still return the old intent.
		setIntent(intent);
		handleIntent();
	}

	/**
	 * An intent that holds no WeChat answer leaves nothing to wait for.
	 */
	private void handleIntent() {
		if (!WechatApiProvider.getApi(this).handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not handled; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// The error code is passed on before finishing, so the pending payment's callback runs
		// while this Activity is still open.
		WeChatPayHandler.handleResponse(resp.errCode);
		finish();
	}
}
