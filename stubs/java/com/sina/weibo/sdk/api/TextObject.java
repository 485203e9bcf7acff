package com.sina.weibo.sdk.api;

/*
 * Stand-in for the Weibo SDK's text, which no registry here serves: only the members the app calls.
 */
public class TextObject {
    public String title;
    public String text;
}
