package cn.jpush.android.api;

/*
 * Stand-in for the JPush SDK's notification, which no registry here serves: only the members the app calls.
 */
public class NotificationMessage {
    public String msgId = "";
    public String notificationTitle = "";
    public String notificationContent = "";
    public String notificationExtras = "{}";
}
