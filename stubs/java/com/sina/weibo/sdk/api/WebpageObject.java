package com.sina.weibo.sdk.api;

/*
 * Stand-in for the Weibo SDK's web page, which no registry here serves: only the members the app calls.
 */
public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}
