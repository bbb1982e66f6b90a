/* Stand-in for the old WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk.openapi, not served):
 * receives WeChat's requests and answers through IWXAPI.handleIntent. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
