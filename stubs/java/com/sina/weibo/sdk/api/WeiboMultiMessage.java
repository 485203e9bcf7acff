package com.sina.weibo.sdk.api;

/*
 * Stand-in for the Weibo SDK's share message, which no registry here serves: only the members the app calls.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
