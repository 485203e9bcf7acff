package com.sina.weibo.sdk.auth;

/*
 * Stand-in for the Weibo SDK's sign-in token, which no registry here serves: only the members the app calls.
 */
public class Oauth2AccessToken {
    public String accessToken = "";
    public String uid = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }
}
