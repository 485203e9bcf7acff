package cn.jpush.android.api;

/*
 * Stand-in for the JPush SDK's alias/tag operation result, which no registry here serves: only the members the app calls.
 */
public class JPushMessage {
    public int errorCode;
    public String alias = "";
}
