// Stand-in for the QQ connect SDK (com.tencent.tauth): a plain stand-in for QQ sign-in. Outcome of
// a QQ call.
package com.tencent.tauth;

public interface IUiListener {

    /** Success; response is an org.json.JSONObject. */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
