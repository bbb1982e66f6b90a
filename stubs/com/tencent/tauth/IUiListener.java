/* Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth, not served): result callback of
 * login, share and user-info calls. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
