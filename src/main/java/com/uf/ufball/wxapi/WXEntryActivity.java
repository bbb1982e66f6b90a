/*
 * Adds no members; all behavior is inherited from WXAPIActivity in the login library.
 */
package com.uf.ufball.wxapi;

import com.common.loginlibrary.wechat.WXAPIActivity;

public class WXEntryActivity extends WXAPIActivity {
}
