// Stand-in for the QQ connect SDK (com.tencent.connect): a plain stand-in for QQ sign-in. The
// login session: access token and open id.
package com.tencent.connect.auth;

public class QQToken {

    private String accessToken;
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
