package cn.jiguang.verifysdk.api;

/*
 * Stand-in for the JVerify SDK's login page events, which no registry here serves: only the members the app calls.
 */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
