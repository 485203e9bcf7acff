package cn.jpush.android.api;

/*
 * Stand-in for the JPush SDK's custom message, which no registry here serves: only the members the app calls.
 */
public class CustomMessage {
    public String messageId = "";
    public String message = "";
    public String extra = "";
}
